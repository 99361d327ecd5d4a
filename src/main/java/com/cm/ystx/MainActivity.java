/*
 * Adds native file export to an audio-service Flutter activity. configureFlutterEngine sets up
 * download storage and binds two method channels to MediaSaveHandler instances. exportFile copies
 * a file into a named folder under the public Downloads directory. On Android 10 and later the
 * copy is a pending MediaStore entry that is published once written; on earlier versions the file
 * is written directly and then passed to the media scanner.
 */
package com.cm.ystx;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import app.download.DownloadStorage;
import app.download.MediaSaveHandler;

import com.ryanheise.audioservice.AudioServiceActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import kotlin.io.ByteStreamsKt;
import kotlin.io.ConstantsKt;

import streams.Closeables;
import streams.Throwables;

public final class MainActivity extends AudioServiceActivity {
    public static final int STABLE = 0;
    public final String imageSaverChannel = "native_image_saver";
    public final String exportChannel = "download_exporter";
    public final String folderName = "友声同行";

    // Copies the file into the app's folder under the public Downloads directory.
    public final void exportFile(final File file, final String displayName, final String mimeType) throws IOException {
        final String folder = this.folderName;
        // MediaStore.Downloads and the relative_path and is_pending columns first appear in Q, so
        // older devices use the direct file path below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final ContentResolver contentResolver = getContentResolver();
            final ContentValues contentValues = new ContentValues();
            contentValues.put("_display_name", displayName);
            contentValues.put("mime_type", mimeType);
            contentValues.put("relative_path", Environment.DIRECTORY_DOWNLOADS + "/" + folder + "/");
            // The entry stays hidden until the copy is complete.
            contentValues.put("is_pending", 1);
            final Uri uri = contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
            // insert returns null when the provider refuses the row; nothing exists yet, so there
            // is nothing to clean up.
            if (uri == null) {
                throw new IOException("MediaStore insert failed");
            }
            try {
                final OutputStream outputStream = contentResolver.openOutputStream(uri);
                if (outputStream == null) {
                    throw new IOException("cannot open " + uri);
                }
                // On a copy or write failure, each open stream is passed with the error to
                // Closeables.closeFinally, and the error is rethrown to the outer handler.
                try {
                    final FileInputStream inputStream = new FileInputStream(file);
                    try {
                        ByteStreamsKt.copyTo(inputStream, outputStream, ConstantsKt.DEFAULT_BUFFER_SIZE);
                    } catch (Throwable copyError) {
                        Closeables.closeFinally(inputStream, copyError);
                        throw copyError;
                    }
                    inputStream.close();
                } catch (Throwable writeError) {
                    Closeables.closeFinally(outputStream, writeError);
                    throw writeError;
                }
                outputStream.close();
                final ContentValues publishValues = new ContentValues();
                publishValues.put("is_pending", 0);
                // Clearing is_pending makes the entry visible. Any result other than exactly one
                // updated row counts as failure.
                if (contentResolver.update(uri, publishValues, null, null) != 1) {
                    throw new IOException("cannot publish " + uri);
                }
                // Returning here stops the legacy path below from also running.
                return;
            } catch (Throwable error) {
                try {
                    contentResolver.delete(uri, null, null);
                } catch (Throwable deleteError) {
                    Throwables.addSuppressed(error, deleteError);
                }
                throw error;
            }
        }
        File downloadsDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), folder);
        if (!downloadsDir.isDirectory() && !downloadsDir.mkdirs()) {
            throw new IOException("cannot create " + downloadsDir);
        }
        final int extensionStart = displayName.lastIndexOf('.');
        // A dot at index 0 does not start an extension, so a name like .nomedia stays whole as the
        // base.
        final String baseName = extensionStart > 0 ? displayName.substring(0, extensionStart) : displayName;
        final String extension = extensionStart > 0 ? displayName.substring(extensionStart) : "";
        // Append " (n)" to the base name until an unused file name is found.
        int length = 0;
        File candidate;
        // createNewFile returns false when the name is taken, so the file it does create is
        // reserved for this copy. For example, if song.mp3 exists, length becomes 1 and song
        // (1).mp3 is tried next, then song (2).mp3.
        for (candidate = new File(downloadsDir, displayName); !candidate.createNewFile(); candidate = new File(downloadsDir, baseName + " (" + length + ")" + extension)) {
            length++;
        }
        final File target = candidate;
        try {
            final FileOutputStream fileOutputStream = new FileOutputStream(target);
            try {
                final FileInputStream fileInputStream = new FileInputStream(file);
                try {
                    ByteStreamsKt.copyTo(fileInputStream, fileOutputStream, ConstantsKt.DEFAULT_BUFFER_SIZE);
                } catch (Throwable copyError) {
                    Closeables.closeFinally(fileInputStream, copyError);
                    throw copyError;
                }
                fileInputStream.close();
            } catch (Throwable writeError) {
                Closeables.closeFinally(fileOutputStream, writeError);
                throw writeError;
            }
            fileOutputStream.close();
        } catch (Throwable error) {
            // The reserved file is removed on any copy failure, so no empty or partial file keeps
            // the name.
            target.delete();
            throw error;
        }
        // Scanning registers the new file with the media index; the null callback means completion
        // is not observed.
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{target.getAbsolutePath()}, new String[]{mimeType}, null);
    }

    @Override
    public final void configureFlutterEngine(final FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        final Context applicationContext = getApplicationContext();
        new DownloadStorage(applicationContext, flutterEngine);
        // The two channels share the handler class and differ only in the int passed: 0 for the
        // image saver and 1 for the exporter.
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), this.imageSaverChannel).setMethodCallHandler(new MediaSaveHandler(this, 0));
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), this.exportChannel).setMethodCallHandler(new MediaSaveHandler(this, 1));
    }
}

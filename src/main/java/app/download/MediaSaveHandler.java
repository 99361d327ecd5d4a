/*
 * Answers Flutter method-channel calls for one of two operations fixed by mode at construction:
 * writing JPEG bytes into the shared image collection, or exporting an existing file to Downloads.
 * Image saving runs entirely on the calling thread and always replies with a boolean. Download
 * export checks its arguments, the source file and, below Android 10, the storage permission, then
 * starts an ExportTask on a new thread and passes it the result object. Failed checks reply with
 * error codes that the Dart side can tell apart.
 */
package app.download;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.cm.ystx.MainActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.OutputStream;

import kotlin.jvm.internal.Intrinsics;

public final class MediaSaveHandler implements MethodChannel.MethodCallHandler {
    // 0 handles saving images to the gallery, anything else saving files to Downloads
    public final int mode;
    public final MainActivity activity;

    public MediaSaveHandler(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(result, "result");
                // Any other method name gets notImplemented, so each instance answers only the
                // method that belongs to its mode.
                if (!Intrinsics.areEqual(call.method, "saveImageToGallery")) {
                    result.notImplemented();
                    return;
                }
                byte[] imageBytes = (byte[]) call.argument("imageBytes");
                if (imageBytes == null) {
                    result.error("NO_IMAGE", "No image bytes provided", null);
                    return;
                }
                // The name is IMG_ followed by the current millisecond count and .jpg, so two
                // saves in the same millisecond get the same display name.
                String fileName = "IMG_" + System.currentTimeMillis() + ".jpg";
                // saved turns true only after the bytes have been written. A null uri, a null
                // stream or any exception leaves it false, so the caller receives success(false)
                // and never an error.
                boolean saved = false;
                try {
                    ContentResolver contentResolver = this.activity.getContentResolver();
                    ContentValues contentValues = new ContentValues();
                    // These keys are the MediaStore column names for the display name and MIME
                    // type.
                    contentValues.put("_display_name", fileName);
                    contentValues.put("mime_type", "image/jpeg");
                    // MediaStore knows relative_path only from Android 10 (API 29); older versions
                    // file images under Pictures by themselves.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        contentValues.put("relative_path", Environment.DIRECTORY_PICTURES);
                    }
                    Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    if (uri != null) {
                        OutputStream stream = contentResolver.openOutputStream(uri);
                        if (stream != null) {
                            try {
                                stream.write(imageBytes);
                            } finally {
                                // The finally block closes the stream even when write throws; that
                                // exception is then caught below and saved stays false.
                                stream.close();
                            }
                            saved = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result.success(saved);
                return;
            default:
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(result, "result");
                if (!Intrinsics.areEqual(call.method, "saveToDownloads")) {
                    result.notImplemented();
                    return;
                }
                String path = (String) call.argument("path");
                String displayName = (String) call.argument("displayName");
                String mimeType = (String) call.argument("mimeType");
                // A missing mimeType falls back to the generic binary type rather than failing the
                // call.
                if (mimeType == null) {
                    mimeType = "application/octet-stream";
                }
                if (path == null || displayName == null) {
                    result.error("BAD_ARGS", "path and displayName are required", null);
                    return;
                }
                File file = new File(path);
                // isFile is also false for directories, so a directory path gets SOURCE_MISSING as
                // well.
                if (!file.isFile()) {
                    result.error("SOURCE_MISSING", "no file at " + path, null);
                    return;
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && this.activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    result.error("NEED_PERMISSION", "storage permission required below Android 10", null);
                    return;
                } else {
                    // The method returns without replying here; the result object and mode 2 go to
                    // the task, which runs on its own thread.
                    new Thread(new ExportTask(this.activity, file, displayName, mimeType, result, 2)).start();
                    return;
                }
        }
    }
}

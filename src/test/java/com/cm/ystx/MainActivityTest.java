/*
 * Drives MainActivity's three channels through DartCalls and checks the replies and what the calls
 * leave in the stub MediaProvider or on disk. @Before gives each test a fresh provider, a fresh
 * activity and a three-byte song.mp3 in the app's files folder to export. Tests that set
 * Build.VERSION.SDK_INT to 28 reach the pre-Android-10 paths, where the stub provider refuses
 * relative_path and is_pending.
 */
package com.cm.ystx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import host.MediaProvider;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;
    File source;

    @Before
    public void start() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        source = new File(activity.getFilesDir(), "song.mp3");
        Files.write(source.toPath(), new byte[] { 1, 2, 3 });
    }

    @Test
    public void startRegistersTheThreeChannels() throws Exception {
        // An unknown method name proves a handler is registered on each of the first two channels;
        // checkPermission answers true with no permission granted at the default SDK.
        assertEquals("not implemented", DartCalls.send(activity, "native_image_saver", "other", null).reply);
        assertEquals("not implemented", DartCalls.send(activity, "download_exporter", "other", null).reply);
        assertEquals("success true", DartCalls.send(activity, "download_storage", "checkPermission", null).reply);
    }

    @Test
    public void imageBecomesAJpegUnderPictures() throws Exception {
        byte[] image = { 9, 8, 7 };
        assertEquals("success true", DartCalls.send(activity, "native_image_saver", "saveImageToGallery", Map.of("imageBytes", image)).reply);
        // Row 1 because the provider is new for this test and this is its first insert.
        Uri row = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        try (Cursor cursor = activity.getContentResolver().query(row, new String[] { "mime_type", "relative_path", "_display_name" }, null, null, null);
             InputStream bytes = activity.getContentResolver().openInputStream(row)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("image/jpeg", cursor.getString(0));
            assertEquals(Environment.DIRECTORY_PICTURES, cursor.getString(1));
            assertTrue(cursor.getString(2).matches("IMG_\\d+\\.jpg"));
            assertArrayEquals(image, bytes.readAllBytes());
        }
        // With no imageBytes key the argument reads as null, which the handler refuses with
        // NO_IMAGE.
        assertEquals("error NO_IMAGE: No image bytes provided", DartCalls.send(activity, "native_image_saver", "saveImageToGallery", Map.of()).reply);
        // At 28 the stub provider would throw on relative_path or is_pending, so success means the
        // older save path avoids them.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        assertEquals("success true", DartCalls.send(activity, "native_image_saver", "saveImageToGallery", Map.of("imageBytes", image)).reply);
    }

    @Test
    public void exportPublishesADownloadsRow() throws Exception {
        Map<String, Object> args = Map.of("path", source.getPath(), "displayName", "a.mp3", "mimeType", "audio/mpeg");
        assertEquals("success true", DartCalls.send(activity, "download_exporter", "saveToDownloads", args).reply);
        Uri row = Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, "1");
        try (Cursor cursor = activity.getContentResolver().query(row, new String[] { "relative_path", "is_pending" }, null, null, null);
             InputStream bytes = activity.getContentResolver().openInputStream(row)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Download/友声同行/", cursor.getString(0));
            // is_pending reads 0, so the row is visible once the call returns.
            assertEquals(0, cursor.getInt(1));
            assertArrayEquals(new byte[] { 1, 2, 3 }, bytes.readAllBytes());
        }
    }

    @Test
    public void exportBelowAndroid10CopiesUnderAFreeName() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        // Without this grant the call fails with NEED_PERMISSION, as the last test shows.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Map<String, Object> args = Map.of("path", source.getPath(), "displayName", "a.jpg");
        assertEquals("success true", DartCalls.send(activity, "download_exporter", "saveToDownloads", args).reply);
        // The second identical call finds a.jpg taken and writes a (1).jpg, with the counter
        // placed before the extension.
        assertEquals("success true", DartCalls.send(activity, "download_exporter", "saveToDownloads", args).reply);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "友声同行");
        assertEquals(3, new File(folder, "a.jpg").length());
        assertEquals(3, new File(folder, "a (1).jpg").length());
        // Robolectric's media scanner shadow only records the path, so this checks that the
        // handler asked for a scan of the new file.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(new File(folder, "a (1).jpg").getPath()));
    }

    @Test
    public void exportRefusesBadCalls() throws Exception {
        // Each call passes the checks before the one it tests: arguments first, then the source
        // file, then, at SDK 28, the permission.
        assertEquals("error BAD_ARGS: path and displayName are required",
                DartCalls.send(activity, "download_exporter", "saveToDownloads", Map.of("path", source.getPath())).reply);
        assertEquals("error SOURCE_MISSING: no file at /none",
                DartCalls.send(activity, "download_exporter", "saveToDownloads", Map.of("path", "/none", "displayName", "a")).reply);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        assertEquals("error NEED_PERMISSION: storage permission required below Android 10",
                DartCalls.send(activity, "download_exporter", "saveToDownloads", Map.of("path", source.getPath(), "displayName", "a")).reply);
    }
}

/*
 * Replays a file of channel calls against a MainActivity backed by the stub MediaProvider and
 * prints each reply. It then prints every Images and Downloads row with its byte count and walks
 * the public Downloads folder. Arguments are turned from JSON into the plain objects handlers read
 * before DartCalls sends them, one call at a time in file order.
 */
package com.cm.ystx;

import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import host.MediaProvider;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the Dart side (an example, not a test: it asserts nothing). Run with
 * mvn -q test -Dtest=DartSide -Dcalls=FILE. Each line of FILE is one call,
 * {"channel": ..., "method": ..., "args": {...}}; imageBytes names a file whose bytes are sent, and
 * a path outside the app is first copied into the app's files folder, as the Dart side writes there.
 */
@RunWith(RobolectricTestRunner.class)
public class DartSide {
    @Test
    public void play() throws Exception {
        // Registered under MediaStore's authority so the app's resolver reaches it; the handle is
        // kept to close its database at the end.
        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank()) {
                continue;
            }
            JSONObject call = new JSONObject(line);
            JSONObject given = call.optJSONObject("args");
            Map<String, Object> args = new HashMap<>();
            // Without an args object, optJSONObject gives null, the iterator stays null and the
            // call goes out with an empty map.
            for (Iterator<String> keys = given == null ? null : given.keys(); keys != null && keys.hasNext(); ) {
                String key = keys.next();
                Object value = given.get(key);
                if (key.equals("imageBytes")) {
                    value = Files.readAllBytes(Paths.get((String) value));
                } else if (key.equals("path") && new File((String) value).isFile()
                        && !new File((String) value).getCanonicalPath().startsWith(activity.getApplicationInfo().dataDir)) {
                    // Copied only when the path names an existing file outside dataDir; the copy
                    // keeps the file name, and the call sees the new path.
                    File copy = new File(activity.getFilesDir(), new File((String) value).getName());
                    Files.copy(Paths.get((String) value), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    value = copy.getPath();
                }
                // JSON null is stored as Java null, so handlers never see JSONObject.NULL.
                args.put(key, value == JSONObject.NULL ? null : value);
            }
            DartCalls reply = DartCalls.send(activity, call.getString("channel"), call.getString("method"), args);
            System.out.println(call.getString("channel") + " " + call.getString("method") + " -> " + reply.reply);
        }
        System.out.println("Media provider:");
        for (Uri collection : new Uri[] { MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Downloads.EXTERNAL_CONTENT_URI }) {
            try (Cursor rows = activity.getContentResolver().query(collection,
                    new String[] { "_id", "_display_name", "relative_path", "is_pending" }, null, null, null)) {
                while (rows.moveToNext()) {
                    // The id is appended to the collection URI to open that row's bytes; each row
                    // prints relative_path, then display name, then its size.
                    Uri row = Uri.withAppendedPath(collection, rows.getString(0));
                    try (ParcelFileDescriptor bytes = activity.getContentResolver().openFileDescriptor(row, "r")) {
                        System.out.println("  " + row + " " + rows.getString(2) + rows.getString(1)
                                + " pending=" + rows.getInt(3) + " bytes=" + bytes.getStatSize());
                    }
                }
            }
        }
        System.out.println("Public Downloads folder:");
        list(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
        media.shutdown();
    }

    private static void list(File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null for a plain file or a missing folder, so recursion ends at files
        // and a missing folder prints nothing.
        for (File file : files == null ? new File[0] : files) {
            System.out.println("  " + file + (file.isFile() ? " bytes=" + file.length() : "/"));
            list(file);
        }
    }
}

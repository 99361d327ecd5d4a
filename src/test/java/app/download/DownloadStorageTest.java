/*
 * Exercises the download_storage method channel on a real MainActivity under Robolectric, with a
 * MediaStore provider registered. publish copies a file from app storage into Downloads and
 * records it in a shared-preferences ledger keyed by transfer id. lookup, stat and delete answer
 * from that ledger, and checkPermission depends on the SDK level. Replies are read back from
 * DartCalls either as decoded values or as "success …" and "error CODE: …" strings.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.cm.ystx.DartCalls;
import com.cm.ystx.MainActivity;

import host.MediaProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DownloadStorageTest {
    MainActivity activity;
    /**
     * Arguments for a valid publish; tests copy them and change one entry.
     */
    Map<String, Object> publish = new HashMap<>();

    @Before
    public void start() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The source lies in the app's files directory; a path outside it is refused, as
        // publishRefusesBadArguments shows.
        File source = new File(activity.getFilesDir(), "in.bin");
        Files.write(source.toPath(), new byte[] { 1, 2, 3 });
        publish.putAll(Map.of("path", source.getPath(), "displayName", "song.mp3", "mimeType", "audio/mpeg", "transferId", "t1"));
    }

    DartCalls call(String method, Map<String, Object> args) throws Exception {
        return DartCalls.send(activity, "download_storage", method, args);
    }

    String ledger(String transferId) {
        return activity.getSharedPreferences("download_storage_ledger", 0).getString(transferId, null);
    }

    /**
     * Reports Android 9 and grants the legacy storage permission, so publish takes the
     * pre-Android-10 file path.
     */
    void below10() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void publishCopiesIntoAPendingRowThenPublishesIt() throws Exception {
        Map<?, ?> first = (Map<?, ?>) call("publish", publish).value;
        // The first insert gets row 1, and size is the 3 bytes copied.
        assertEquals(Map.of("location", "content://media/external/downloads/1", "size", 3L), first);
        try (Cursor row = activity.getContentResolver().query(Uri.parse("content://media/external/downloads/1"),
                new String[] { "_display_name", "is_pending" }, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("song.mp3", row.getString(0));
            // is_pending 0 means the row was published after the copy finished.
            assertEquals(0, row.getInt(1));
        }
        // The ledger entry is JSON whose published flag is set once publishing succeeds.
        assertTrue(new JSONObject(ledger("t1")).getBoolean("published"));
        // A repeated publish with the same transfer id returns an identical map, row 1 again.
        assertEquals(first, call("publish", publish).value);
    }

    @Test
    public void publishBelowAndroid10RenamesThePendingFile() throws Exception {
        below10();
        String location = (String) ((Map<?, ?>) call("publish", publish).value).get("location");
        String hash = DownloadStorage.pendingFileName("t1");
        // The file keeps the display name and adds the last 12 characters of pendingFileName("t1")
        // before the extension, so "song.mp3" becomes "song (<12 chars>).mp3" and every retry of
        // one transfer maps to one name.
        assertTrue(location.endsWith("/Download/友声同行/song (" + hash.substring(hash.length() - 12) + ").mp3"));
        // The renamed file holds the 3 copied bytes.
        assertEquals(3, new File(location).length());
        assertEquals(location, ((Map<?, ?>) call("publish", publish).value).get("location"));
    }

    @Test
    public void publishRefusesBadArguments() throws Exception {
        // A readable file in the system temp directory, outside the app's files directory.
        File outside = File.createTempFile("outside", ".bin");
        Files.write(outside.toPath(), new byte[] { 1 });
        // Each case breaks one argument: a path outside app storage, a display name with a slash,
        // a transfer id of "..", a blank mime type.
        for (Object[] bad : new Object[][] { { "path", outside.getPath() }, { "displayName", "a/b" }, { "transferId", ".." }, { "mimeType", " " } }) {
            Map<String, Object> args = new HashMap<>(publish);
            args.put((String) bad[0], bad[1]);
            // Each must be refused with BAD_ARGS; the broken key is the assertion message.
            assertTrue(bad[0] + "", call("publish", args).reply.startsWith("error BAD_ARGS"));
        }
    }

    @Test
    public void lookupAnswersKnownUnknownAndAdoptsAPendingRow() throws Exception {
        call("publish", publish);
        // A known transfer id answers its location, its size and the published flag.
        assertEquals(Map.of("location", "content://media/external/downloads/1", "size", 3L, "published", true),
                call("lookup", Map.of("transferId", "t1")).value);
        // An unknown transfer id replies success with null rather than an error.
        assertEquals("success null", call("lookup", Map.of("transferId", "t9")).reply);
        // A row that an earlier call inserted before it could write the ledger.
        ContentValues values = new ContentValues();
        // The row is named the way publish names its pending row, so lookup can find and adopt it.
        values.put("_display_name", DownloadStorage.pendingFileName("t2"));
        values.put("relative_path", "Download/友声同行/");
        values.put("is_pending", 1);
        Uri left = activity.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        // The adopted row reports size 0 and published false and is written to the ledger.
        assertEquals(Map.of("location", left.toString(), "size", 0L, "published", false),
                call("lookup", Map.of("transferId", "t2")).value);
        assertFalse(new JSONObject(ledger("t2")).getBoolean("published"));
    }

    @Test
    public void statAnswersOnlyOwnedDownloads() throws Exception {
        call("publish", publish);
        assertEquals(Map.of("exists", true, "size", 3L, "location", "content://media/external/downloads/1"),
                call("stat", Map.of("location", "content://media/external/downloads/1")).value);
        // Row 7 has no ledger entry, so stat refuses it as not owned.
        assertTrue(call("stat", Map.of("location", "content://media/external/downloads/7")).reply.startsWith("error BAD_ARGS"));
    }

    @Test
    public void deleteRemovesTheDownloadAndItsLedgerEntry() throws Exception {
        call("publish", publish);
        Map<String, Object> location = Map.of("location", "content://media/external/downloads/1");
        // Delete replies true after removing both the row and the ledger entry.
        assertEquals("success true", call("delete", location).reply);
        assertNull(ledger("t1"));
        try (Cursor rows = activity.getContentResolver().query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
        // Once deleted, the location is unknown again and stat gives the ownership error.
        assertEquals("error BAD_ARGS: Download is not owned by this bridge", call("stat", location).reply);
    }

    @Test
    public void checkPermissionBelowAndroid10NeedsThePermission() throws Exception {
        // At the default test SDK checkPermission succeeds; at 28 without the permission granted
        // it fails with NEED_PERMISSION.
        assertEquals("success true", call("checkPermission", null).reply);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        assertEquals("error NEED_PERMISSION: Storage permission required below Android 10", call("checkPermission", null).reply);
    }

    @Test
    public void otherFailuresReplyWriteFailed() throws Exception {
        // A path that is no string fails its cast inside the task.
        assertEquals("error WRITE_FAILED", call("stat", Map.of("location", 5)).reply.substring(0, 18));
    }
}

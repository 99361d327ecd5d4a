package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Stand-in for Android's media provider (MediaStore), which Robolectric lacks. Register it with
 * Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY). Rows of every
 * collection live in one SQLite table; each row's bytes live in a file of their own.
 */
public final class MediaProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, collection TEXT,"
                + " _display_name TEXT, mime_type TEXT, relative_path TEXT, is_pending INTEGER DEFAULT 0,"
                + " owner_package_name TEXT, _data TEXT)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Before Android 10 the media provider has neither of these columns.
        if (Build.VERSION.SDK_INT < 29 && (values.containsKey("relative_path") || values.containsKey("is_pending"))) {
            throw new IllegalArgumentException("Unknown column in " + values);
        }
        // Only the given values are stored, plus collection and owner; the real provider also
        // fills columns such as date_added.
        ContentValues row = new ContentValues(values);
        row.put("collection", uri.getPath());
        // Android records the inserting app as the owner.
        row.put("owner_package_name", getContext().getPackageName());
        long id = db.insert("files", null, row);
        try {
            file(id).createNewFile();
        } catch (IOException e) {
            return null;
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("files", projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("files", values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try (Cursor rows = query(uri, new String[] { "_id" }, selection, selectionArgs, null)) {
            while (rows.moveToNext()) {
                file(rows.getLong(0)).delete();
            }
        }
        return db.delete("files", where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor row = query(uri, new String[] { "_id" }, null, null, null)) {
            if (!isItem(uri) || !row.moveToFirst()) {
                throw new FileNotFoundException("No media row " + uri);
            }
        }
        return ParcelFileDescriptor.open(file(ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public void shutdown() {
        db.close();
    }

    @Override
    public String getType(Uri uri) {
        // Always null, where the real provider returns the row's MIME type.
        return null;
    }

    // An item URI is its collection's URI plus the row id.
    private static boolean isItem(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+");
    }

    private static String where(Uri uri, String selection) {
        // An item URI matches by id alone, whichever collection it names; the real provider also
        // limits it to that collection.
        String own = isItem(uri) ? "_id = ?" : "collection = ?";
        return selection == null ? own : own + " AND (" + selection + ")";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        String own = isItem(uri) ? uri.getLastPathSegment() : uri.getPath();
        String[] all = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
        all[0] = own;
        if (selectionArgs != null) {
            System.arraycopy(selectionArgs, 0, all, 1, selectionArgs.length);
        }
        return all;
    }

    private File file(long id) {
        return new File(getContext().getDir("media", 0), String.valueOf(id));
    }
}

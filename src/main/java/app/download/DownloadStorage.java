/*
 * Copies a non-empty file from the app's private data directory into a subfolder of the public
 * Downloads area, and keeps a ledger in shared preferences that maps each transfer id to the
 * download it owns. On Android 10 and later the bytes go into a pending media store row that is
 * then published. Below that, they go into a hidden pending file that is renamed to its final name
 * and scanned. Each ledger value is JSON holding the current location, a published flag, a planned
 * final path and a legacy path. Disk changes are paired with synchronous ledger commits, so a
 * retried saveDownload or a checkDownload can resume or adopt an interrupted transfer. Deletion
 * and status calls accept only locations found in the ledger, and getSize and deleteFile run
 * checkLocation before touching anything.
 */
package app.download;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.io.ByteStreamsKt;
import kotlin.io.ConstantsKt;
import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadStorage {
  /**
   * Pending names are this dot-prefixed string plus the hashed transfer id from pendingFileName,
   * so a given transfer id maps to the same pending name on every call.
   */
  private static final String pendingPrefix = ".ystx-pending-";
  /**
   * Subfolder of the public Downloads directory, used both as the media store relative path and as
   * the directory for direct file writes.
   */
  private static final String downloadsDir = "友声同行";
  /**
   * One worker thread shared by every instance, so tasks submitted to it run one after another.
   */
  public static final ExecutorService executor = Executors.newSingleThreadExecutor();
  public final Context context;
  /**
   * Keys are transfer ids and values are JSON objects, read by loadRecord and written by
   * saveRecord or by the inline commits in saveDownload.
   */
  public final SharedPreferences ledger;
  public final Handler handler;

  public DownloadStorage(Context context, FlutterEngine engine) {
    this.context = context;
    this.ledger = context.getSharedPreferences("download_storage_ledger", Context.MODE_PRIVATE);
    handler = new Handler(Looper.getMainLooper());
    // Calls arriving on the download_storage channel are handed to the dispatcher together with
    // this instance.
    new MethodChannel(engine.getDartExecutor().getBinaryMessenger(), "download_storage")
        .setMethodCallHandler(new MethodCallDispatcher(21, this));
  }

  public Map<String, Object> saveDownload(String path,
      String displayName,
      String mimeType,
      String transferId)
      throws IOException, NoSuchAlgorithmException, JSONException, ExportException {
    // All argument checks run before the ledger is read, so bad input fails before any storage is
    // touched.
    File source = resolveSource(path);
    validateName(displayName, "displayName");
    validateName(transferId, "transferId");
    // Rejects a null or blank type and any type that contains a control character.
    if (mimeType == null || StringsKt.isBlank(mimeType) || !mimeType.chars()
        .noneMatch(Character::isISOControl)) throw new ExportException("BAD_ARGS", "Invalid mimeType");
    checkPermission();
    // The size is taken once here; the copy must produce exactly this many bytes, and the source
    // must still have this length afterwards.
    long size = source.length();
    LocationEntry record = loadRecord(transferId);
    // Recovers a file-path transfer whose final name was recorded but whose rename may not have
    // finished. If the pending file is gone and the target exists, the rename happened, and the
    // target is accepted only when its bytes equal the source. If both exist, the call fails as a
    // conflict. If only the pending file exists, the code falls through and reuses the recorded
    // target.
    if (record != null && !record.location.startsWith("content://") && !record.published &&
        record.finalLocation != null) {
      File pending = new File(record.location), target = new File(record.finalLocation);
      checkLocation(record.finalLocation);
      if (!pending.exists() && target.isFile()) {
        if (!sameContent(source, target))
          throw new ExportException("CONFLICT", "Final download has changed");
        record = new LocationEntry(target.getPath(), true, null, null);
        saveRecord(transferId, record);
        return Map.of("location", record.location, "size", size);
      } else if (target.exists()) throw new ExportException("CONFLICT",
          "Final download already exists");
    }
    // A published entry of the same size is returned unchanged, so repeating a finished transfer
    // does nothing. A vanished entry drops its record so a fresh pending item is made. An
    // unpublished entry that still exists is reused and overwritten.
    if (record != null) {
      String location = record.location;
      Long existing = getSize(location);
      if (record.published && existing != null && existing == size) return Map.of("location",
          location,
          "size",
          size);
      if (existing == null) {
        record = null;
        forgetRecord(transferId);
      } else if (record.published)
        throw new ExportException("WRITE_FAILED", "Published download has changed size");
    }
    Uri media = null;
    if (record == null) {
      // Without a record, a pending row left by a run that stopped before its ledger write is
      // adopted rather than inserting a duplicate; below Android 10 this lookup returns null.
      String location = findPendingUri(transferId);
      if (location == null)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          ContentValues values = new ContentValues();
          // The row starts under the hashed pending name with IS_PENDING set, and it receives the
          // real display name only when it is published.
          values.put(MediaStore.Downloads.DISPLAY_NAME, pendingFileName(transferId));
          values.put(MediaStore.Downloads.MIME_TYPE, mimeType);
          values.put(MediaStore.Downloads.RELATIVE_PATH,
              Environment.DIRECTORY_DOWNLOADS + "/" + downloadsDir + "/");
          values.put(MediaStore.Downloads.IS_PENDING, 1);
          media = context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI,
              values);
          if (media == null) throw new IOException("Cannot create download");
          location = media.toString();
        } else {
          File dir = getAppDownloadDir();
          if (!dir.isDirectory() && !dir.mkdirs())
            throw new IOException("Cannot create downloads directory");
          File pending = new File(dir, pendingFileName(transferId));
          // createNewFile returns false for an existing file, so a pending file left by an earlier
          // run is reused rather than rejected.
          if (!pending.createNewFile() && !pending.isFile())
            throw new IOException("Cannot create pending download");
          location = pending.getCanonicalPath();
        }
      record = new LocationEntry(location, false, null, null);
      // If the ledger commit fails, the new item would be untracked, so it is deleted. A cleanup
      // failure is attached to the original error instead of replacing it.
      try {saveRecord(transferId, record);} catch (Exception e) {
        try {deleteFile(location);} catch (Exception cleanup) {
          e.addSuppressed(cleanup);
        }
        throw e;
      }
    }
    String pending = record.location;
    try {
      OutputStream output;
      if (pending.startsWith("content://")) {
        // Mode "wt" truncates, so a reused pending row is rewritten from the start; the
        // FileOutputStream below also truncates by default.
        output = context.getContentResolver().openOutputStream(Uri.parse(pending), "wt");
        if (output == null) throw new IOException("Cannot open download");
      } else output = new FileOutputStream(new File(pending));
      long copied;
      // Try-with-resources on the existing variable closes the output before the written size is
      // read back.
      try (output; FileInputStream input = new FileInputStream(source)) {
        copied = ByteStreamsKt.copyTo(input, output, ConstantsKt.DEFAULT_BUFFER_SIZE);
      }
      // Catches a short copy and a source that grew or shrank while it was being read.
      if (copied != size || source.length() != size)
        throw new IOException("Download size mismatch");
      // Measures the destination through getSize, so the check covers what actually reached
      // storage.
      Long written = getSize(pending);
      if (written == null || written != size)
        throw new IOException("Download size mismatch");
      String displayBase, displayExtension;
      // A single update renames the row to the requested display name and clears IS_PENDING; any
      // count other than one updated row is a failure.
      if (pending.startsWith("content://")) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse(pending);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Downloads.DISPLAY_NAME, displayName);
        values.put(MediaStore.Downloads.IS_PENDING, 0);
        if (resolver.update(uri, values, null, null) != 1)
          throw new IOException("Cannot publish download");
        String location = pending;
        // If this commit fails, the catch below deletes the now-published row, because the ledger
        // entry still has no final location.
        JSONObject state = new JSONObject().put("location", location).put("published", true)
            .put("finalLocation", null).put("legacyLocation", null);
        if (!ledger.edit().putString(transferId, state.toString()).commit())
          throw new IOException("Cannot save download ownership");
        return Map.of("location", location, "size", copied);
      }
      // With dot > 0, a name whose only dot is its first character stays whole. "report.pdf"
      // splits into "report" and ".pdf", "archive.tar.gz" into "archive.tar" and ".gz", and
      // ".profile" gets no extension.
      int dot = displayName.lastIndexOf('.');
      displayBase = dot > 0 ? displayName.substring(0, dot) : displayName;
      displayExtension = dot > 0 ? displayName.substring(dot) : "";
      // A target chosen on an earlier attempt is reused, so a resumed transfer renames to the path
      // the ledger already holds.
      String originalLocation = record.finalLocation, targetLocation = record.finalLocation;
      boolean changed = originalLocation == null;
      if (changed) {
        // Pending names are 78 characters (14 of prefix plus 64 hex digits), so the suffix is
        // always 12 digits. For example, "report.pdf" becomes "report (" plus those digits plus
        // ").pdf", canonicalized inside the app downloads directory.
        File dir = getAppDownloadDir();
        String pendingName = pendingFileName(transferId);
        // The last 12 characters of the pending name keep the final name unique.
        targetLocation = new File(dir,
            displayBase + " (" + pendingName.substring(pendingName.length() - Math.min(12,
                pendingName.length())) + ")" + displayExtension).getCanonicalPath();
      }
      // The target must be an absolute, already-canonical, direct child of the downloads directory
      // before the ledger or the disk is changed.
      checkLocation(targetLocation);
      // Record the chosen final location before renaming, so a later call can recover.
      if (changed) {
        JSONObject state = new JSONObject().put("location", pending).put("published", false)
            .put("finalLocation", targetLocation).put("legacyLocation", null);
        if (!ledger.edit().putString(transferId, state.toString()).commit())
          throw new IOException("Cannot save download ownership");
      }
      File finalTarget = new File(targetLocation);
      // An existing file at the target is not replaced. Because the ledger now holds
      // finalLocation, the catch below keeps the pending file for later recovery.
      if (finalTarget.exists())
        throw new ExportException("CONFLICT", "Final download already exists");
      if (!new File(pending).renameTo(finalTarget))
        throw new IOException("Cannot publish download");
      // After the rename, the entry points at the final file and no longer carries a planned final
      // location.
      JSONObject state = new JSONObject().put("location", targetLocation).put("published", true)
          .put("finalLocation", null).put("legacyLocation", null);
      if (!ledger.edit().putString(transferId, state.toString()).commit())
        throw new IOException("Cannot save download ownership");
      // Asks the media scanner to index the new file under the given type, without a completion
      // callback.
      MediaScannerConnection.scanFile(context, new String[] { targetLocation },
          new String[] { mimeType }, null);
      return Map.of("location", targetLocation, "size", copied);
    } catch (Exception e) {
      // The ledger is reread because the failing step may already have recorded a final location.
      // In that case the pending file and record are kept for recovery. Otherwise the pending item
      // is deleted, and the record is dropped only if deleteFile reports success.
      record = loadRecord(transferId);
      if (record == null || record.finalLocation == null) try {
        if (deleteFile(pending)) forgetRecord(transferId);
      } catch (Exception cleanup) {
        e.addSuppressed(cleanup);
      }
      throw e;
    }
  }

  /**
   * Accepts only values usable as one path component. It rejects null, blank, "." and "..", more
   * than 255 UTF-16 units, slashes, backslashes and control characters.
   */
  public static void validateName(String value, String label) throws ExportException {
    if (value == null || StringsKt.isBlank(value) || value.equals(".") || value.equals("..") ||
        value.length() > 255 || value.chars().anyMatch(c -> c == '/' || c == '\\' || Character.isISOControl(c)))
      throw new ExportException("BAD_ARGS", "Invalid " + label);
  }

  public static boolean sameContent(File a, File b) throws IOException {
    // Files of different lengths are judged different without opening either one.
    if (a.length() != b.length()) return false;
    try (BufferedInputStream first = new BufferedInputStream(new FileInputStream(a), ConstantsKt.DEFAULT_BUFFER_SIZE);
        BufferedInputStream second = new BufferedInputStream(new FileInputStream(b), ConstantsKt.DEFAULT_BUFFER_SIZE)) {
      byte[] aBuffer = new byte[65536], bBuffer = new byte[65536];
      while (true) {
        int read = first.read(aBuffer);
        // Unequal read counts count as a mismatch; both streams returning -1 together means every
        // earlier chunk matched.
        if (read != second.read(bBuffer)) return false;
        if (read < 0) return true;
        for (int i = 0; i < read; i++) if (aBuffer[i] != bBuffer[i]) return false;
      }
    }
  }

  // Hex SHA-256 of the transfer id, behind the pending prefix.
  public static String pendingFileName(String transferId) throws NoSuchAlgorithmException {
    byte[] hash = MessageDigest.getInstance("SHA-256")
        .digest(transferId.getBytes(StandardCharsets.UTF_8));
    StringBuilder name = new StringBuilder(pendingPrefix);
    // Each of the 32 digest bytes becomes two lowercase hex digits, giving a fixed-length name for
    // any transfer id.
    for (byte b : hash) name.append(String.format("%02x", b));
    return name.toString();
  }

  public String findPendingUri(String transferId) throws IOException, NoSuchAlgorithmException {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return null;
    Uri downloads = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
    // Rows must match the hashed pending name, the app subfolder, the pending state and this
    // package as owner, so a same-named item owned by another package is not selected.
    try (Cursor cursor = context.getContentResolver().query(downloads, new String[] { MediaStore.Downloads._ID },
        MediaStore.Downloads.DISPLAY_NAME + " = ? AND " + MediaStore.Downloads.RELATIVE_PATH + " = ? AND " +
        MediaStore.Downloads.IS_PENDING + " = 1 AND " + MediaStore.Downloads.OWNER_PACKAGE_NAME + " = ?",
        new String[] { pendingFileName(transferId),
            Environment.DIRECTORY_DOWNLOADS + "/" + downloadsDir + "/",
            context.getPackageName() }, null)) {
      if (cursor == null) throw new IOException("Cannot query pending downloads");
      if (!cursor.moveToFirst()) return null;
      String result = ContentUris.withAppendedId(downloads, cursor.getLong(0))
          .toString();
      // Two or more matches cannot be tied to one transfer, so the call fails instead of choosing
      // one.
      if (cursor.moveToNext()) throw new IOException("Multiple pending downloads for transfer");
      return result;
    }
  }

  public void deleteDownload(String location) throws IOException, JSONException, ExportException {
    if (location == null || StringsKt.isBlank(location))
      throw new ExportException("BAD_ARGS", "location is required");
    // The given location may be the current or the legacy path of a record, but deletion always
    // uses the record's current location, which may be a content URI that replaced that path.
    String transferId = findOwnedLocation(location);
    LocationEntry record = loadRecord(transferId);
    if (record == null) throw new ExportException("BAD_ARGS", "Download is not owned by this bridge");
    if (!deleteFile(record.location)) throw new IOException("Cannot delete download");
    // The record is dropped only after deletion succeeds; repeating the call then fails at the
    // ownership lookup.
    forgetRecord(transferId);
  }

  public Map<String, Object> checkDownload(String transferId, String mimeType)
      throws IOException, NoSuchAlgorithmException, JSONException, ExportException {
    validateName(transferId, "transferId");
    LocationEntry record = loadRecord(transferId);
    // With no record, an orphan is adopted: a pending media store row on Android 10 and later, or
    // the hashed pending file below that, kept only when getSize finds it.
    if (record == null) {
      String location = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? findPendingUri(transferId)
          : new File(getAppDownloadDir(), pendingFileName(transferId)).getCanonicalPath();
      if (location != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
          getSize(location) == null) location = null;
      if (location == null) return null;
      record = new LocationEntry(location, false, null, null);
      saveRecord(transferId, record);
    }
    // Applies the same interrupted-rename recovery as saveDownload. Here the final file is
    // compared with the file that resolveSource derives from the second argument.
    if (!record.published && record.finalLocation != null && !record.location.startsWith("content://")) {
      Long pending = getSize(record.location), finalSize = getSize(record.finalLocation);
      if (pending == null && finalSize != null) {
        if (!sameContent(resolveSource(mimeType), new File(record.finalLocation)))
          throw new ExportException("CONFLICT", "Final download has changed");
        record = new LocationEntry(record.finalLocation, true, null, null);
        saveRecord(transferId, record);
      } else if (finalSize != null)
        throw new ExportException("CONFLICT", "Final download already exists");
    }
    String location = record.location;
    Long size = getSize(location);
    // An item that has vanished reports null, the same as an unknown transfer.
    if (size == null) return null;
    // The ledger may lag behind the media store, so the row's IS_PENDING column is read directly;
    // a row that cannot be found yields null.
    if (location.startsWith("content://") && !record.published) {
      try (Cursor cursor = context.getContentResolver().query(Uri.parse(location),
          new String[] { MediaStore.Downloads.IS_PENDING }, null, null, null)) {
        if (cursor == null) throw new IOException("Cannot inspect download publication state");
        if (!cursor.moveToFirst()) return null;
        // Already published by the media store: mark the record as published.
        if (cursor.getInt(0) == 0) {
          record = LocationEntry.copy(record, null, null, 13);
          saveRecord(transferId, record);
        }
      }
    }
    return Map.of("location", record.location, "size", size, "published", record.published);
  }

  public String findOwnedLocation(String location) throws IOException, JSONException, ExportException {
    checkLocation(location);
    // Scans every ledger key in turn, parsing each record. The location may match either the
    // current location or the legacy path saved by getStatus, and the first matching transfer id
    // is returned.
    for (String transferId : ledger.getAll().keySet()) {
      LocationEntry record = loadRecord(transferId);
      if (location.equals(record != null ? record.location : null) ||
          location.equals(record != null ? record.legacyLocation : null)) return transferId;
    }
    throw new ExportException("BAD_ARGS", "Download is not owned by this bridge");
  }

  public LocationEntry loadRecord(String transferId) throws JSONException {
    String raw = ledger.getString(transferId, null);
    if (raw == null) return null;
    // Android's JSONObject drops a key that is put with a null value, so an absent path comes back
    // from optString as an empty string and is mapped to null here. A missing location or
    // published flag throws JSONException.
    JSONObject state = new JSONObject(raw);
    String finalLocation = state.optString("finalLocation"), legacyLocation = state.optString(
        "legacyLocation");
    return new LocationEntry(state.getString("location"), state.getBoolean("published"),
        finalLocation.isEmpty() ? null : finalLocation, legacyLocation.isEmpty() ? null :
        legacyLocation);
  }

  public void saveRecord(String transferId, LocationEntry record) throws IOException, JSONException {
    JSONObject state = new JSONObject().put("location", record.location)
        .put("published", record.published).put("finalLocation", record.finalLocation)
        .put("legacyLocation", record.legacyLocation);
    // commit writes synchronously and reports failure, which becomes an exception so the caller
    // stops on an unsaved ledger.
    if (!ledger.edit().putString(transferId, state.toString()).commit())
      throw new IOException("Cannot save download ownership");
  }

  public void forgetRecord(String transferId) throws IOException {
    if (!ledger.edit().remove(transferId).commit())
      throw new IOException("Cannot remove download ownership");
  }

  public boolean deleteFile(String location) throws IOException, ExportException {
    checkLocation(location);
    // An item that is already missing counts as deleted, so cleanups and repeated deletes succeed.
    if (getSize(location) == null) return true;
    if (location.startsWith("content://"))
      return context.getContentResolver().delete(Uri.parse(location), null, null) == 1;
    if (new File(location).delete()) return true;
    // When the direct delete fails, the media store row owned by this package for that path is
    // deleted instead. Below Android 10 findLegacyUri returns null, so this ends in ACCESS_DENIED.
    Uri legacy = findLegacyUri(location);
    if (legacy == null) throw new ExportException("ACCESS_DENIED", "Cannot remove legacy download");
    return context.getContentResolver().delete(legacy, null, null) == 1;
  }

  public Uri findLegacyUri(String path) throws IOException, ExportException {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return null;
    Uri downloads = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
    // Selects the row whose DATA column equals the file path and whose owner is this package. No
    // row gives null, and more than one is a conflict.
    try (Cursor cursor = context.getContentResolver().query(downloads, new String[] { MediaStore.Downloads._ID },
        MediaStore.Downloads.DATA + " = ? AND " + MediaStore.Downloads.OWNER_PACKAGE_NAME + " = ?",
        new String[] { path, context.getPackageName() }, null)) {
      if (cursor == null) throw new ExportException("ACCESS_DENIED", "Cannot query legacy download");
      if (!cursor.moveToFirst()) return null;
      Uri result = ContentUris.withAppendedId(downloads, cursor.getLong(0));
      if (cursor.moveToNext())
        throw new ExportException("CONFLICT", "Multiple media records for legacy download");
      return result;
    }
  }

  public void checkPermission() throws ExportException {
    // Only below Android 10 does this code require the storage permission.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && context.checkSelfPermission(
        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
      throw new ExportException("NEED_PERMISSION", "Storage permission required below Android 10");
  }

  public Map<String, Object> getStatus(String location) throws IOException, JSONException, ExportException {
    if (location == null || StringsKt.isBlank(location))
      throw new ExportException("BAD_ARGS", "location is required");
    String transferId = findOwnedLocation(location);
    LocationEntry record = loadRecord(transferId);
    if (record == null) throw new ExportException("BAD_ARGS",
        "Download is not owned by this bridge");
    // A published file path may be reachable only through its media store entry.
    if (record.published && !record.location.startsWith("content://") &&
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      String path = record.location;
      Uri legacy = findLegacyUri(path);
      // The record switches to the content URI and keeps the old path as legacyLocation, so
      // findOwnedLocation still finds the transfer by that path.
      if (legacy != null && getSize(legacy.toString()) != null) {
        record = LocationEntry.copy(record, legacy.toString(), path, 6);
        saveRecord(transferId, record);
      }
    }
    String current = record.location;
    Long size = getSize(current);
    // A vanished item reports exists false with size 0 instead of throwing.
    return Map.of("exists", size != null, "size", size == null ? 0L : size, "location",
        current);
  }

  public File resolveSource(String path) throws IOException, ExportException {
    if (path == null || StringsKt.isBlank(path))
      throw new ExportException("BAD_ARGS", "path is required");
    // Canonicalizing resolves ".." segments and symbolic links, so the containment check runs on
    // the resolved path.
    File source = new File(path).getCanonicalFile();
    File dataDirectory = new File(context.getApplicationInfo().dataDir).getCanonicalFile();
    // The trailing separator forces a directory-boundary match: "/data/data/app.x2/f" does not
    // pass for a data directory of "/data/data/app.x".
    String root = dataDirectory.getPath() + File.separator, sourcePath = source.getPath();
    if (!sourcePath.startsWith(root))
      throw new ExportException("BAD_ARGS", "Source must be in app-private storage");
    // Empty sources are rejected, so saveDownload never publishes a zero-byte download.
    if (!source.isFile() || source.length() <= 0)
      throw new ExportException("SOURCE_MISSING", "Source file missing or empty");
    return source;
  }

  public static void checkLocation(String location) throws IOException, ExportException {
    // A content location must share the Downloads collection URI's scheme, authority and path
    // segments, then add exactly one segment that parses as a long, with no query or fragment. For
    // a two-segment collection path, only three-segment URIs pass.
    if (location.startsWith("content://")) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
        throw new ExportException("BAD_ARGS", "Unsupported download URI");
      Uri uri = Uri.parse(location), downloads = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
      if (!downloads.getScheme().equals(uri.getScheme()) ||
          !downloads.getAuthority().equals(uri.getAuthority()) ||
          uri.getPathSegments().size() != downloads.getPathSegments().size() + 1 ||
          !uri.getPathSegments().subList(0, downloads.getPathSegments().size())
              .equals(downloads.getPathSegments()) ||
          uri.getLastPathSegment() == null ||
          StringsKt.toLongOrNull(uri.getLastPathSegment()) == null || uri.getQuery() != null ||
          uri.getFragment() != null) throw new ExportException("BAD_ARGS", "Invalid download location");
      return;
    }
    File file = new File(location);
    // A file location must be absolute, already canonical and directly inside the app downloads
    // directory. Relative paths, ".." segments, resolved symbolic links and nested files all fail
    // this check.
    if (!file.isAbsolute() || !file.getCanonicalPath().equals(file.getPath()) ||
        !getAppDownloadDir().equals(file.getCanonicalFile().getParentFile()))
      throw new ExportException("BAD_ARGS", "Invalid download location");
  }

  public static File getAppDownloadDir() throws IOException, ExportException {
    // Both directories are canonicalized, and the subfolder must still be a direct child of
    // Downloads afterwards, so a subfolder link leading outside Downloads is rejected.
    File base = Environment
        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        .getCanonicalFile(), dir = new File(base, downloadsDir).getCanonicalFile();
    if (!base.equals(dir.getParentFile())) throw new ExportException("BAD_ARGS", "Invalid downloads directory");
    return dir;
  }

  public Long getSize(String location) throws IOException, ExportException {
    // Returns null when the item is absent; any other failure to measure raises an exception.
    checkLocation(location);
    // A missing row surfaces as FileNotFoundException from openFileDescriptor and maps to null.
    if (location.startsWith("content://")) try (ParcelFileDescriptor descriptor = 
        context.getContentResolver().openFileDescriptor(Uri.parse(
        location), "r")) {
      if (descriptor == null) throw new IOException("Cannot open download");
      long size = descriptor.getStatSize();
      if (size < 0) throw new IOException("Cannot determine download size");
      return size;
    } catch (FileNotFoundException e) {return null;}
    else {
      checkPermission();
      long size;
      try {
        var stat = Os.stat(location);
        // stat separates a missing path from one that exists but is not a regular file.
        if (!OsConstants.S_ISREG(stat.st_mode)) throw new IOException("Download is not a file");
        // Opening and closing a stream confirms read access, which stat does not. If opening
        // fails, the size comes from this package's media store row for the path.
        try (var input = new FileInputStream(new File(location))) {}
        catch (IOException e) {
          var legacy = findLegacyUri(location);
          if (legacy == null)
            throw new ExportException("ACCESS_DENIED",
                "Cannot read legacy download: " + e.getMessage());
          Long legacySize = getSize(legacy.toString());
          if (legacySize == null) throw new ExportException("ACCESS_DENIED", "Cannot read legacy download");
          return legacySize;
        }
        size = stat.st_size;
      } catch (ErrnoException e) {
        // Only below Android 10 does ENOENT mean absent. From Android 10 on, every stat error goes
        // to the media store lookup, and a path with no owned row raises ACCESS_DENIED instead of
        // returning null.
        if (e.errno == OsConstants.ENOENT && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
          return null;
        var legacy = findLegacyUri(location);
        if (legacy == null)
          throw new ExportException("ACCESS_DENIED",
              "Cannot confirm access to legacy download: " + e.getMessage());
        // findLegacyUri returns a content URI, so this recursive call takes the content branch and
        // recurses at most once.
        var legacySize = getSize(legacy.toString());
        if (legacySize == null) throw new ExportException("ACCESS_DENIED", "Cannot read legacy download");
        size = legacySize;
      }
      return size;
    }
  }
}

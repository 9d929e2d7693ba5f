/*
 * Plays the device's MediaStore under the "media" authority for Robolectric tests. An in-memory
 * SQLite database holds audio rows, albums, artists, genres and genre members, and each URI is
 * mapped to a table and an id filter by the position of its path segments. Tests call install
 * first: it resets the app's EventBus and MediaLibrary singletons, initialises the library, grants
 * the permissions and creates the provider, and addTrack then inserts rows through the app's
 * ContentResolver. Deleting a row also deletes its file, and openFile opens the file named by a
 * row's _data. call answers a delete request with a PendingIntent, and confirmLastDeleteRequest
 * later deletes the request's URIs through the shared static instance and lastRequest.
 */
package cc.milaren.voicechanger2;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import cc.milaren.voicechanger2.media.AppConstants;
import cc.milaren.voicechanger2.model.MediaLibrary;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's MediaStore for tests: audio rows backed by real files, albums, artists, genres and
 * their members in SQLite, files opened through the provider, and the system's delete request.
 */
public class TestMedia extends ContentProvider {
    /**
     * Action of the confirmation intent that call builds; it only labels the intent that carries
     * the URIs.
     */
    static final String DELETE_REQUEST = "test.media.DELETE_REQUEST";
    /**
     * onCreate sets this, so confirmLastDeleteRequest works only after install, and the provider
     * created last is the one used.
     */
    private static TestMedia instance;
    /**
     * Each call replaces this; it is null until the first delete request.
     */
    private static Intent lastRequest;
    private SQLiteDatabase db;

    /**
     * Registers the provider and grants the storage and microphone permissions. As in a fresh
     * process, the app's event bus and media library start empty.
     */
    public static TestMedia install() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(MediaLibrary.class, "instance", null);
        MediaLibrary.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // The provider is created last, after the library has been initialised, and it is
        // registered under "media", the authority of MediaStore URIs.
        return Robolectric.setupContentProvider(TestMedia.class, "media");
    }

    /** A music or other audio row for an existing file. */
    public static long addTrack(File file, String title, String artist, String album, long albumId,
                                int year, int durationMs, boolean music) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("title", title);
        values.put("artist", artist);
        values.put("album", album);
        values.put("album_id", albumId);
        values.put("year", year);
        values.put("duration", durationMs);
        values.put("is_music", music ? 1 : 0);
        // The insert goes through the resolver into insert below. _data is already set, so only
        // date_added is filled in there. The returned URI ends in the new row id:
        // .../audio/media/3 gives 3.
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        return Long.parseLong(uri.getLastPathSegment());
    }

    @Override
    public boolean onCreate() {
        instance = this;
        // create(null) opens a database in memory, so every provider starts with empty tables.
        // albums and genres take the ids they are given, while audio and artists number their own
        // rows. members has no key, so a duplicate membership is kept twice.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " relative_path TEXT, title TEXT, artist TEXT, album TEXT, album_id INTEGER, year INTEGER,"
                + " date_added INTEGER, date_modified INTEGER, duration INTEGER, _size INTEGER, mime_type TEXT,"
                + " is_music INTEGER DEFAULT 1, is_alarm INTEGER, is_ringtone INTEGER, is_podcast INTEGER, is_pending INTEGER)");
        db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album TEXT, artist TEXT, album_art TEXT, numsongs INTEGER)");
        db.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY AUTOINCREMENT, artist TEXT, number_of_tracks INTEGER, number_of_albums INTEGER)");
        db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE members (genre_id INTEGER, _id INTEGER)");
        return true;
    }

    /** content://media/<volume>/audio/<media|albums|artists|genres>[/<id>[/members]] */
    private static String table(Uri uri) {
        List<String> path = uri.getPathSegments();
        if (path.size() >= 5 && "members".equals(path.get(4))) return "members";
        return "media".equals(path.get(2)) ? "audio" : path.get(2);
    }

    private static String where(Uri uri, String selection) {
        List<String> path = uri.getPathSegments();
        String id = null;
        // With five or more segments, segment 3 is a genre id for its members; with exactly four,
        // it is a single row's _id. parseLong throws on an id that isn't numeric. The caller's
        // selection is parenthesised so that an OR inside it cannot widen the id filter.
        if (path.size() >= 5) id = "genre_id = " + Long.parseLong(path.get(3));
        else if (path.size() == 4) id = "_id = " + Long.parseLong(path.get(3));
        if (id == null) return selection;
        return selection == null ? id : "(" + selection + ") AND " + id;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // Only URIs of single audio rows report a type, and it is always audio/mpeg, whatever the
        // file holds.
        return uri.getPathSegments().size() == 4 && "audio".equals(table(uri)) ? "audio/mpeg" : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The values are copied so that the added _data, genre_id and date_added don't change the
        // caller's object.
        values = new ContentValues(values);
        String table = table(uri);
        // A member row takes its genre from the URI: .../genres/4/members gives genre_id 4.
        if (table.equals("members")) values.put("genre_id", Long.parseLong(uri.getPathSegments().get(3)));
        if (table.equals("audio")) {
            if (!values.containsKey("_data")) {
                // Rows inserted with only relative_path and _display_name get a path under
                // AppConstants.externalStorageRoot. Only the folder is made; the file appears when
                // openFile opens it for writing.
                File file = new File(AppConstants.externalStorageRoot,
                        values.getAsString("relative_path") + "/" + values.getAsString("_display_name"));
                file.getParentFile().mkdirs();
                values.put("_data", file.getAbsolutePath());
            }
            // Seconds rather than milliseconds, the unit MediaStore uses for date_added.
            if (!values.containsKey("date_added")) values.put("date_added", System.currentTimeMillis() / 1000);
        }
        long id = db.insert(table, null, values);
        // db.insert gives -1 when it fails, and that becomes a null URI. Otherwise the row id is
        // appended to the insert URI.
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, where(uri, selection), args);
    }

    /** Rows go with their files, as on a device. */
    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Files go first because the query needs the rows to find their _data. A file that won't
        // delete is passed over, and the row is still removed.
        try (Cursor cursor = query(uri, new String[]{"_data"}, selection, args, null)) {
            while (cursor.moveToNext()) new File(cursor.getString(0)).delete();
        }
        return db.delete(table(uri), where(uri, selection), args);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only the URI's own id filter applies, so a URI without an id opens the first row's file.
        // No matching row gives FileNotFoundException.
        try (Cursor cursor = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!cursor.moveToFirst()) throw new FileNotFoundException(uri.toString());
            File file = new File(cursor.getString(0));
            // Write modes create the file first, because rows inserted without _data have only
            // their folder. An IOException is rethrown as FileNotFoundException, the only checked
            // exception openFile may throw.
            if (mode.contains("w")) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    throw new FileNotFoundException(e.getMessage());
                }
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }

    /** MediaStore.createDeleteRequest: the system's confirmation screen, holding the items. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Every call is taken as a delete request: method and arg are ignored, and extras must
        // hold the clip of item URIs.
        ClipData clip = extras.getParcelable(MediaStore.EXTRA_CLIP_DATA);
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        Intent confirm = new Intent(DELETE_REQUEST).putParcelableArrayListExtra("uris", uris);
        lastRequest = confirm;
        Bundle result = new Bundle();
        // The PendingIntent comes back under EXTRA_RESULT, the key under which
        // MediaStore.createDeleteRequest looks for it.
        result.putParcelable(MediaStore.EXTRA_RESULT, PendingIntent.getActivity(getContext(), 0, confirm, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    /** The user confirms the last delete request: its items go; returns how many. */
    public static int confirmLastDeleteRequest() {
        // This needs an earlier delete request. Each URI is deleted with its file, and the count
        // is the number of URIs asked for, not the number of rows removed.
        ArrayList<Uri> uris = lastRequest.getParcelableArrayListExtra("uris");
        for (Uri uri : uris) instance.delete(uri, null, null);
        return uris.size();
    }
}

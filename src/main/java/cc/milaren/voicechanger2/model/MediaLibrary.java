/*
 * Builds an in-memory catalog of the device's audio from the Android MediaStore and registers
 * app-produced audio files in it. refresh and refreshSorted load the data in a fixed order:
 * albums, genres, tracks, artists, then folders. Each later step reads lists that an earlier step
 * filled: tracks look up genre ids and album art, artists are kept only when a loaded album names
 * them, and folders are grouped from the loaded tracks. The instance holds these lists as shared
 * state, which the getters return directly, together with a state field that is bracketed by
 * EventBus loading and loaded events. Static helpers work on the MediaStore audio table directly:
 * they insert or update a row for a file path, look up ids or tracks by path, read durations with
 * MediaMetadataRetriever and query tracks by their artist column. One shared instance is created
 * by init and read through getInstance.
 */
package cc.milaren.voicechanger2.model;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import cc.milaren.voicechanger2.music.model.Album;
import cc.milaren.voicechanger2.music.model.TagEntry;
import cc.milaren.voicechanger2.music.model.Track;
import cc.milaren.voicechanger2.database.SongDao;
import cc.milaren.voicechanger2.event.SongLoadedEvent;
import cc.milaren.voicechanger2.event.TrackLoadingEvent;
import cc.milaren.voicechanger2.media.AppConstants;
import cc.milaren.voicechanger2.media.MediaFiles;
import cc.milaren.voicechanger2.media.PreferenceStore;

import com.superpowered.mediaplayer.SuperpoweredMixer;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MediaLibrary {
    /**
     * STATE_NONE takes the int default of 0. The four values 0 to 3 are the only ones the state
     * field is given, and getState returns them.
     */
    public static int STATE_NONE;
    public static int STATE_LOADING = 1;
    public static int STATE_LOADED = 2;
    public static int STATE_ERROR = 3;
    public static MediaLibrary instance;
    /**
     * These column names of the MediaStore audio table serve both as ContentValues keys in the
     * insert helpers and in the selection strings of the queries.
     */
    public static String IS_MUSIC = "is_music";
    public static String IS_ALARM = "is_alarm";
    public static String IS_RINGTONE = "is_ringtone";
    public static String IS_PODCAST = "is_podcast";
    public static String ID = "_id";
    public static String TITLE = "title";
    public static String ARTIST = "artist";
    public static String DATA = "_data";
    public static String DURATION = "duration";
    public static String DATE_ADDED = "date_added";
    public static String SIZE = "_size";
    public static String DATE_MODIFIED = "date_modified";
    public static String MIME_TYPE = "mime_type";
    public static String YEAR = "year";
    /**
     * Maps a MediaStore audio id to the id of a genre that lists it as a member. loadGenres
     * rebuilds it and loadTracks reads it. When a track belongs to several genres, the genre
     * processed last overwrites the earlier entry.
     */
    private HashMap<Integer, Long> genreByTrackId;
    /**
     * Moves to STATE_LOADING while a load runs. refresh ends in STATE_LOADED. refreshSorted ends
     * in STATE_LOADED or STATE_ERROR.
     */
    private int state = STATE_NONE;
    /**
     * loadAlbums fills this list. loadTracks then counts tracks on each album, marks albums as
     * selected and removes those that received no track.
     */
    private List<Album> albums = new ArrayList<>();
    /**
     * Holds every accepted track. musicTracks and otherTracks split the same Track objects by
     * their is_music flag.
     */
    private List<Track> allTracks = new ArrayList<>();
    /**
     * Only filterTracks writes this list, and it persists until the next non-empty query.
     */
    private List<Track> searchResults = new ArrayList<>();
    private List<Track> musicTracks = new ArrayList<>();
    private List<Track> otherTracks = new ArrayList<>();
    /**
     * Holds one TagEntry per run of consecutive same-folder tracks after sortTracks, built by
     * buildFolders.
     */
    private List<TagEntry> folders = new ArrayList<>();
    private List<TrackInfo> artists = new ArrayList<>();
    private List<UsageRecord> genres = new ArrayList<>();
    /**
     * Holds one counter per distinct year among the loaded tracks. Only refreshSorted sorts it.
     */
    private List<HitCounter> years = new ArrayList<>();
    /**
     * Supplies the ContentResolver for the instance loads. The instance keeps this context for its
     * whole lifetime.
     */
    private Context context;

    public MediaLibrary(Context context) {
        this.context = context;
    }

    /**
     * Clears albums and refills it with one Album per row of the MediaStore albums table. If the
     * cursor is null or empty, albums stays empty, so loadArtists keeps no artist and loadTracks
     * assigns no album art.
     */
    private void loadAlbums(ContentResolver contentResolver) {
        this.albums.clear();
        Cursor cursor = contentResolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[]{"_id", "artist", "album", "album_art", "numsongs"}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // getColumnIndex finds each column because every name read here is in the
                // projection.
                long albumId = cursor.getLong(cursor.getColumnIndex("_id"));
                String albumName = cursor.getString(cursor.getColumnIndex("album"));
                int songCount = cursor.getInt(cursor.getColumnIndex("numsongs"));
                String albumArt = cursor.getString(cursor.getColumnIndex("album_art"));
                String artist = cursor.getString(cursor.getColumnIndex("artist"));
                // The album's own track counting starts from the values given here; loadTracks
                // adds one per matching track.
                Album album = new Album(albumId, albumName, albumArt, artist, 0);
                this.albums.add(album);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Rebuilds artists from the artists table, which the query already orders by artist name.
     * Because refresh calls this after loadTracks, albums has already been pruned, so only artists
     * of albums with at least one loaded track survive. The track count comes from the table's
     * number_of_tracks, not from the loaded tracks.
     */
    private void loadArtists(ContentResolver contentResolver) {
        this.artists.clear();
        String[] projection = {"_id", "artist", "number_of_tracks", "number_of_albums"};
        Cursor cursor = contentResolver.query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, projection, null, null, "artist ASC");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String artistName = cursor.getString(cursor.getColumnIndex("artist"));
                int trackCount = cursor.getInt(cursor.getColumnIndex("number_of_tracks"));
                // An artist is kept only when some loaded album's artist equals its name. The
                // last such album with a non-empty album art supplies the art text; otherwise it
                // stays empty.
                Iterator<Album> it = this.albums.iterator();
                String art = "";
                boolean found = false;
                while (it.hasNext()) {
                    Album album = it.next();
                    if (album.getArtist() != null && album.getArtist().equals(artistName)) {
                        if (!TextUtils.isEmpty(album.getAlbumArt())) {
                            art = album.getAlbumArt();
                        }
                        found = true;
                    }
                }
                // Only artists that own at least one loaded album are listed
                if (found) {
                    // The art text is either empty or the album art of the last matching album
                    // that had a non-empty value.
                    TrackInfo trackInfo = new TrackInfo(artistName, trackCount, art);
                    this.artists.add(trackInfo);
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Works in two passes. The first lists every genre with its id and name. The second runs one
     * members query per genre and fills genreByTrackId. With N genres this issues N + 1 queries.
     * Per-genre counts are not set here; loadTracks increments them.
     */
    private void loadGenres(ContentResolver contentResolver) {
        this.genres.clear();
        this.genreByTrackId = new HashMap<>();
        Cursor cursor = contentResolver.query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, new String[]{"_id", "name"}, null, null, null);
        if (cursor != null) {
            // On an empty cursor moveToFirst leaves isAfterLast true, so the loop body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Indexes 0 and 1 follow the projection order of _id then name.
                UsageRecord genre = new UsageRecord(cursor.getLong(0), cursor.getString(1));
                this.genres.add(genre);
                cursor.moveToNext();
            }
            cursor.close();
        }
        Iterator<UsageRecord> it = this.genres.iterator();
        while (it.hasNext()) {
            UsageRecord genre = it.next();
            // The genre id is used both for the members query and as the map value that
            // loadTracks matches.
            Cursor memberCursor = contentResolver.query(MediaStore.Audio.Genres.Members.getContentUri("external", genre.getId()), new String[]{"_id"}, null, null, null);
            if (memberCursor != null) {
                memberCursor.moveToFirst();
                while (!memberCursor.isAfterLast()) {
                    int trackId = memberCursor.getInt(memberCursor.getColumnIndex("_id"));
                    // put replaces any earlier genre for the same track id, so the genre iterated
                    // last wins.
                    this.genreByTrackId.put(Integer.valueOf(trackId), Long.valueOf(genre.getId()));
                    memberCursor.moveToNext();
                }
                memberCursor.close();
            }
        }
    }

    /**
     * Queries audio rows that last longer than one second, sorted by title, and turns each row
     * with a usable path into a Track. For each Track it links the genre, counts the year and
     * attaches album art and a count from albums. It then adds the Track to allTracks and to
     * either musicTracks or otherTracks. Album objects are not recreated here, so the counts and
     * selected flags it adds build on what loadAlbums produced; refresh calls loadAlbums first.
     */
    private void loadTracks(ContentResolver contentResolver, String volume, Uri uri) {
        boolean found;
        // Duration is in milliseconds, so a row of exactly 1000 ms is excluded while one of 1001
        // ms is kept.
        Cursor cursor = contentResolver.query(uri, new String[]{"_id", "title", YEAR, "album", "album_id", "artist", "_data", "date_added", "duration", "is_music"}, "duration" + ">1000", null, "title" + " ASC");
        this.allTracks.clear();
        this.musicTracks.clear();
        this.otherTracks.clear();
        this.years.clear();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String data = cursor.getString(cursor.getColumnIndex("_data"));
                // A path must contain '/' and be at least two characters long. For example,
                // "a.mp3" is skipped and "/m/a.mp3" is kept. Later substring calls in sortTracks
                // and getTracksInFolder cut at the last '/' and rely on it being there.
                if (data != null && data.indexOf("/") != -1 && data.length() >= 2) {
                    Track track = new Track(cursor.getInt(cursor.getColumnIndex("_id")), data);
                    track.setAlbumId(cursor.getLong(cursor.getColumnIndex("album_id")));
                    track.setTimestamp(cursor.getLong(cursor.getColumnIndex("date_added")));
                    track.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                    // Only an is_music value of 1 counts as music. A value of 0, or any other
                    // value, sends the track to otherTracks.
                    track.setMusic(cursor.getInt(cursor.getColumnIndex("is_music")) == 1);
                    track.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    track.setAlbum(cursor.getString(cursor.getColumnIndex("album")));
                    track.setYear(cursor.getInt(cursor.getColumnIndex(YEAR)));
                    track.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
                    // Only a track found in a genre gets genreId set; the first genre with that
                    // id then gets one count.
                    if (this.genreByTrackId.containsKey(Integer.valueOf(track.getId()))) {
                        track.setGenreId(this.genreByTrackId.get(Integer.valueOf(track.getId())).longValue());
                        Iterator<UsageRecord> genreIterator = this.genres.iterator();
                        while (true) {
                            if (!genreIterator.hasNext()) {
                                break;
                            }
                            UsageRecord genre = genreIterator.next();
                            if (genre.getId() == track.getGenreId()) {
                                genre.increment();
                                break;
                            }
                        }
                    }
                    // Tracks are bucketed by year. The first track with a new year creates a
                    // counter that starts at one track.
                    Iterator<HitCounter> groupIterator = this.years.iterator();
                    while (true) {
                        if (!groupIterator.hasNext()) {
                            found = false;
                            break;
                        }
                        HitCounter group = groupIterator.next();
                        if (group.getYear() == track.getYear()) {
                            group.incrementTrackCount();
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        HitCounter hitCounter = new HitCounter(track.getYear());
                        hitCounter.incrementTrackCount();
                        this.years.add(hitCounter);
                    }
                    // The loop does not stop at the first match. Every album with the same id
                    // counts the track and is marked selected, and the track keeps the art of the
                    // last such album.
                    Iterator<Album> albumIterator = this.albums.iterator();
                    while (albumIterator.hasNext()) {
                        Album album = albumIterator.next();
                        if (track.getAlbumId() == album.getId()) {
                            Log.d("mediascan", album.getAlbumArt() + album.getTitle() + ": " + track.getTitle() + "increase");
                            track.setAlbumArt(album.getAlbumArt());
                            album.incrementTrackCount();
                            album.setSelected(true);
                        }
                    }
                    this.allTracks.add(track);
                    (track.isMusic() ? this.musicTracks : this.otherTracks).add(track);
                }
            } while (cursor.moveToNext());
            // Drop albums that received no track
            Iterator<Album> albumIterator = this.albums.iterator();
            // Pruning runs only when the cursor had at least one row. If the query returned
            // nothing, albums keeps every entry even though none was selected.
            while (albumIterator.hasNext()) {
                if (!albumIterator.next().isSelected()) {
                    albumIterator.remove();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Copies the list to an array, sorts it with ArraySorter over the range 0 to size, and then
     * clears and refills the same list. The caller's list object therefore ends up reordered in
     * place. A null or empty list is left untouched.
     */
    private void sortTracks(List<Track> list) {
        if (list != null && list.size() != 0 && list != null && list.size() != 0) {
            Track[] trackArr = new Track[list.size()];
            list.toArray(trackArr);
            ArraySorter.sort(trackArr, 0, list.size(), new ArraySorter.ElementComparator<Track>() {
                @Override
                public int compare(Track track, Track track2) {
                    // Null entries compare as equal to anything.
                    if (track == null || track2 == null) {
                        return 0;
                    }
                    // Each path reaching here contains '/', because loadTracks rejects paths
                    // without one; lastIndexOf would otherwise give -1 and substring would throw.
                    String path = track.getPath();
                    // Folder is the text before the last '/'. A track whose folder contains the
                    // other's folder sorts first, e.g. "/m/rock/a.mp3" before "/m/b.mp3". Two
                    // tracks in the same folder also return -1 here, so the path comparison is
                    // reached only when neither folder contains the other.
                    String folder = path.substring(0, track.getPath().lastIndexOf("/"));
                    String folder2 = track2.getPath().substring(0, track2.getPath().lastIndexOf("/"));
                    if (folder.contains(folder2)) {
                        return -1;
                    }
                    if (folder2.contains(folder)) {
                        return 1;
                    }
                    return track.getPath().compareToIgnoreCase(track2.getPath());
                }
            });
            list.clear();
            Collections.addAll(list, trackArr);
        }
    }

    /**
     * Registers the file at path in the MediaStore audio table and returns its _id, or -1 when
     * registration fails. It returns -1 early in three cases: MediaFiles.isAndroid11OrLater is
     * true, the file does not exist, or its duration is not positive. The row's artist is
     * AppConstants.superEffectEditedFolder, the value queryVisibleTracks selects on. The type
     * flags come from the effectType preference keys.
     */
    public static long insertMusicFile(Context context, String path) {
        if (MediaFiles.isAndroid11OrLater()) {
            return -1;
        }
        try {
            File file = new File(path);
            if (!file.exists()) {
                return -1;
            }
            long durationMs = getDurationMs(path);
            // getDurationMs returns 0 for any file it cannot read, so such files are rejected
            // here.
            if (durationMs <= 0) {
                return -1;
            }
            String fileName = SuperpoweredMixer.getFileName(file.getName());
            // The MediaStore date columns hold seconds, so the milliseconds are divided by 1000.
            // For example, 5,250 ms becomes 5 s.
            long currentTimeSeconds = System.currentTimeMillis() / 1000;
            ContentValues contentValues = new ContentValues();
            contentValues.put(DURATION, durationMs);
            contentValues.put(TITLE, fileName);
            contentValues.put(DATE_ADDED, currentTimeSeconds);
            contentValues.put(DATE_MODIFIED, currentTimeSeconds);
            contentValues.put(SIZE, file.length());
            contentValues.put(MIME_TYPE, "audio/*");
            contentValues.put(DATA, path);
            contentValues.put(ARTIST, AppConstants.superEffectEditedFolder);
            // Music defaults to true and the alarm, ringtone and podcast flags default to false
            // when no preference is stored.
            PreferenceStore preferences = new PreferenceStore(context);
            boolean isMusic = preferences.getBoolean(PreferenceStore.effectTypeMusicKey, true);
            boolean isAlarm = preferences.getBoolean(PreferenceStore.effectTypeAlarmKey, false);
            boolean isRingtone = preferences.getBoolean(PreferenceStore.effectTypeRingtoneKey, false);
            boolean isPodcast = preferences.getBoolean(PreferenceStore.effectTypePodcastKey, false);
            contentValues.put(IS_MUSIC, Boolean.valueOf(isMusic));
            contentValues.put(IS_ALARM, Boolean.valueOf(isAlarm));
            contentValues.put(IS_RINGTONE, Boolean.valueOf(isRingtone));
            contentValues.put(IS_PODCAST, Boolean.valueOf(isPodcast));
            ContentResolver contentResolver = context.getContentResolver();
            String[] selectionArgs = {path};
            Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data = ?", selectionArgs, null);
            // A new row is inserted only when no row has this _data. Otherwise every row with this
            // path is updated with the same values. The scan broadcast carries the Uri returned by
            // the insert.
            if (cursor == null || cursor.getCount() <= 0) {
                Uri insertedUri = contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues);
                context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", insertedUri));
            } else {
                contentResolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues, "_data = ?", selectionArgs);
            }
            if (cursor != null) {
                cursor.close();
            }
            // The id is read back by a second query because update does not return one. When
            // several rows share the path, the first row returned is used.
            Cursor idCursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data = ?", selectionArgs, null);
            if (idCursor == null || !idCursor.moveToFirst()) {
                if (idCursor != null) {
                    idCursor.close();
                }
                return -1L;
            }
            long id = idCursor.getLong(idCursor.getColumnIndex(ID));
            idCursor.close();
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            return -1L;
        }
    }

    /**
     * Follows the same steps as insertMusicFile and returns the same way. The differences are that
     * the artist is set to AppConstants.superEffectRecordFolder and the type flags come from the
     * recordType preference keys.
     */
    public static long insertOtherAudioFile(Context context, String path) {
        if (MediaFiles.isAndroid11OrLater()) {
            return -1;
        }
        try {
            File file = new File(path);
            if (!file.exists()) {
                return -1;
            }
            long durationMs = getDurationMs(path);
            if (durationMs <= 0) {
                return -1;
            }
            String fileName = SuperpoweredMixer.getFileName(file.getName());
            long currentTimeSeconds = System.currentTimeMillis() / 1000;
            ContentValues contentValues = new ContentValues();
            contentValues.put(DURATION, durationMs);
            contentValues.put(TITLE, fileName);
            contentValues.put(DATE_ADDED, currentTimeSeconds);
            contentValues.put(DATE_MODIFIED, currentTimeSeconds);
            contentValues.put(SIZE, file.length());
            contentValues.put(MIME_TYPE, "audio/*");
            contentValues.put(DATA, path);
            contentValues.put(ARTIST, AppConstants.superEffectRecordFolder);
            PreferenceStore preferences = new PreferenceStore(context);
            boolean isMusic = preferences.getBoolean(PreferenceStore.recordTypeMusicKey, true);
            boolean isAlarm = preferences.getBoolean(PreferenceStore.recordTypeAlarmKey, false);
            boolean isRingtone = preferences.getBoolean(PreferenceStore.recordTypeRingtoneKey, false);
            boolean isPodcast = preferences.getBoolean(PreferenceStore.recordTypePodcastKey, false);
            contentValues.put(IS_MUSIC, Boolean.valueOf(isMusic));
            contentValues.put(IS_ALARM, Boolean.valueOf(isAlarm));
            contentValues.put(IS_RINGTONE, Boolean.valueOf(isRingtone));
            contentValues.put(IS_PODCAST, Boolean.valueOf(isPodcast));
            ContentResolver contentResolver = context.getContentResolver();
            String[] selectionArgs = {path};
            Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data = ?", selectionArgs, null);
            if (cursor == null || cursor.getCount() <= 0) {
                Uri insertedUri = contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues);
                context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", insertedUri));
            } else {
                contentResolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues, "_data = ?", selectionArgs);
            }
            if (cursor != null) {
                cursor.close();
            }
            Cursor idCursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data = ?", selectionArgs, null);
            if (idCursor == null || !idCursor.moveToFirst()) {
                if (idCursor != null) {
                    idCursor.close();
                }
                return -1L;
            }
            long id = idCursor.getLong(idCursor.getColumnIndex(ID));
            idCursor.close();
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            return -1L;
        }
    }

    /**
     * Only the first call creates the instance. Later calls, even with a different context, leave
     * it unchanged.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new MediaLibrary(context);
        }
    }

    /**
     * Returns tracks whose artist equals AppConstants.superEffectEditedFolder, plus any rows whose
     * _id is among the ids stored by SongDao, newest first by date_added. Rows with an empty _data
     * are skipped. Any exception is printed and the tracks gathered so far are returned, possibly
     * none.
     */
    public static ArrayList<Track> queryVisibleTracks(Context context) {
        ArrayList<Track> tracks = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        try {
            String[] projection = {ID, TITLE, DATA, DATE_ADDED, SIZE, DURATION};
            String[] selectionArgs = {AppConstants.superEffectEditedFolder};
            // The raw list's elements are cast to String when the arguments are built. An element
            // of another type throws ClassCastException, which the outer catch absorbs before any
            // track is read.
            List all = SongDao.getInstance(context.getApplicationContext()).getAllSongIds();
            Log.d("mediafile", "hdid size: " + all.size());
            Cursor cursor;
            if (all.isEmpty()) {
                cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, ARTIST + " = ?", selectionArgs, DATE_ADDED + " DESC");
            } else {
                // One placeholder is generated per stored id. For example, two ids give "_id IN
                // (?,?)", and the arguments become the folder value followed by the two ids.
                String idSelection = String.format(ID + " IN (%s)", TextUtils.join(",", Collections.nCopies(all.size(), "?")));
                // First argument is the folder artist, followed by the stored song ids
                String[] idSelectionArgs = new String[all.size() + 1];
                idSelectionArgs[0] = AppConstants.superEffectEditedFolder;
                for (int i = 0; i < all.size(); i++) {
                    idSelectionArgs[i + 1] = (String) all.get(i);
                }
                cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, ARTIST + " = ? OR " + idSelection,
                        idSelectionArgs, DATE_ADDED + " DESC");
            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // The numeric indexes follow the projection order: _id, title, _data,
                    // date_added, _size, duration.
                    int id = cursor.getInt(0);
                    String title = cursor.getString(1);
                    String data = cursor.getString(2);
                    long dateAdded = cursor.getLong(3);
                    cursor.getLong(4);
                    int duration = cursor.getInt(5);
                    if (!TextUtils.isEmpty(data)) {
                        Track track = new Track(id, data);
                        track.setTitle(title);
                        track.setTimestamp(dateAdded);
                        track.setDuration(duration);
                        tracks.add(track);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tracks;
    }

    /**
     * Returns the _id of the first row whose _data equals path, or -1 when there is none.
     */
    public static long getTrackId(Activity activity, String path) {
        ContentResolver contentResolver = activity.getContentResolver();
        String[] selectionArgs = {path};
        Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data = ?", selectionArgs, null);
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            return -1L;
        }
        long id = cursor.getLong(cursor.getColumnIndex(ID));
        cursor.close();
        return id;
    }

    /**
     * Returns null until init has been called.
     */
    public static synchronized MediaLibrary getInstance() {
        return instance;
    }

    /**
     * Returns the duration in milliseconds as the metadata reports it. Any failure gives 0, such
     * as an unreadable path or a missing duration (which makes Long.valueOf throw). The retriever
     * is released in every case, and an error during release is ignored.
     */
    public static long getDurationMs(String path) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(path);
            return Long.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return 0L;
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Unlike getTrackId, this returns 0 when nothing matches. When several rows share the path, it
     * returns the id of the last row in title order, because the loop overwrites id on each row.
     */
    public static int findTrackId(Context context, String path) {
        int id = 0;
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data" + "=?", new String[]{path}, "title ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                id = cursor.getInt(cursor.getColumnIndex("_id"));
            }
            cursor.close();
        }
        return id;
    }

    /**
     * Returns null when no row has this path. Otherwise it builds a Track with only the id, path,
     * duration and title set from the first matching row.
     */
    public static Track getTrackByPath(Activity activity, String path) {
        ContentResolver contentResolver = activity.getContentResolver();
        String[] selectionArgs = {path};
        Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data = ?", selectionArgs, null);
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        int id = cursor.getInt(cursor.getColumnIndex(ID));
        int duration = cursor.getInt(cursor.getColumnIndex(DURATION));
        String title = cursor.getString(cursor.getColumnIndex(TITLE));
        cursor.close();
        Track track = new Track(id, path);
        track.setDuration(duration);
        track.setTitle(title);
        return track;
    }

    /**
     * Uses the same projection, ordering and row mapping as queryVisibleTracks, but filters on an
     * exact artist value that the caller supplies. Exceptions are printed and the tracks gathered
     * so far are returned.
     */
    public static ArrayList<Track> queryTracksByArtist(Context context, String artist) {
        ArrayList<Track> tracks = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        try {
            String[] projection = {ID, TITLE, DATA, DATE_ADDED, SIZE, DURATION};
            String[] selectionArgs = {artist};
            Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, ARTIST + " = ?", selectionArgs, DATE_ADDED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    String title = cursor.getString(1);
                    String data = cursor.getString(2);
                    long dateAdded = cursor.getLong(3);
                    cursor.getLong(4);
                    int duration = cursor.getInt(5);
                    if (!TextUtils.isEmpty(data)) {
                        Track track = new Track(id, data);
                        track.setTitle(title);
                        track.setTimestamp(dateAdded);
                        track.setDuration(duration);
                        tracks.add(track);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tracks;
    }

    /**
     * Reloads every list synchronously on the caller's thread, and returns at once if a load is
     * already running. Unlike refreshSorted, any exception inside the load steps is swallowed. The
     * state still becomes STATE_LOADED and SongLoadedEvent is still posted, so the lists may be
     * only partly filled. Years are not sorted here, and artists keep their query order.
     */
    public void refresh() {
        if (this.state == STATE_LOADING) {
            return;
        }
        this.state = STATE_LOADING;
        EventBus.getDefault().post(new TrackLoadingEvent());
        try {
            // Waits 10 ms after posting the loading event; an interruption is ignored and the load
            // continues.
            Thread.sleep(10L);
        } catch (InterruptedException e) {
        }
        if ("external".equals("both")) {
            return;
        }
        // Both comparisons use fixed strings, so uri is always
        // MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.
        Uri uri = "external".equals("internal") ? MediaStore.Audio.Media.INTERNAL_CONTENT_URI : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = this.context.getContentResolver();
        try {
            // The order matters: loadTracks reads the albums and genres loaded before it,
            // loadArtists reads the albums pruned by loadTracks, and buildFolders reads allTracks.
            loadAlbums(contentResolver);
            loadGenres(contentResolver);
            loadTracks(contentResolver, "external", uri);
            loadArtists(contentResolver);
            buildFolders();
        } catch (Exception e) {
        }
        this.state = STATE_LOADED;
        EventBus.getDefault().post(new SongLoadedEvent());
    }

    /**
     * Sorts a copy of allTracks with sortTracks and walks it once. A new TagEntry starts whenever
     * the folder differs, ignoring case, from the previous track's folder; otherwise the current
     * entry's count goes up. For example, "/m/rock/a.mp3" and "/m/rock/b.mp3" give one entry with
     * path "m/rock", name "rock" and count 2. Folders that are not adjacent after sorting produce
     * separate entries.
     */
    public void buildFolders() {
        List<Track> sortedTracks = new ArrayList<>();
        sortedTracks.addAll(this.allTracks);
        sortTracks(sortedTracks);
        this.folders.clear();
        String currentFolder = "";
        int folderIndex = -1;
        for (int i = 0; i < sortedTracks.size(); i++) {
            Track track = sortedTracks.get(i);
            File file = new File(track.getPath());
            String path = file.getPath();
            if (path != null) {
                // This drops the leading character and the separator before the file name. For
                // "/m/rock/a.mp3" the file name starts at index 8, so substring(1, 7) gives
                // "m/rock".
                String folderPath = path.substring(1, path.lastIndexOf(file.getName()) - 1);
                if (folderPath != null) {
                    if (!currentFolder.equalsIgnoreCase(folderPath)) {
                        TagEntry tagEntry = new TagEntry();
                        // For "m/rock" the last '/' is at 2, so the name starts at 3 and reads
                        // "rock". For "music" with no '/', lastIndexOf gives -1, so the name
                        // starts at 0 and is the whole path.
                        int nameStart = folderPath.lastIndexOf("/") + 1;
                        if (nameStart < 0) {
                            nameStart = 0;
                        }
                        tagEntry.setName(folderPath.substring(nameStart, folderPath.length()));
                        tagEntry.setPath(folderPath);
                        tagEntry.incrementCount();
                        this.folders.add(tagEntry);
                        folderIndex++;
                        currentFolder = folderPath;
                    } else {
                        // folderIndex always points at the most recently added entry, the one
                        // whose path is held in currentFolder.
                        this.folders.get(folderIndex).incrementCount();
                    }
                }
            }
        }
    }

    /**
     * An empty or null query returns before clearing, so the previous results stay. Matching
     * ignores case, on title or artist.
     */
    public void filterTracks(String query) {
        if (TextUtils.isEmpty(query)) {
            return;
        }
        this.searchResults.clear();
        for (Track track : this.allTracks) {
            // getTitle must not be null here; getArtist may be.
            if (track.getTitle().toLowerCase().contains(query.toLowerCase()) || (track.getArtist() != null && track.getArtist().toLowerCase().contains(query.toLowerCase()))) {
                this.searchResults.add(track);
            }
        }
    }

    /**
     * Finds the album whose id equals the track's album id and returns that album's art. Returns
     * null when none matches or the list is empty.
     */
    public String getAlbumArt(Track track) {
        if (track != null && this.albums != null && this.albums.size() != 0) {
            for (int i = 0; i < this.albums.size(); i++) {
                Album album = this.albums.get(i);
                if (album.getId() == track.getAlbumId()) {
                    return album.getAlbumArt();
                }
            }
            return null;
        }
        return null;
    }

    /**
     * This getter and the ones below return the live lists, not copies. The next load clears and
     * refills these same lists in place.
     */
    public List<Album> getAlbums() {
        return this.albums;
    }

    public List<Track> getOtherTracks() {
        return this.otherTracks;
    }

    public List<Track> getMusicTracks() {
        return this.musicTracks;
    }

    public List<TrackInfo> getArtists() {
        return this.artists;
    }

    /**
     * Builds a new list holding each folder's path, in the same form buildFolders stores it: no
     * leading '/' and no trailing '/'.
     */
    public List<String> getFolderNames() {
        List<String> names = new ArrayList<>();
        for (TagEntry tagEntry : this.folders) {
            names.add(tagEntry.getPath());
        }
        return names;
    }

    public List<TagEntry> getFolders() {
        return this.folders;
    }

    public List<UsageRecord> getGenres() {
        return this.genres;
    }

    public List<Track> getSearchResults() {
        return this.searchResults;
    }

    /**
     * Matches the album name exactly.
     */
    public ArrayList<Track> getTracksByAlbum(String name) {
        ArrayList<Track> tracks = new ArrayList<>();
        for (Track track : this.allTracks) {
            if (track.getAlbum() != null && track.getAlbum().equals(name)) {
                tracks.add(track);
            }
        }
        return tracks;
    }

    /**
     * Matches the artist name, ignoring case; an empty name gives an empty list.
     */
    public ArrayList<Track> getTracksByArtist(String name) {
        ArrayList<Track> tracks = new ArrayList<>();
        if (TextUtils.isEmpty(name)) {
            return tracks;
        }
        for (Track track : this.allTracks) {
            if (name.equalsIgnoreCase(track.getArtist())) {
                tracks.add(track);
            }
        }
        return tracks;
    }

    /**
     * folder must use the form buildFolders stores. For example, "/m/rock/a.mp3" yields "m/rock".
     * The match is case-sensitive, whereas buildFolders groups folders ignoring case.
     */
    public ArrayList<Track> getTracksInFolder(String folder) {
        ArrayList<Track> tracks = new ArrayList<>();
        for (Track track : this.allTracks) {
            String path = track.getPath();
            if (path.substring(1, path.lastIndexOf("/")).equals(folder)) {
                tracks.add(track);
            }
        }
        return tracks;
    }

    /**
     * Matches the genre id that loadTracks sets on each track of a genre.
     */
    public ArrayList<Track> getTracksByGenre(long genreId) {
        ArrayList<Track> tracks = new ArrayList<>();
        for (Track track : this.allTracks) {
            if (genreId == track.getGenreId()) {
                tracks.add(track);
            }
        }
        return tracks;
    }

    /**
     * The year values come from getYears.
     */
    public ArrayList<Track> getTracksByYear(int year) {
        ArrayList<Track> tracks = new ArrayList<>();
        for (Track track : this.allTracks) {
            if (track.getYear() == year) {
                tracks.add(track);
            }
        }
        return tracks;
    }

    /**
     * Returns one of STATE_NONE, STATE_LOADING, STATE_LOADED or STATE_ERROR.
     */
    public int getState() {
        return this.state;
    }

    public List<HitCounter> getYears() {
        return this.years;
    }

    /**
     * Loads only when the state is STATE_NONE or STATE_ERROR. Once a load has succeeded, later
     * calls do nothing, and a reload must go through refresh. After the same load steps as
     * refresh, it sorts years ascending and artists by name. On any exception the state becomes
     * STATE_ERROR and no SongLoadedEvent is posted, which lets a later call retry.
     */
    public void refreshSorted() {
        int currentState = this.state;
        if (currentState != STATE_LOADED && currentState != STATE_LOADING) {
            this.state = STATE_LOADING;
            EventBus.getDefault().post(new TrackLoadingEvent());
            if (!"external".equals("both")) {
                Uri uri = "external".equals("internal") ? MediaStore.Audio.Media.INTERNAL_CONTENT_URI : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                ContentResolver contentResolver = this.context.getContentResolver();
                try {
                    loadAlbums(contentResolver);
                    loadGenres(contentResolver);
                    loadTracks(contentResolver, "external", uri);
                    loadArtists(contentResolver);
                    buildFolders();
                    Collections.sort(this.years, (hitCounter, hitCounter2) -> {
                        // Ascending by year; comparing rather than subtracting keeps the order
                        // right for any int values.
                        if (hitCounter.getYear() == hitCounter2.getYear()) {
                            return 0;
                        }
                        return hitCounter.getYear() > hitCounter2.getYear() ? 1 : -1;
                    });
                    // String.compareTo is case-sensitive, so "Zed" sorts before "abba". Every
                    // artist name must be non-null here.
                    Collections.sort(this.artists, (trackInfo, trackInfo2) -> trackInfo.getName().compareTo(trackInfo2.getName()));
                } catch (SecurityException e) {
                    e.printStackTrace();
                    this.state = STATE_ERROR;
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    this.state = STATE_ERROR;
                    return;
                }
                this.state = STATE_LOADED;
                EventBus.getDefault().post(new SongLoadedEvent());
            }
        }
    }
}

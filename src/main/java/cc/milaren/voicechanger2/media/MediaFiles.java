/*
 * Static helpers for the audio and recording screens. They pick free file names in the studio and
 * record directories, list a folder's subfolders and audio files, build the parent chain of a path
 * and turn a picked file into a Track. resolveTrack prefers the MediaStore row that matches the
 * path and otherwise reads the file's own tags through createMetadataCursor, whose row layout must
 * match the projection it is given. The remaining methods check preferences and the platform for
 * ad timing, launch counting and premium state, and each opens its own PreferenceStore. The class
 * itself keeps no state.
 */
package cc.milaren.voicechanger2.media;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.zip.CRC32;

import cc.milaren.voicechanger2.music.model.FileItem;
import cc.milaren.voicechanger2.music.model.Track;
import cc.milaren.voicechanger2.model.MediaLibrary;

public class MediaFiles {
    // Builds a single-row cursor from the file's own tags, with a negative id taken from the path's CRC.
    private static Cursor createMetadataCursor(String path, String[] columns) {
        // The columns come from the caller, but the row values below are placed by index, so they
        // assume resolveTrack's projection order: _id, title, artist, album, album_id, year,
        // track, _data, duration.
        MatrixCursor cursor = new MatrixCursor(columns);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        // A failed setDataSource is ignored. If no duration can be read afterward, no row is added
        // and the cursor comes back empty.
        try {
            mediaMetadataRetriever.setDataSource(path);
        } catch (Exception ignored) {
        }
        String title = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
        String album = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
        String artist = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            // The retriever is released once the four tags are read, and a failure here is ignored
            // so the cursor is still returned.
            mediaMetadataRetriever.release();
        } catch (Exception ignored) {
        }
        // Duration decides whether the file counts as readable audio; without it the caller sees
        // no rows and builds its fallback Track.
        if (duration != null) {
            CRC32 crc32 = new CRC32();
            crc32.update(path.getBytes());
            // CRC32 yields 0 to 4294967295, so the id runs from -2 down to -4294967297 and is
            // always below zero; a CRC of 5 gives -7. Title starts null, artist and album start
            // empty, and album_id, year and track start at zero.
            Object[] row = {(crc32.getValue() + 2L) * -1L, null, "", "", 0, 0, 0, path, 0};
            if (title != null) {
                row[1] = title;
            }
            if (artist != null) {
                row[2] = artist;
            }
            if (album != null) {
                row[3] = album;
            }
            if (duration != null) {
                // The duration tag is parsed as a base-10 millisecond count; a non-numeric tag
                // would throw NumberFormatException here.
                row[8] = Long.parseLong(duration, 10);
            }
            cursor.addRow(row);
        }
        return cursor;
    }


    // Appends " (n)" until no file of that name exists, giving up at 1000.
    public static String uniqueAudioName(String name,boolean isWaveFormat) {
        String extension;
        if (isWaveFormat) {
            extension = ".wav";
        } else {
            extension = ".mp3";
        }
        // Only the studio directory is checked, and the returned name has no extension. With
        // "take.wav" and "take (1).wav" present, the loop stops at index 2 and the result is "take
        // (2)".
        if (new File(AppConstants.studioDirectoryWithSlash + name + extension).exists()) {
            int index = 1;
            // The increment sits inside the condition, so the body is empty. When index reaches
            // 1000 the loop ends and " (1000)" is used without a further check.
            while (new File(AppConstants.studioDirectoryWithSlash + name + " (" + index + ")" + extension).exists() && (index = index + 1) != 1000) {
            }
            name = name + " (" + index + ")";
        }
        return name;
    }

    // Folders first, then audio files, each sorted by name; hidden entries are skipped.
    public static List<FileItem> listAudioFiles(final Context context, String directory) {
        // Extensions are matched exactly and case-sensitively, so "song.MP3" is left out.
        List extensions = new ArrayList<String>();
        extensions.add("mp3");
        extensions.add("wav");
        extensions.add("wma");
        extensions.add("aac");
        extensions.add("flac");
        // Folder names are stored without their leading slash, hence substring(1) when marking a
        // folder as selected.
        List<String> folderNames = MediaLibrary.getInstance().getFolderNames();
        List items = new ArrayList();
        List folders = new ArrayList();
        List audioFiles = new ArrayList();
        // listFiles returns null for a missing or unreadable directory, which yields an empty
        // list.
        File[] listFiles = new File(directory).listFiles();
        if (listFiles != null) {
            // String.compareTo orders by character code, so uppercase names sort before lowercase
            // ones, and this order carries into both the folder group and the file group.
            Arrays.sort(listFiles, new Comparator<File>() {
                @Override
                public int compare(File file, File file2) {
                    return file.getName().compareTo(file2.getName());
                }
            });
            for (int i = 0; i < listFiles.length; i++) {
                if (!listFiles[i].getName().startsWith(".")) {
                    if (listFiles[i].isDirectory()) {
                        FileItem folder = new FileItem(listFiles[i].getAbsolutePath(), listFiles[i].getName(), true);
                        if (folderNames.contains(listFiles[i].getAbsolutePath().substring(1))) {
                            folder.setSelected(true);
                        }
                        folders.add(folder);
                    } else if (listFiles[i].getName().lastIndexOf(".") != -1 && extensions.contains(listFiles[i].getName().substring(listFiles[i].getName().lastIndexOf(".") + 1))) {
                        audioFiles.add(new FileItem(listFiles[i].getAbsolutePath(), listFiles[i].getName(), false));
                    }
                }
            }
            items.addAll(folders);
            items.addAll(audioFiles);
        }
        return items;
    }


    // The given path and its parent directories up to the storage root, root first.
    public static List<File> pathChain(String path) {
        List<File> arrayList = new ArrayList();
        File file = new File(path);
        arrayList.add(file);
        // The walk stops only at externalStorageRoot or at a top-level path. With root R,
        // "R/Music/a.mp3" gives [R, R/Music, R/Music/a.mp3], and "/other/a.mp3" gives
        // [/other, /other/a.mp3].
        while (!file.getAbsolutePath().equals(AppConstants.externalStorageRoot) && file.getAbsolutePath().lastIndexOf("/") > 0) {
            file = new File(file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf("/")));
            arrayList.add(0, file);
        }
        return arrayList;
    }


    /**
     * Uses the same numbering as uniqueAudioName but in the record directory, with the extension
     * passed without its dot. With "memo.m4a" present and no "memo (1).m4a", the result is "memo
     * (1)".
     */
    public static String uniqueFileName(String name,String extension) {
        if (new File(AppConstants.recordDirectoryWithSlash + name + "." + extension).exists()) {
            int index = 1;
            String prefix = AppConstants.recordDirectoryWithSlash + name + " (";
            while (new File(prefix + index + ")." + extension).exists() && (index = index + 1) != 1000) {
            }
            name = name + " (" + index + ")";
        }
        return name;
    }


    // Looks the file up in MediaStore first, then falls back to reading its tags directly.
    public static Track resolveTrack(FileItem item, Context context) {
        Track track;
        // The item's path is matched against the MediaStore _data column.
        Cursor mediaCursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data = ?", new String[]{item.getPath()}, null);
        // A null cursor or no matching MediaStore row sends the lookup to the file's own tags, and
        // the cursor is closed before that path continues.
        if (mediaCursor == null || !mediaCursor.moveToFirst()) {
            if (mediaCursor != null) {
                mediaCursor.close();
            }
            File file = new File(item.getPath());
            // A file-scheme Uri is read through createMetadataCursor. A content-scheme Uri is
            // queried through the resolver instead, with a SecurityException treated as no result.
            Uri fileUri = Uri.fromFile(file);
            if (fileUri == null) {
                Track fallback = new Track(file.getAbsolutePath().hashCode(), file.getAbsolutePath());
                fallback.setTitle(item.getName());
                return fallback;
            }
            // This projection fixes the column order that createMetadataCursor fills by index.
            String[] projection = {"_id", "title", "artist", "album", "album_id", "year", "track", "_data", "duration"};
            Cursor metadataCursor;
            if (fileUri.getScheme().equals("content")) {
                try {
                    metadataCursor = context.getContentResolver().query(fileUri, projection, null, null, null);
                } catch (SecurityException ignored) {
                    metadataCursor = null;
                }
            } else {
                metadataCursor = null;
            }
            if (fileUri.getScheme().equals("file")) {
                metadataCursor = createMetadataCursor(fileUri.getPath(), projection);
            }
            track = null;
            if (metadataCursor != null) {
                if (metadataCursor.moveToNext()) {
                    // Only the first row is used. For a tag-built cursor, the id is the negative
                    // CRC-based value.
                    track = new Track(metadataCursor.getInt(metadataCursor.getColumnIndex("_id")), metadataCursor.getString(metadataCursor.getColumnIndex("_data")));
                    track.setTitle(metadataCursor.getString(metadataCursor.getColumnIndex("title")));
                    track.setArtist(metadataCursor.getString(metadataCursor.getColumnIndex("artist")));
                    track.setAlbum(metadataCursor.getString(metadataCursor.getColumnIndex("album")));
                    track.setAlbumId(metadataCursor.getLong(metadataCursor.getColumnIndex("album_id")));
                    track.setDuration(metadataCursor.getInt(metadataCursor.getColumnIndex("duration")));
                    // Album art comes from MediaLibrary, using the Track as filled so far.
                    track.setAlbumArt(MediaLibrary.getInstance().getAlbumArt(track));
                }
                metadataCursor.close();
            }
            // Reached when the cursor was null or empty. The fallback uses the path's hashCode as
            // its id and the list item's name as its title, and sets no duration.
            if (track == null) {
                track = new Track(file.getAbsolutePath().hashCode(), file.getAbsolutePath());
                track.setTitle(item.getName());
            }
            return track;
        }
        // The MediaStore path copies only id, duration and title; artist, album and art are not
        // set here.
        int id = mediaCursor.getInt(mediaCursor.getColumnIndex("_id"));
        int duration = mediaCursor.getInt(mediaCursor.getColumnIndex("duration"));
        String title = mediaCursor.getString(mediaCursor.getColumnIndex("title"));
        Track found = new Track(id, item.getPath());
        found.setDuration(duration);
        found.setTitle(title);
        mediaCursor.close();
        return found;
    }


    public static boolean isDevelopmentEnabled(Context context) {
        // Reads the system developer-options flag. A missing setting counts as 0, so the result is
        // false.
        return Settings.Secure.getInt(context.getApplicationContext().getContentResolver(), "development_settings_enabled", 0) != 0;
    }

    public static boolean isOverAdsGap(Context context) {
        PreferenceStore preferences = new PreferenceStore(context);
        // The milliseconds elapsed since the stored interstitial time must exceed
        // AdConfig.interstitialDelay. With nothing stored, the default 0 makes the elapsed time
        // the whole current epoch value.
        return System.currentTimeMillis() - preferences.getLong(PreferenceStore.lastAdsTimeKey, 0L) > AdConfig.interstitialDelay;
    }

    public static boolean isOverHomeAdsGap(Context context) {
        PreferenceStore preferences = new PreferenceStore(context);
        // Makes the same check for the home native ad, using its own key and AdConfig.nativeDelay.
        return System.currentTimeMillis() - preferences.getLong(PreferenceStore.lastHomeAdsKey, 0L) > AdConfig.nativeDelay;
    }

    // Counts calls and reports true from the fourth call on.
    public static boolean isLaunchLimitReached(Context context) {
        PreferenceStore preferences = new PreferenceStore(context);
        int count = preferences.getInt(PreferenceStore.launchCountKey, 0);
        // The stored count stops at 3, so it is written only on the first three calls.
        if (count < 3) {
            preferences.putInt(PreferenceStore.launchCountKey, count + 1);
            return false;
        }
        return true;
    }

    // The trial lasts one hour.
    public static boolean isTrialActive(Context context) {
        // The stored value is a start timestamp in milliseconds. With none stored, the default 0
        // keeps the trial inactive.
        return System.currentTimeMillis() - new PreferenceStore(context).getLong("premium_trial", 0L) < 3600000;
    }

    public static boolean isPremium(Context context) {
        PreferenceStore preferences = new PreferenceStore(context);
        // The non-short-circuit | reads all three flags, and any one of them being true is enough.
        return preferences.getBoolean("premium", false) | preferences.getBoolean("premium_monthly", false) | preferences.getBoolean("premium_yearly", false);
    }

    public static boolean isAndroid11OrLater() {
        // Q is API 29, so this is true from API 30 on.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.Q;
    }

    public static boolean hasPremiumAccess(Context context) {
        PreferenceStore preferences = new PreferenceStore(context);
        // Either a paid flag or a trial started less than an hour ago grants access.
        return preferences.getBoolean("premium", false) | preferences.getBoolean("premium_monthly", false) | preferences.getBoolean("premium_yearly", false) | (System.currentTimeMillis() - preferences.getLong("premium_trial", 0L) < 3600000);
    }

    public static boolean hasPaidPlan(Context context) {
        PreferenceStore preferences = new PreferenceStore(context);
        // Checks the same flags as isPremium, without the trial.
        return preferences.getBoolean("premium", false) | preferences.getBoolean("premium_monthly", false) | preferences.getBoolean("premium_yearly", false);
    }
}

/*
 * Static paths, file-name rules and option tables used when recording and saving audio. The
 * directory fields are computed once, when the class loads, from the external storage root. On
 * Android 11 or later, as reported by MediaFiles.isAndroid11OrLater, they point inside the Music
 * folder; on older versions they sit directly under the root. Most fields are non-final, so
 * reassigning a folder name later does not rebuild the directory strings already computed from it.
 */
package cc.milaren.voicechanger2.media;

import android.os.Environment;

import cc.milaren.voicechanger.R;

public class AppConstants {
    public static final String externalStorageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String recordFolderName = "Voice Changer Record";
    public static String studioFolderName = "Voice Changer Studio";
    public static String recordFolderMusicPath = Environment.DIRECTORY_MUSIC + "/" + recordFolderName;
    public static String studioFolderMusicPath = Environment.DIRECTORY_MUSIC + "/" + studioFolderName;
    /**
     * Example: on Android 11 or later this is <root>/Music/Voice Changer Record; on older versions
     * it is <root>/Voice Changer Record.
     */
    public static String recordDirectory = (MediaFiles.isAndroid11OrLater()) ? Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + recordFolderMusicPath : Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + recordFolderName;
    /**
     * Holds the same path as recordDirectory plus a trailing slash, so a file name can be appended
     * directly. If the folder changes, both fields must change together.
     */
    public static String recordDirectoryWithSlash = (MediaFiles.isAndroid11OrLater()) ? Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + recordFolderMusicPath + "/" : Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + recordFolderName + "/";
    public static String studioDirectory = (MediaFiles.isAndroid11OrLater()) ? Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + studioFolderMusicPath : Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + studioFolderName;
    public static String studioDirectoryWithSlash = (MediaFiles.isAndroid11OrLater()) ? Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + studioFolderMusicPath + "/" : Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + studioFolderName + "/";
    public static String superEffectRecordFolder = "Super Effect Record";
    public static String superEffectEditedFolder = "Super Effect Edited";
    public static String currentFilePath;
    /**
     * In Java source, entries such as "\\n" are two-character strings (a backslash and a letter),
     * not control characters. "\0" is the real NUL character, and "\\" is a single backslash.
     */
    public static String[] illegalFileNameChars = new String[]{"/", "\\n", "\\r", "\\t", "\0", "\\f", "`", "?", "*", "\\", "<", ">", "|", "\"", ":"};
    public static int[] formatNameResIds = new int[]{
            R.string.music,
            R.string.ringtone,
            R.string.alarm,
            R.string.none
    };
    public static String[] formatNames = new String[]{
            "MP3",
            "M4A",
            "OGG"
    };
    /**
     * The three bit-rate arrays are parallel by index. For example, index 2 is "128 kbps",
     * R.id.kbps128 and 128. qualityNameResIds below also has six entries.
     */
    public static String[] bitRateLabels = new String[]{"32 kbps", "96 kbps", "128 kbps", "192 kbps", "256 kbps", "320 kbps"};
    public static int[] bitRateViewIds = new int[]{R.id.kbps32, R.id.kbps96, R.id.kbps128, R.id.kbps192, R.id.kbps256, R.id.kbps320};
    public static int[] bitRateValues = new int[]{32, 96, 128, 192, 256, 320};
    public static int[] qualityNameResIds = new int[]{
            R.string.lowest_quality,
            R.string.low_quality,
            R.string.medium_quality,
            R.string.standard_quality,
            R.string.high_quality,
            R.string.cd_quality
    };
}

/*
 * Wraps the app's default SharedPreferences and names the keys used for voice effects, rating
 * prompts, ad timing and recording options. One Editor is created in the constructor and reused by
 * every put method. Each put calls apply(), which updates the in-memory values at once and writes
 * to disk in the background, so a later get on the same preferences already sees the new value.
 * getFileType and getMusicPosition clamp stored values to a range and fall back to 0.
 */
package cc.milaren.voicechanger2.media;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public class PreferenceStore {
    /**
     * The key strings are non-final statics. Changing one leaves any data saved under the old key
     * unread.
     */
    public static String girlUseAdvanceKey = "effectGirlUseAdvance";
    public static String girlTotalKey = "effectGirlTotal";
    public static String girlPitchKey = "effectGirlPitch";
    public static String girlMidKey = "effectGirlMid";
    public static String girlTrebleKey = "effectGirlTreble";
    public static String boyUseAdvanceKey = "effectBoyUseAdvance";
    public static String boyTotalKey = "effectBoyTotal";
    public static String boyPitchKey = "effectBoyPitch";
    public static String boyMidKey = "effectBoyMid";
    public static String boyTrebleKey = "effectBoyTreble";
    public static String rateAgreeKey = "rate_agree";
    public static String rateLaterKey = "rate_later";
    public static String rateLastTimeKey = "rate_last_time";
    public static String rateRatedKey = "rate_rated";
    public static String rateFirstTimeKey = "rate_first_time";
    public static String lastAdsTimeKey = "last_ads_time";
    public static String lastHomeAdsKey = "last_home_ads";
    public static String timeHomeAdsKey = "time_home_ads";
    public static String launchCountKey = "launch_count";
    public static String fileTypeKey = "fileType";
    public static String bitRateKey = "bitRate";
    public static String recordLimitKey = "recordLimit";
    public static String screenOnKey = "screenon";
    public static String recordTypeMusicKey = "record_type_music";
    public static String recordTypeRingtoneKey = "record_type_ringtone";
    public static String recordTypeAlarmKey = "record_type_alarm";
    public static String recordTypePodcastKey = "record_type_podcast";

    public static String effectTypeMusicKey = "effect_type_music";
    public static String effectTypeRingtoneKey = "effect_type_ringtone";
    public static String effectTypeAlarmKey = "effect_type_alarm";
    public static String effectTypePodcastKey = "effect_type_podcast";
    public static String effectReverbKey = "effectReverb";
    public static String effectEchoKey = "effectEcho";
    public static String effectEchoNKey = "effectEchoN";
    public static String effectMidKey = "effectMid";
    public static String effectBassKey = "effectBass";
    public static String musicPosKey = "effect_music_pos";
    public static String speedUseAdvanceKey = "effect_speed_use_advance";
    public static String speedLevelKey = "effectSpeedLvl";
    public static String effectSpeedKey = "effectSpeed";
    public static String effectPitchKey = "effectPitch";
    public static String reduceNewKey = "effect_reduce_new";
    public static String karaokeAdvanceKey = "effect_karaoke_advance";
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public PreferenceStore(Context context) {
        // Uses the application context, so the store holds no reference to an Activity.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        editor = preferences.edit();

    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public int getSavedQuality() {
        // Reads the literal key "saved_quality", which is not among the named key fields. The
        // default is 1.
        return preferences.getInt("saved_quality", 1);
    }

    /**
     * On Android 11 or later this always returns 0, whatever is stored. Otherwise a stored value
     * outside 0..3, such as 5, also returns 0.
     */
    public int getFileType() {
        if (MediaFiles.isAndroid11OrLater()) {
            return 0;
        } else {
            int type = preferences.getInt(fileTypeKey, 0);
            return (type >= 0 && type <= 3) ? type : 0;
        }
    }
    public int getInt(String keyId, int defaultValue) {
        return preferences.getInt(keyId, defaultValue);
    }

    /**
     * Stored positions outside 0..7, such as -1 or 8, are returned as 0.
     */
    public int getMusicPosition() {
        int pos = preferences.getInt(musicPosKey, 0);
        return (pos >= 0 && pos <= 7) ? pos : 0;
    }

    public long getLong(String keyId, long defaultValue) {
        return preferences.getLong(keyId, defaultValue);
    }

    public void putBoolean(String keyId, boolean value) {
        editor.putBoolean(keyId, value);
        editor.apply();
    }

    public void putInt(String keyId, int value) {
        editor.putInt(keyId, value);
        editor.apply();
    }

    /**
     * No range check is done here. A value such as 9 is saved, but getMusicPosition reads it back
     * as 0.
     */
    public void setMusicPosition(int position) {
        editor.putInt(musicPosKey, position).apply();
    }

    public void putLong(String keyId, long value) {
        editor.putLong(keyId, value);
        editor.apply();
    }
}

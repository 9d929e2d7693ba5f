/*
 * Audio helpers. deleteFiles removes MediaStore audio rows and their files on disk. The to*
 * methods map integer slider positions to float effect parameters. Most gain mappings share one
 * piecewise rule: position/10 below 5 is divided by 5, giving 0 up to just under 1, and from 5
 * upward it is shifted down by 4. Both branches meet at position 50, which gives 1.0.
 */
package cc.milaren.voicechanger2.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.Collections;

public class AudioUtils {

    /**
     * The entries of paths are bound to the "_ID IN (?,?,...)" placeholders, so they must be
     * MediaStore _ID values as strings, not file paths. The matching rows are queried first so
     * their DATA column (the file path) can be read. The rows are then deleted, and each file is
     * then removed from disk. If a file fails with SecurityException or NullPointerException, for
     * example when its DATA is null, it is skipped. The toast reports paths.length, the number of
     * ids requested, not the number of files actually deleted.
     */
    public static void deleteFiles(Context mContext, String[] paths) {
        String mColumns[] = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA};
        String where = MediaStore.Audio.Media._ID + " IN " + String.format("(%s)", TextUtils.join(",", Collections.nCopies(paths.length, "?")));

        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mColumns, where, paths, null);
            if (cursor != null) {
                mContext.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, where, paths);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String name = cursor.getString(1);
                    try {
                        File f = new File(name);
                        if (f.delete()) {
                            cursor.moveToNext();
                            continue;
                        }
                        cursor.moveToNext();
                    } catch (SecurityException ex) {
                        cursor.moveToNext();
                    } catch (NullPointerException ignored) {
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
            mContext.getContentResolver().notifyChange(Uri.parse("content://media"), null);
            ToastUtils.showShortToast(mContext, paths.length + "Files deleted");
        } catch (SecurityException ignored) {
            if (cursor != null) cursor.close();

        }
    }

    /**
     * Worked example: mid 30 → 3.0 → 0.6, and mid 80 → 8.0 → 4.0.
     */
    public static Float toMidGain(int mid) {
        float value = mid / 10f;
        if (value < 5f) return value / 5f;
        return value - 4;
    }

    public static Float toTrebleGain(int treble) {
        float value = treble / 10f;
        if (value < 5f) return value / 5f;
        return value - 4;
    }

    public static Float toBassGain(int base) {
        float value = base / 10f;
        if (value < 5f) return value / 5f;
        return value - 4;
    }

    /**
     * Position 50 gives 0 semitones, and every 4 steps is one semitone. Examples: 0 → -12.5 and
     * 100 → 12.5.
     */
    public static Float toPitchSemitones(int pitch) {
        return pitch / 4f - 12.5f;
    }

    /**
     * Speed 100 gives 1.0, the unchanged rate, and 50 gives 0.5.
     */
    public static Float toScaleFactor(int speed) {
        return speed / 100f;
    }

    /**
     * Below 5, this maps to 0.375 up to just under 1.0 instead of 0 to 1. Examples: echo 0 → 0.375
     * and echo 40 → 0.875. From 50 upward it follows the common rule, so 50 → 1.0.
     */
    public static Float toEchoGain(int echo) {
        float value = echo / 10f;
        if (value < 5f) return (value / 8f) + 0.375f;
        return value - 4;
    }

    public static Float toReverbGain(int reverb) {
        float value = reverb / 10f;
        if (value < 5f) return value / 5f;
        return value - 4;

    }

    /**
     * The test uses <=, so reduce 50 takes the first branch: 5/5 = 1.0. That equals 5 - 4, so the
     * results match the other gain mappings.
     */
    public static Float toLimitedGain(int reduce) {
        float value = reduce / 10f;
        if (value <= 5f) return value / 5f;
        return value - 4;
    }
}

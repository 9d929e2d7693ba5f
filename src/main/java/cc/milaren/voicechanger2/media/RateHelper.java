/*
 * Decides whether to show the rating dialog from flags kept in PreferenceStore. The first call
 * only clears the first-time flag and returns. A declined or already-rated state stops the dialog.
 * A "later" state shows it only once enough time has passed since the stored last time.
 */
package cc.milaren.voicechanger2.media;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import cc.milaren.voicechanger2.dialog.RateDialogFragment;

public class RateHelper {

    public static void showRateDialogIfNeeded(FragmentManager fragmentManager, Context context) {
        PreferenceStore preferenceStore = new PreferenceStore(context);
        boolean agree = preferenceStore.getBoolean(PreferenceStore.rateAgreeKey, true);
        boolean firstTime = preferenceStore.getBoolean(PreferenceStore.rateFirstTimeKey, true);
        boolean rated = preferenceStore.getBoolean(PreferenceStore.rateRatedKey, false);
        if (firstTime) {
            // On the very first call nothing is shown, so the dialog can appear from the second
            // call onward at the earliest.
            preferenceStore.putBoolean(PreferenceStore.rateFirstTimeKey, false);
            return;
        }
        if (!agree) return;

        if (rated) return;
        RateDialogFragment fragment;
        fragment = new RateDialogFragment();
        // Rate dialog
        boolean later = preferenceStore.getBoolean(PreferenceStore.rateLaterKey, true);
        if (later) {
            // Show again only after 100,000,000 ms (about 28 hours)
            long lastTimeRate = preferenceStore.getLong(PreferenceStore.rateLastTimeKey, 0);
            long timeDelay = System.currentTimeMillis() - lastTimeRate;
            // 1000 * 1000 * 100 fits in an int. If no last time was ever stored, the default 0
            // makes the difference the full current epoch time, so the dialog shows.
            if (timeDelay > 1000 * 1000 * 100) {
                fragment.show(fragmentManager, "rate");
            }
        } else {
            fragment.show(fragmentManager, "rate");
        }
    }

}

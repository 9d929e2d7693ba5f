/*
 * Dialog fragment with three answer buttons, each writing to PreferenceStore before it dismisses.
 * The rate button also opens the app's store page, trying the market scheme first and the web page
 * when no app takes it.
 */
package cc.milaren.voicechanger2.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.media.PreferenceStore;

/**
 * The rate prompt RateHelper shows. Each answer writes the preferences RateHelper reads: rate now
 * and no thanks stop the prompt for good, later puts it off.
 */
public class RateDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_rate, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PreferenceStore preferenceStore = new PreferenceStore(requireContext());
        view.findViewById(R.id.btn_rate).setOnClickListener(v -> {
            // rateRatedKey is written before the store opens, so the prompt stays off even if
            // opening the store page fails.
            preferenceStore.putBoolean(PreferenceStore.rateRatedKey, true);
            openStorePage();
            dismiss();
        });
        view.findViewById(R.id.btn_later).setOnClickListener(v -> {
            preferenceStore.putBoolean(PreferenceStore.rateLaterKey, true);
            // Later also stores the current time, which is where the wait before the next prompt
            // is measured from.
            preferenceStore.putLong(PreferenceStore.rateLastTimeKey, System.currentTimeMillis());
            dismiss();
        });
        view.findViewById(R.id.btn_no).setOnClickListener(v -> {
            // No thanks stores rateAgreeKey as false rather than marking the app as rated.
            preferenceStore.putBoolean(PreferenceStore.rateAgreeKey, false);
            dismiss();
        });
    }

    /** The same store page as the drawer's rate item. */
    private void openStorePage() {
        String appPackageName = requireContext().getPackageName();
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        // NO_HISTORY keeps the store out of this app's back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it as a task of its own.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // When no app handles market: links, the same details page opens over http instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
}

/*
 * Checks two things in SettingsActivity. First, the recording-quality summary line follows the
 * choice made in RecordQualityDialog and the stored bitrate key. Second, the rate, more-apps and
 * remove-ads rows start the expected intents. The remove-ads button is hidden by the stored
 * premium flag, not by the result code UpdatePremiumActivity returns.
 */
package cc.milaren.voicechanger2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.UI.activity.SettingsActivity;
import cc.milaren.voicechanger2.UI.activity.UpdatePremiumActivity;
import cc.milaren.voicechanger2.dialog.RecordQualityDialog;
import cc.milaren.voicechanger2.media.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void qualitySummaryFollowsTheQualityDialog() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextView summary = settings.findViewById(R.id.recordQualitySub);
        // With nothing stored, the summary shows the medium 128 kbps MP3 setting.
        assertEquals("MP3 - Medium quality: 128 kbps", summary.getText().toString());

        settings.findViewById(R.id.recordQuality).performClick();
        // Idling attaches the dialog fragment, so it can be found under the "mydialog" tag.
        shadowOf(Looper.getMainLooper()).idle();
        RecordQualityDialog dialog = (RecordQualityDialog) settings.getSupportFragmentManager().findFragmentByTag("mydialog");
        ((RadioGroup) dialog.getView().findViewById(R.id.bitrateGroup)).check(R.id.kbps256);
        // Choosing 256 kbps stores 4 under bitRateKey (2 is only the read default) and rewrites
        // the summary without reopening the screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, new PreferenceStore(settings).getInt(PreferenceStore.bitRateKey, 2));
        assertEquals("MP3 - High quality: 256 kbps", summary.getText().toString());
    }

    @Test
    public void rowsSendIntentsAndRemoveAdsHidesOncePaid() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(settings);
        settings.findViewById(R.id.rate).performClick();
        // The rate row opens the store details page for the app's package through a market: URI.
        assertEquals("market://details?id=cc.milaren.voicechanger", shadow.getNextStartedActivity().getDataString());
        settings.findViewById(R.id.moreApp).performClick();
        assertTrue(shadow.getNextStartedActivity().getDataString().startsWith("market://dev?id="));

        View removeAds = settings.findViewById(R.id.btn_purchase_premium);
        removeAds.performClick();
        // Remove ads starts UpdatePremiumActivity for a result; the same OK result is replayed
        // before and after the premium flag is written, so only the flag decides visibility.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(UpdatePremiumActivity.class.getName(), request.intent.getComponent().getClassName());
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        assertEquals("unpaid: the button stays", View.VISIBLE, removeAds.getVisibility());
        new PreferenceStore(RuntimeEnvironment.getApplication()).putBoolean("premium", true);
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        assertEquals(View.GONE, removeAds.getVisibility());
    }
}

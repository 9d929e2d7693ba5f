/*
 * Drives the launch and home screens under Robolectric and checks where each control leads.
 * Started activities are read back from the shadow and fragments by tag, and PreferenceStore
 * values are set directly to choose a branch. Tests flush the main looper with idle before reading
 * results, since dialogs and fragment commits land as posted work. The rate test depends on launch
 * order, because each MainActivity reads the rate keys that earlier launches and
 * RateDialogFragment wrote.
 */
package cc.milaren.voicechanger2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.UI.activity.AudioPickerActivity;
import cc.milaren.voicechanger2.UI.activity.MainActivity;
import cc.milaren.voicechanger2.UI.activity.MyStudioActivity;
import cc.milaren.voicechanger2.UI.activity.PolicyRequestActivity;
import cc.milaren.voicechanger2.UI.activity.PrivacyPolicyActivity;
import cc.milaren.voicechanger2.UI.activity.RecordActivity;
import cc.milaren.voicechanger2.UI.activity.SettingsActivity;
import cc.milaren.voicechanger2.UI.activity.SplashActivity;
import cc.milaren.voicechanger2.UI.activity.UpdatePremiumActivity;
import cc.milaren.voicechanger2.dialog.FreeTrialAloneDialog;
import cc.milaren.voicechanger2.dialog.PremiumDialog;
import cc.milaren.voicechanger2.dialog.RateDialogFragment;
import cc.milaren.voicechanger2.media.AdConfig;
import cc.milaren.voicechanger2.media.PreferenceStore;
import cc.milaren.voicechanger2.model.MediaLibrary;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private PreferenceStore prefs;

    @Before
    public void setUp() {
        TestMedia.install();
        prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
    }

    /** The Toolbar's back arrow. */
    static View navigationButton(Toolbar toolbar) {
        // Returns the first ImageButton child; a toolbar without one fails the test with an
        // AssertionError.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) return toolbar.getChildAt(i);
        }
        throw new AssertionError("no navigation button");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String nextStarted(AppCompatActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Gives the started activity's class name, or the action for an implicit intent with no
        // component, or null when nothing was started; each call consumes one started intent.
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    @Test
    public void laterRunsGoHomeAfterSplashAndPolicyOpensFromConsent() {
        // Set to 5 first, so reading 70 afterwards proves that SplashActivity applied the Remote
        // Config defaults.
        AdConfig.interstitialLimit = 5;
        // With agree_policy already stored, 2.5 s of clock must take the splash screen to
        // MainActivity.
        prefs.putBoolean("agree_policy", true);
        AppCompatActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("Remote Config defaults reach AdConfig", 70, AdConfig.interstitialLimit);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(MainActivity.class.getName(), nextStarted(splash));

        AppCompatActivity consent = Robolectric.buildActivity(PolicyRequestActivity.class).setup().get();
        consent.findViewById(R.id.btn_policy).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), nextStarted(consent));
        AppCompatActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        WebView webView = policy.findViewById(R.id.wv_policy);
        assertEquals("file:///android_asset/policy.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Privacy Policy", policy.getTitle().toString());
        // The toolbar's navigation button must finish the policy screen.
        navigationButton(policy.findViewById(R.id.toolBar)).performClick();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void homeOpensEachScreenAndPreloadsTheLibrary() throws InterruptedException {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The library loads on another thread, so Await polls until MediaLibrary reports
        // STATE_LOADED.
        Await.until(() -> MediaLibrary.getInstance().getState() == MediaLibrary.STATE_LOADED);
        assertEquals(MediaLibrary.STATE_LOADED, MediaLibrary.getInstance().getState());
        idle();
        // buttons and screens are parallel arrays: button i must start screens[i], and each check
        // consumes that one intent.
        int[] buttons = {R.id.recordButton, R.id.myStudioButton, R.id.audioPickerButton, R.id.settingButton};
        Class<?>[] screens = {RecordActivity.class, MyStudioActivity.class, AudioPickerActivity.class, SettingsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(home));
        }
    }

    @Test
    public void drawerCardsSendTheirIntents() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = home.findViewById(R.id.drawerLayout);
        home.findViewById(R.id.btn_navigation).performClick();
        // The drawer's slide advances through computeScroll, so 50 steps of 20 ms of clock, one
        // second in all, each followed by computeScroll, let it settle open.
        for (int frame = 0; frame < 50; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        home.findViewById(R.id.rate).performClick();
        // Rate opens the store by market URI; share wraps an ACTION_SEND in the started intent's
        // EXTRA_INTENT; more apps opens a market dev page.
        assertEquals("market://details?id=cc.milaren.voicechanger", shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.share).performClick();
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=cc.milaren.voicechanger"));
        home.findViewById(R.id.moreApp).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("market://dev?id="));
        home.findViewById(R.id.privacyPolicy).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), nextStarted(home));
    }

    @Test
    public void premiumButtonFollowsPaidPlanAndTrial() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        home.findViewById(R.id.btn_purchase_premium).performClick();
        assertEquals(UpdatePremiumActivity.class.getName(), nextStarted(home));

        // With a trial time of now, the same button shows FreeTrialAloneDialog under the tag
        // dialog instead of starting the premium screen.
        prefs.putLong("premium_trial", System.currentTimeMillis());
        home.findViewById(R.id.btn_purchase_premium).performClick();
        idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("dialog") instanceof FreeTrialAloneDialog);

        MainActivity paidHome = Robolectric.buildActivity(MainActivity.class).setup().get();
        // premium is stored after paidHome is built, so the button must read it at click time to
        // show PremiumDialog.
        prefs.putBoolean("premium", true);
        paidHome.findViewById(R.id.btn_purchase_premium).performClick();
        idle();
        assertTrue(paidHome.getSupportFragmentManager().findFragmentByTag("dialog") instanceof PremiumDialog);
    }

    @Test
    public void ratePromptShowsFromTheSecondLaunchUntilAnswered() {
        // The first launch only clears rateFirstTimeKey and shows no prompt.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertNull(first.getSupportFragmentManager().findFragmentByTag("rate"));
        assertFalse(prefs.getBoolean(PreferenceStore.rateFirstTimeKey, true));

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        Fragment rate = second.getSupportFragmentManager().findFragmentByTag("rate");
        assertTrue(rate instanceof RateDialogFragment);
        // Later stores the current time, so a launch right after must not prompt, following the
        // one-day wait named in the message.
        rate.getView().findViewById(R.id.btn_later).performClick();
        idle();
        assertTrue(prefs.getLong(PreferenceStore.rateLastTimeKey, 0) > 0);
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertNull("later waits a day", later.getSupportFragmentManager().findFragmentByTag("rate"));

        // Zeroing the last time puts the wait far in the past, so the prompt returns; rating then
        // opens the store page and no later launch prompts again.
        prefs.putLong(PreferenceStore.rateLastTimeKey, 0);
        MainActivity third = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        third.getSupportFragmentManager().findFragmentByTag("rate").getView().findViewById(R.id.btn_rate).performClick();
        assertEquals("market://details?id=cc.milaren.voicechanger", shadowOf(third).getNextStartedActivity().getDataString());
        MainActivity fourth = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertNull("rated stops it for good", fourth.getSupportFragmentManager().findFragmentByTag("rate"));
    }
}

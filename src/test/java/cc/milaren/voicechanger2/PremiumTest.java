/*
 * Robolectric tests of the premium offers screen, the store purchase and restore flows, the
 * rewarded-video trial, and the house promotions on home and settings. PlayStoreStandIn and
 * RewardStandIn are driven from the tests to supply offers, finish purchase flows and report a
 * watched video, and PreferenceStore is read back to check the flags those flows write. The
 * helpers page and price read the page currently centred in the carousel, and tap sends real touch
 * events so the arrow buttons behave as they do under a finger. Tests that change static
 * configuration reset it in a finally block, because those fields outlive a single test.
 */
package cc.milaren.voicechanger2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.core.model.Track;
import app.model.BannerAd;
import app.model.ItemAd;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.UI.activity.MainActivity;
import cc.milaren.voicechanger2.UI.activity.MyStudioActivity;
import cc.milaren.voicechanger2.UI.activity.RecordActivity;
import cc.milaren.voicechanger2.UI.activity.SettingsActivity;
import cc.milaren.voicechanger2.UI.activity.UpdatePremiumActivity;
import cc.milaren.voicechanger2.dialog.AdsTextDialog;
import cc.milaren.voicechanger2.dialog.FreeTrialDialog;
import cc.milaren.voicechanger2.dialog.PremiumConfirmDialog;
import cc.milaren.voicechanger2.media.AdConfig;
import cc.milaren.voicechanger2.media.MediaFiles;
import cc.milaren.voicechanger2.media.PreferenceStore;
import cc.milaren.voicechanger2.premium.PageSource;

import com.android.billingclient.api.PlayStoreStandIn;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.reward.RewardStandIn;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import promo.redirect.RedirectEvent;
import promo.redirect.RemoteAdConfig;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    /**
     * A PreferenceStore on the test application, used both to seed state before a screen opens and
     * to check the flags a flow writes.
     */
    private PreferenceStore prefs;

    @Before
    public void setUp() {
        TestMedia.install();
        // Clears offers, purchases and the last launched flow left by an earlier test, so each
        // test starts with an empty store.
        PlayStoreStandIn.reset();
        prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static UpdatePremiumActivity open() {
        UpdatePremiumActivity activity = Robolectric.buildActivity(UpdatePremiumActivity.class).setup().get();
        idle();
        return activity;
    }

    private static View page(UpdatePremiumActivity activity) {
        // Reads the view of whichever page the pager currently centres, so after each tap it
        // follows the offer now in the middle.
        return ((PageSource) activity.viewPager.getAdapter()).getPageView(activity.viewPager.getCurrentItem());
    }

    private static String price(UpdatePremiumActivity activity) {
        TextView money = page(activity).findViewById(R.id.tv_money);
        // Returns null when the price view is hidden, which is how the screen shows that no price
        // is known.
        return money.getVisibility() == View.VISIBLE ? money.getText().toString() : null;
    }

    /**
     * Sends a down and then an up event at the view's corner, so its touch handling runs and not
     * only a click listener.
     */
    private static void tap(View view) {
        // Both events carry time 0 and position (0, 0), which is enough for the view to treat them
        // as one press.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    private static void putOffers() {
        // The first two offers are subscriptions and the third is a one-time in-app product, which
        // is why only the first two prices carry a period suffix.
        PlayStoreStandIn.addSkuDetails(new SkuDetails("premium_monthly1", "subs", "$1.99"));
        PlayStoreStandIn.addSkuDetails(new SkuDetails("premium_yearly", "subs", "$9.99"));
        PlayStoreStandIn.addSkuDetails(new SkuDetails("premium_lifetime", "inapp", "$19.99"));
    }

    @Test
    public void carouselPagesOffersWithPricesOrNetworkError() {
        UpdatePremiumActivity noStore = open();
        // With no offers in the store, the price is hidden and the network error is shown instead.
        assertNull(price(noStore));
        assertEquals(View.VISIBLE, page(noStore).findViewById(R.id.tv_network_error).getVisibility());
        ViewPager pager = noStore.viewPager;
        int at = pager.getCurrentItem();
        pager.beginFakeDrag();
        // Drags left by an eighth of the page width. The checks below read both neighbours of the
        // starting page, so the carousel must start on a page that has one on each side.
        pager.fakeDragBy(-pager.getWidth() / 8f);
        PageSource pages = (PageSource) pager.getAdapter();
        assertTrue("the incoming page comes in from the right", pages.getPageView(at + 1).getTranslationX() > 0);
        // The next page and the page before the current one end up with the same scale within
        // 1e-6.
        assertEquals("the page beyond the outgoing one scales too", pages.getPageView(at + 1).getScaleX(), pages.getPageView(at - 1).getScaleX(), 1e-6);
        // Ends the drag so the pager does not stay in fake-drag mode while the rest of the test
        // runs.
        pager.endFakeDrag();

        putOffers();
        UpdatePremiumActivity activity = open();
        // Page order, as the taps show: monthly, yearly, lifetime, then the watch-ads page. Only
        // the current offer's purchase button is shown.
        assertEquals("$1.99 / month", price(activity));
        assertEquals(View.VISIBLE, activity.btn_purchase_monthly.getVisibility());
        tap(activity.btn_right);
        assertEquals("$9.99 / year", price(activity));
        assertEquals(View.VISIBLE, activity.btn_purchase_yearly.getVisibility());
        assertEquals(View.GONE, activity.btn_purchase_monthly.getVisibility());
        tap(activity.btn_right);
        // The lifetime price has no period suffix and comes with the more-info block for in-app
        // products.
        assertEquals("$19.99", price(activity));
        assertEquals(View.VISIBLE, activity.layout_more_info_inapp.getVisibility());
        tap(activity.btn_right);
        assertEquals(View.VISIBLE, activity.btn_watch_ads.getVisibility());
        // Left moves back from the watch-ads page to lifetime.
        tap(activity.btn_left);
        assertEquals(View.VISIBLE, activity.btn_purchase_lifetime.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void centrePageFitsItsTitleAndPriceOnSmallAndWidePhones() {
        // Prices longer than the ones in putOffers, to test how the text wraps.
        PlayStoreStandIn.addSkuDetails(new SkuDetails("premium_monthly1", "subs", "$2.49"));
        PlayStoreStandIn.addSkuDetails(new SkuDetails("premium_yearly", "subs", "$17.99"));
        for (String screen : new String[]{"w320dp-h470dp", "w411dp-h891dp"}) {
            // A small screen and a tall wide one; the qualifiers are set before open so each
            // activity is built for that screen.
            RuntimeEnvironment.setQualifiers(screen);
            UpdatePremiumActivity activity = open();
            // Checks the monthly page and then, after one tap right, the yearly page.
            for (int offer = 0; offer < 2; offer++) {
                assertEquals(screen, 1, ((TextView) page(activity).findViewById(R.id.tv_title)).getLineCount());
                TextView money = page(activity).findViewById(R.id.tv_money);
                // The price may wrap to a second line but never to a third; the title must stay on
                // one line.
                assertTrue(money.getText() + " on " + screen, money.getLineCount() <= 2);
                tap(activity.btn_right);
            }
        }
    }

    @Test
    public void buyingThroughTheStoreSetsTheFlagAndConfirms() {
        putOffers();
        UpdatePremiumActivity activity = open();
        // Tapping monthly starts a store flow for premium_monthly1 and grants nothing until the
        // flow completes.
        activity.btn_purchase_monthly.performClick();
        idle();
        assertEquals("premium_monthly1", PlayStoreStandIn.lastLaunchedFlow().getSku());
        assertFalse("the flow ends unpaid", MediaFiles.isPremium(activity));
        // No confirmation dialog while the flow is still open.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));

        // Finishes the flow as purchased with token "token"; after this the flag key is
        // premium_monthly, without the trailing 1 of the product id.
        PlayStoreStandIn.completeLastFlow(new Purchase("premium_monthly1", Purchase.PurchaseState.PURCHASED, false, "token"));
        idle();
        assertTrue(prefs.getBoolean("premium_monthly", false));
        Fragment confirm = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(confirm instanceof PremiumConfirmDialog);
        // OK on the confirmation closes the screen with RESULT_OK.
        confirm.getView().findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storePurchasesAreRestoredOnOpening() {
        // A monthly flag left over from an earlier session, while the store holds only a lifetime
        // purchase.
        prefs.putBoolean("premium_monthly", true);
        PlayStoreStandIn.addPurchase(new Purchase("premium_lifetime", Purchase.PurchaseState.PURCHASED, true, "owned"));
        // Opening MainActivity is what checks the store's purchases and rewrites the flags.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertTrue(prefs.getBoolean("premium", false));
        // The stale monthly flag is cleared because the store has no subscription; reading with a
        // default of true shows it was written as false, not just left unset.
        assertFalse("no subscription in the store", prefs.getBoolean("premium_monthly", true));

        UpdatePremiumActivity activity = open();
        // With premium already owned, the offers screen shows the confirmation dialog as soon as
        // it opens.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof PremiumConfirmDialog);
    }

    @Test
    public void watchingAVideoStartsTheOneHourTrial() {
        UpdatePremiumActivity activity = open();
        // Three taps right from the monthly page reach the watch-ads page.
        for (int i = 0; i < 3; i++) tap(activity.btn_right);
        activity.btn_watch_ads.performClick();
        // A dialog is shown while the video loads.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle();
        // With no video ready, loading fails with a toast and no access is granted.
        assertEquals(activity.getString(R.string.msg_loading_ads_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(MediaFiles.hasPremiumAccess(activity));

        // Reports the last requested video as watched, which starts the trial.
        RewardStandIn.watchLastVideo();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof FreeTrialDialog);
        assertTrue(MediaFiles.hasPremiumAccess(activity));
        // The trial gives access but does not count as paid premium.
        assertFalse(MediaFiles.isPremium(activity));
        UpdatePremiumActivity again = open();
        for (int i = 0; i < 3; i++) tap(again.btn_right);
        // Reopened during the trial, the ads page shows the already-in-use button in place of
        // watch-ads.
        assertEquals(View.VISIBLE, again.btn_already_use.getVisibility());
        assertEquals(View.GONE, again.btn_watch_ads.getVisibility());
    }

    @Test
    public void adsHideForPaidUsersOnly() {
        // A trial that started just now.
        prefs.putLong("premium_trial", System.currentTimeMillis());
        Activity trialRecord = Robolectric.buildActivity(RecordActivity.class).setup().get();
        // A trial does not hide ads or the purchase button; only the paid premium flag does.
        assertEquals(View.VISIBLE, trialRecord.findViewById(R.id.layout_ads).getVisibility());
        Activity trialSettings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.VISIBLE, trialSettings.findViewById(R.id.btn_purchase_premium).getVisibility());

        prefs.putBoolean("premium", true);
        assertEquals(View.GONE, Robolectric.buildActivity(RecordActivity.class).setup().get().findViewById(R.id.layout_ads).getVisibility());
        assertEquals(View.GONE, Robolectric.buildActivity(MyStudioActivity.class).setup().get().findViewById(R.id.layout_ads).getVisibility());
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.btn_purchase_premium).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.moreAppAds).getVisibility());
    }

    @Test
    public void housePromoShowsOnHomeAndSettingsAndOpensTheStore() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // home is built before the promotions exist, so the banner and lists below can only appear
        // after the RedirectEvent is handled.
        RemoteAdConfig.banners = new ArrayList<>(Arrays.asList(new BannerAd("https://promo.example/banner.png", "com.promo.banner", "https://promo.example/page")));
        RemoteAdConfig.moreApps = new ArrayList<>(Arrays.asList(new ItemAd("Promo app", "https://promo.example/icon.png", "com.promo.item")));
        RemoteAdConfig.dialogApps = new ArrayList<>(Arrays.asList(new Track(7, RemoteAdConfig.TYPE_TEXT, "Try it", "A promoted app", "com.promo.dialog", "https://promo.example/icon.png", "https://promo.example/banner.png", 100)));
        // Every promotion kind is switched on; these fields are static and are set back in the
        // finally block.
        RemoteAdConfig.bannerEnabled = RemoteAdConfig.moreListEnabled = RemoteAdConfig.itemAdEnabled = RemoteAdConfig.dialogAdsEnabled = true;
        AdConfig.nativeLimit = 100;
        // Seeds the launch counter that is read before promotions are shown.
        prefs.putInt(PreferenceStore.launchCountKey, 3);
        try {
            // Posting RedirectEvent makes the already open home screen show the configured
            // promotions.
            EventBus.getDefault().post(new RedirectEvent());
            idle();
            assertEquals(View.VISIBLE, home.findViewById(R.id.layout_ads_more).getVisibility());
            assertEquals(View.VISIBLE, home.findViewById(R.id.layout_more_list).getVisibility());
            assertEquals("Promo app", ((TextView) home.findViewById(R.id.item_ads_text)).getText().toString());
            home.findViewById(R.id.btn_ad_banner).performClick();
            // On home, the banner opens the store details page for its package rather than its web
            // page.
            assertEquals("market://details?id=com.promo.banner", shadowOf(home).getNextStartedActivity().getDataString());
            home.findViewById(R.id.item_ads).performClick();
            assertEquals("market://details?id=com.promo.item", shadowOf(home).getNextStartedActivity().getDataString());

            // The dialog promotion is shown as a fragment tagged "dialog" on home.
            Fragment dialog = home.getSupportFragmentManager().findFragmentByTag("dialog");
            assertTrue(dialog instanceof AdsTextDialog);
            dialog.getView().findViewById(R.id.btn_install).performClick();
            assertEquals("market://details?id=com.promo.dialog", shadowOf(home).getNextStartedActivity().getDataString());

            Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            settings.findViewById(R.id.btn_ad_banner).performClick();
            // In settings, the same banner opens its web page instead of the store page.
            assertEquals("https://promo.example/page", shadowOf(settings).getNextStartedActivity().getDataString());
        } finally {
            // Clears the lists and sets the switches to false and nativeLimit to 70, so no
            // promotion carries over into other tests even when an assertion fails.
            RemoteAdConfig.banners.clear();
            RemoteAdConfig.moreApps.clear();
            RemoteAdConfig.dialogApps.clear();
            RemoteAdConfig.bannerEnabled = RemoteAdConfig.moreListEnabled = RemoteAdConfig.itemAdEnabled = RemoteAdConfig.dialogAdsEnabled = false;
            AdConfig.nativeLimit = 70;
        }
    }
}

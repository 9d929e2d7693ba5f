/*
 * Runs a paging screen of four premium offers (monthly, yearly and lifetime plans sold through
 * Google Play Billing, plus a trial earned by watching a rewarded video) and records what the user
 * buys or earns in PreferenceStore. onCreate builds the billing client, pager, touch handlers and
 * rewarded ad, then connects billing. Once connected, onBillingSetupFinished loads prices into the
 * SkuDetails fields and checks existing purchases. onPurchasesUpdated, queryPurchases and
 * acknowledgePurchase all end by writing a premium flag and opening a confirmation dialog. The
 * paused flag blocks dialogs after state is saved, and a null unbinder tells late billing
 * callbacks that the activity is gone.
 */
package cc.milaren.voicechanger2.UI.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.event.QualityChangeEvent;
import cc.milaren.voicechanger2.dialog.FreeTrialDialog;
import cc.milaren.voicechanger2.dialog.PremiumConfirmDialog;
import cc.milaren.voicechanger2.media.AdConfig;
import cc.milaren.voicechanger2.media.MediaFiles;
import cc.milaren.voicechanger2.media.PreferenceStore;
import cc.milaren.voicechanger2.media.ToastUtils;
import cc.milaren.voicechanger2.premium.PagerPageChangeListener;
import cc.milaren.voicechanger2.premium.PremiumPagerAdapter;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own purchase listener, billing connection listener and page change listener, so
 * all three callback streams read and write the same fields below.
 */
public class UpdatePremiumActivity extends AppCompatActivity implements PurchasesUpdatedListener, BillingClientStateListener, ViewPager.OnPageChangeListener {
    /**
     * Built once in onCreate and set to null in onDestroy only if it was ready at that point; most
     * methods check it for null before use.
     */
    private BillingClient billingClient;

    /**
     * Filled by queryMonthlySku from the subscription query; it stays null until that answer
     * arrives, and purchaseMonthly does nothing while it is null.
     */
    public SkuDetails monthlySkuDetails;

    /**
     * Filled by the same subscription query as the monthly plan; purchaseYearly does nothing while
     * it is null.
     */
    public SkuDetails yearlySkuDetails;

    /**
     * Filled by queryLifetimeSku; purchaseLifetime does nothing while it is null.
     */
    public SkuDetails lifetimeSkuDetails;

    /**
     * Set when the subscription query fails or returns no items, so it covers the yearly plan too;
     * nothing in this class clears it again.
     */
    public boolean monthlySkuFailed = false;

    /**
     * Set when the lifetime query fails or returns an empty list; nothing in this class clears it
     * again.
     */
    public boolean lifetimeSkuFailed = false;

    @BindView(R.id.viewPager)
    public ViewPager viewPager;

    @BindView(R.id.btn_watch_ads)
    public View btn_watch_ads;

    @BindView(R.id.btn_purchase_monthly)
    public View btn_purchase_monthly;

    @BindView(R.id.btn_purchase_yearly)
    public View btn_purchase_yearly;

    @BindView(R.id.btn_purchase_lifetime)
    public View btn_purchase_lifetime;

    @BindView(R.id.layout_ads_notice)
    public View layout_ads_notice;

    @BindView(R.id.layout_remove_ads)
    public View layout_remove_ads;

    @BindView(R.id.layout_more_info_sub)
    public View layout_more_info_sub;

    @BindView(R.id.layout_more_info_inapp)
    public View layout_more_info_inapp;

    @BindView(R.id.btn_already_use)
    public View btn_already_use;

    @BindView(R.id.btn_left)
    public View btn_left;

    @BindView(R.id.btn_right)
    public View btn_right;

    @BindView(R.id.pageIndicatorView)
    public PageIndicatorView pageIndicatorView;

    /**
     * Set by onRewarded or onRewardedVideoCompleted and cleared when the ad closes; a close while
     * it is still false shows the not-watched toast.
     */
    private boolean rewardGranted = false;
    /**
     * Tells the load callback to show the ad as soon as it arrives; it is set when the user taps
     * watch while no ad is ready.
     */
    private boolean showAdWhenLoaded = false;
    /**
     * While true, a watch tap waits for the pending load instead of starting another one.
     */
    private boolean adLoading = false;
    /**
     * True from onSaveInstanceState until the next onStart or onResume; canShowDialog refuses
     * dialogs while it is set.
     */
    private boolean paused = false;

    /**
     * Spinner shown while the user waits for an ad; both load callbacks dismiss it, and each
     * waiting tap replaces it with a new one.
     */
    ProgressDialog loadingDialog;

    private PremiumPagerAdapter pagerAdapter;

    @BindView(R.id.tv_title)
    protected View tv_title;

    @BindView(R.id.content)
    protected View content;
    @BindView(R.id.statusBar)
    protected FrameLayout statusBar;

    @BindView(R.id.backButton)
    protected View backButton;

    /**
     * Scales pages as they scroll; it is registered both as the page transformer and as a page
     * change listener, and onDestroy removes it.
     */
    private PagerPageChangeListener pageScaler;

    /**
     * Converts by screen density, e.g. 16 dp at density 2.0 gives 32.0 px; the result is not
     * rounded.
     */
    public static float dpToPx(int dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Showing a fragment dialog after onSaveInstanceState throws IllegalStateException, so every
     * dialog is gated on this check.
     */
    private boolean canShowDialog() {
        return !paused && !isFinishing();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int pos) {

    }

    /**
     * Raw pager position, not reduced modulo 4; onStart reduces it to decide whether the trial
     * page buttons need refreshing.
     */
    public int currentPage = 0;

    /**
     * Shared by both arrow buttons, so a press on one arrow and a release on the other are timed
     * as one tap.
     */
    private long touchDownTime = 0;

    /**
     * Hides every action view, then shows the set for the selected offer. The raw position is
     * reduced modulo 4, e.g. 1002 gives 2, which falls to the default lifetime branch.
     */
    @Override
    public void onPageSelected(int pos) {
        currentPage = pos;
        pos = pos % 4;
        pageIndicatorView.setSelection(pos);
        btn_watch_ads.setVisibility(View.GONE);
        btn_purchase_monthly.setVisibility(View.GONE);
        btn_purchase_yearly.setVisibility(View.GONE);
        btn_purchase_lifetime.setVisibility(View.GONE);
        layout_ads_notice.setVisibility(View.GONE);
        layout_remove_ads.setVisibility(View.GONE);
        btn_already_use.setVisibility(View.GONE);
        layout_more_info_sub.setVisibility(View.GONE);
        layout_more_info_inapp.setVisibility(View.GONE);
        switch (pos) {
            case 0:
                btn_purchase_monthly.setVisibility(View.VISIBLE);
                layout_remove_ads.setVisibility(View.VISIBLE);
                layout_more_info_sub.setVisibility(View.VISIBLE);
                break;
            case 1:
                btn_purchase_yearly.setVisibility(View.VISIBLE);
                layout_remove_ads.setVisibility(View.VISIBLE);
                layout_more_info_sub.setVisibility(View.VISIBLE);
                break;
            // The trial page shows the watch button, or, while a trial is active, a button that
            // only explains the trial is already running.
            case 3:
                if(MediaFiles.isTrialActive(this))
                    btn_already_use.setVisibility(View.VISIBLE);
                else
                    btn_watch_ads.setVisibility(View.VISIBLE);
                layout_ads_notice.setVisibility(View.VISIBLE);
                break;
            // Only page 2 reaches this branch, since the other three values have their own cases.
            default:
                btn_purchase_lifetime.setVisibility(View.VISIBLE);
                layout_remove_ads.setVisibility(View.VISIBLE);
                layout_more_info_inapp.setVisibility(View.VISIBLE);
                break;
        }

        Log.d("thaocutetran", "onpage:" + pos);
    }

    private void initViews() {
    }

    /**
     * Non-null from onCreate until onDestroy; billing callbacks test it so they skip work once the
     * views are unbound.
     */
    private Unbinder unbinder;

    /**
     * Single rewarded video instance from MobileAds. onPause, onResume and onDestroy pass their
     * lifecycle on to it.
     */
    private RewardedVideoAd rewardedVideoAd;

    /**
     * Must run before loadRewardedAd in onCreate so that the first load result reaches this
     * listener.
     */
    private void setupRewardedAd() {

        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.d("thaocuteads", "onRewardedVideoAdLoaded");
                // Clears the loading state and shows the ad right away only if a tap asked for it;
                // otherwise the ad waits for a later tap.
                adLoading = false;
                if(loadingDialog != null)loadingDialog.dismiss();
                if (showAdWhenLoaded) {
                    rewardedVideoAd.show();
                    showAdWhenLoaded = false;
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.d("thaocuteads", "onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.d("thaocuteads", "onRewardedVideoAdClosed");
                // The reward flag is reset here so the next viewing starts fresh; closing without
                // a reward shows a toast and grants nothing.
                if (rewardGranted) {
                    rewardGranted = false;
                } else {
                     ToastUtils.showShortToastRes(UpdatePremiumActivity.this,R.string.msg_not_watch_ads);
                }
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                Log.d("thaocuteads", "onRewarded");
                rewardGranted = true;
                PreferenceStore preferenceStore = new PreferenceStore(UpdatePremiumActivity.this);
                preferenceStore.putLong("premium_trial",System.currentTimeMillis());
                showTrialStartedDialog();
            }

            @Override
            public void onRewardedVideoStarted() {
                Log.d("thaocuteads", "onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Log.d("thaocuteads", "onRewardedVideoAdFailedToLoad");
                // The failure toast appears only when the user was waiting; a background load
                // fails silently, and the next tap retries the load.
                if (showAdWhenLoaded)
                     ToastUtils.showLongToastRes(UpdatePremiumActivity.this,R.string.msg_loading_ads_fail);
                showAdWhenLoaded = false;
                adLoading = false;
                if(loadingDialog != null)loadingDialog.dismiss();
            }

            @Override
            public void onRewardedVideoCompleted() {
                Log.d("thaocuteads", "onRewardedVideoCompleted");
                rewardGranted = true;
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.d("thaocuteads", "onRewardedVideoAdLeftApplication");
            }
        });
    }

    /**
     * Derives padding and page spacing from the screen width, e.g. 1080 px gives 324 px padding on
     * each side and a space of 67 px, so neighbouring pages peek in beside the centre one.
     */
    private void setupViewPager() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int padding = width * 3 / 10;
        int space = width / 16;
        pagerAdapter = new PremiumPagerAdapter(this, space);
        viewPager.setPadding(padding, 0, padding, 0);
        pageScaler = new PagerPageChangeListener(space, viewPager, pagerAdapter);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageTransformer(false, pageScaler);
        // Keeping four pages alive on each side lets the transformer scale neighbours without them
        // being rebuilt mid-scroll.
        viewPager.setOffscreenPageLimit(4);
        // Starting at 1000 leaves room to page left, and 1000 % 4 is 0, so the monthly offer comes
        // first. onPageSelected is not registered yet, so onCreate sets that page's views by hand.
        viewPager.setCurrentItem(1000);
        pageScaler.animatePages(true);

        setTitle(R.string.settings);

        // Four dots, one per offer; onPageSelected moves the selection using the position reduced
        // modulo 4.
        pageIndicatorView.setCount(4);
        pageIndicatorView.setSelection(0);
    }

    private void setupClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // This activity is added before the scaler, so the buttons change before the scaler reacts
        // to a page change.
        viewPager.addOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(pageScaler);
        btn_watch_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRewardedAd();
            }
        });
        btn_purchase_monthly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                purchaseMonthly();
            }
        });
        btn_purchase_yearly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                purchaseYearly();
            }
        });
        btn_purchase_lifetime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                purchaseLifetime();
            }
        });

        btn_already_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showShortToastRes(UpdatePremiumActivity.this,R.string.msg_premium_version_trial);
            }
        });

        // a short tap (under 700 ms) pages the pager one step
        btn_left.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming ACTION_DOWN is what makes the view deliver the matching ACTION_UP to
                // this listener.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    touchDownTime = System.currentTimeMillis();
                    return true;
                }
                else if(event.getAction() == MotionEvent.ACTION_UP){
                    if(System.currentTimeMillis() - touchDownTime < 700){
                        int pos = viewPager.getCurrentItem();
                        // Stops at position 0 so setCurrentItem never gets a negative index.
                        if(pos > 0){
                            viewPager.setCurrentItem(pos - 1);
                        }
                        return true;
                    }
                }
                // A press held 700 ms or longer, or any other action, is not consumed and the
                // pager does not move.
                return false;
            }
        });

        btn_right.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    touchDownTime = System.currentTimeMillis();
                    return true;
                }
                else if(event.getAction() == MotionEvent.ACTION_UP){
                    if(System.currentTimeMillis() - touchDownTime < 700){
                        int pos = viewPager.getCurrentItem();
                        // Stops at the adapter's last index, so the right arrow never pages past
                        // the end.
                        if(pos < pagerAdapter.getCount() - 1){
                            viewPager.setCurrentItem(pos + 1);
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Starts a connection only when a client exists and is not yet ready, and returns whether it
     * did; a null client, e.g. after onDestroy, is left alone.
     */
    private boolean connectBilling() {
        if (billingClient != null && !billingClient.isReady()) {
            billingClient.startConnection(this);
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        paused = false;
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_update_premium);
        // Binding must come before setupViewPager and setupClickListeners, which use the bound
        // views.
        unbinder = ButterKnife.bind(this);
        initViews();
        // Builds the client with pending purchases enabled and this activity as the purchase
        // listener, before connectBilling needs it.
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        builder.enablePendingPurchases();
        builder.setListener(this);
        billingClient = builder.build();
        tv_title.setSelected(true);
        setupViewPager();
        setupClickListeners();
        // The pager adapter exists by now, which the price query callbacks notify once the
        // connection comes up.
        connectBilling();
        // The listener is attached before the first load is requested.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        setupRewardedAd();
        loadRewardedAd();
        // Registration needs at least one public method marked Subscribe; onQualityChange is that
        // method.
        EventBus.getDefault().register(this);

        // Leaves only the page 0 views visible (monthly button, remove-ads note and subscription
        // info), matching the first page shown.
        btn_watch_ads.setVisibility(View.GONE);
        btn_purchase_yearly.setVisibility(View.GONE);
        btn_purchase_lifetime.setVisibility(View.GONE);
        layout_ads_notice.setVisibility(View.GONE);
        btn_already_use.setVisibility(View.GONE);
        layout_more_info_inapp.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        rewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Set after super has saved state, so showTrialStartedDialog and showPurchaseSuccessDialog
        // stay quiet until onStart.
        paused = true;
    }

    @Override
    protected void onStart() {
        Log.d("thaocuteads", "onStart1");
        super.onStart();
        Log.d("thaocuteads", "onStart");
        paused = false;
        // Opens the confirmation dialog on every start while a paid plan is recorded, not just
        // after a new purchase.
        if (MediaFiles.hasPaidPlan(this)) {
            showPurchaseSuccessDialog();
        }
        // On the trial page, re-shows the watch or trial button, since a trial may have started or
        // run out while the screen was hidden.
        if (currentPage % 4 == 3) {
            if(MediaFiles.isTrialActive(this))
                btn_already_use.setVisibility(View.VISIBLE);
            else
                btn_watch_ads.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        rewardedVideoAd.resume(this);
        Log.d("thaocuteads", "onResume1");
        super.onResume();
        Log.d("thaocuteads", "onResume");
        paused = false;
    }

    /**
     * Reads owned items straight from the client, then records at most one plan per call.
     */
    private void queryPurchases() {
        Log.d("thaocute", "queryPurchasesAsync called");
        if (billingClient == null) return;
        Set<Purchase> purchasesSet = new HashSet<>();
        // Every in-app purchase is taken as the lifetime one; when there are several, the last in
        // the list wins.
        Purchase.PurchasesResult result = billingClient.queryPurchases("inapp");
        Purchase lifeTimePurchase = null;
        Purchase monthlyPurchase = null;
        Purchase yearlyPurchase = null;
        Log.d("thaocute", "queryPurchasesAsync INAPP results: ${result?.purchasesList?.size}");
        if (result.getPurchasesList() != null) {
            purchasesSet.addAll(result.getPurchasesList());
            for (Purchase purchase : result.getPurchasesList()) {
                lifeTimePurchase = purchase;
                Log.d("thaocute", "queryPurchasesAsync INAPP results: " + purchase);
            }
        }

        // Subscriptions are queried only when supported; otherwise only the in-app result counts.
        if (isSubscriptionSupported()) {
            result = billingClient.queryPurchases("subs");
            if (result.getPurchasesList() != null) {
                purchasesSet.addAll(result.getPurchasesList());
                for (Purchase purchase : result.getPurchasesList()) {
                    if (purchase.getSku().equals("premium_monthly1")) {
                        monthlyPurchase = purchase;
                    }
                    else if (purchase.getSku().equals("premium_yearly")) {
                        yearlyPurchase = purchase;
                    }
                    Log.d("thaocute", "queryPurchasesAsync SUBS results: " + purchase);
                }
            }
            Log.d("thaocute", "queryPurchasesAsync SUBS results: " + result.getPurchasesList());
        }

        // Checks plans in the order lifetime, monthly, yearly, and only the first one found is
        // handled.
        if (lifeTimePurchase != null) {
            // A purchase whose state is not 1 stops the method without recording anything.
            if (lifeTimePurchase.getPurchaseState() != 1) return;
            // An unacknowledged purchase is acknowledged and the method returns; the
            // acknowledgement callback then writes the flag and shows the dialog.
            if (!lifeTimePurchase.isAcknowledged()) {
                acknowledgePurchase(lifeTimePurchase);
                return;
            }
            new PreferenceStore(UpdatePremiumActivity.this).putBoolean("premium", true);
        } else if (monthlyPurchase != null) {
            if (monthlyPurchase.getPurchaseState() != 1) return;
            if (!monthlyPurchase.isAcknowledged()) {
                acknowledgePurchase(monthlyPurchase);
                return;
            }
            new PreferenceStore(UpdatePremiumActivity.this).putBoolean("premium_monthly", true);
        } else if (yearlyPurchase != null) {
            if (yearlyPurchase.getPurchaseState() != 1) return;
            if (!yearlyPurchase.isAcknowledged()) {
                acknowledgePurchase(yearlyPurchase);
                return;
            }
            new PreferenceStore(UpdatePremiumActivity.this).putBoolean("premium_yearly", true);
        } else {
            return;
        }
        showPurchaseSuccessDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listeners this activity added, then releases the ad, the event bus
        // registration and billing.
        viewPager.removeOnPageChangeListener(pageScaler);
        viewPager.removeOnPageChangeListener(this);
        rewardedVideoAd.destroy(this);
        EventBus.getDefault().unregister(this);
        // A client that is not ready is not ended and stays non-null.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
        // Clearing this field marks the activity as destroyed for SKU callbacks that arrive later.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }


    /**
     * Requests a video with the unit id from AdConfig and a default request; the result comes back
     * through the listener from setupRewardedAd.
     */
    private void loadRewardedAd() {
        rewardedVideoAd.loadAd(AdConfig.getNativeAdUnitId(), new AdRequest.Builder().build());
    }

    /**
     * Three cases: a pending load gets a spinner and a show-when-loaded request, a loaded ad shows
     * at once, and otherwise a spinner opens and a new load starts.
     */
    private void showRewardedAd() {
        if (adLoading) {
            showAdWhenLoaded = true;
            loadingDialog = ProgressDialog.show(this, "", getString(R.string.msg_loading_ads), true);
            loadingDialog.show();
        } else if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        } else {
            showAdWhenLoaded = true;
            loadingDialog = ProgressDialog.show(this, "", getString(R.string.msg_loading_ads), true);
            loadingDialog.show();
            loadRewardedAd();
        }
    }

    /**
     * Skipped when canShowDialog is false; the trial time was already stored by then, so only the
     * notice is lost.
     */
    private void showTrialStartedDialog() {
        if (canShowDialog()) {
            FreeTrialDialog dialog = new FreeTrialDialog();
            dialog.show(getSupportFragmentManager(), "dialog");
        }
    }

    /**
     * Same guard as the trial dialog, and both use the tag dialog.
     */
    private void showPurchaseSuccessDialog() {
        if (canShowDialog()) {
            PremiumConfirmDialog dialog = new PremiumConfirmDialog();
            dialog.show(getSupportFragmentManager(), "dialog");
        }
    }

    @Override //billing
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.d("thaocute", "onPurchasesUpdated");
        switch (billingResult.getResponseCode()) {
            case -1:
                Log.d("thaocute", "onPurchasesUpdated SERVICE_DISCONNECTED");
                connectBilling();
                break;
            case 0:
                Log.d("thaocute", "onPurchasesUpdated OK");
                if (purchases != null && !purchases.isEmpty()) {
                    for (Purchase purchase : purchases) {
                        // Only purchases in state 1 are acted on; others are skipped without a
                        // message.
                        if (purchase.getPurchaseState() == 1) {
                            // Acknowledgement happens first; its callback records the flag, so
                            // this branch does not write it itself.
                            if (!purchase.isAcknowledged()) {
                                acknowledgePurchase(purchase);
                            } else {
                                if (purchase.getSku().equals("premium_lifetime")) {
                                    new PreferenceStore(UpdatePremiumActivity.this).putBoolean("premium", true);
                                } else if (purchase.getSku().equals("premium_monthly1")) {
                                    new PreferenceStore(UpdatePremiumActivity.this).putBoolean("premium_monthly", true);
                                } else if (purchase.getSku().equals("premium_yearly")) {
                                    new PreferenceStore(UpdatePremiumActivity.this).putBoolean("premium_yearly", true);
                                } else {
                                    // An unknown SKU skips both the flag and the dialog and moves
                                    // to the next purchase.
                                    continue;
                                }
                                showPurchaseSuccessDialog();
                            }
                        }
                    }
                }
                break;
            // Dismissed silently, with no toast.
            case 1:
                break;
            // The purchases list is only logged here; queryPurchases then reads the owned items
            // and records them.
            case 7:
                Log.d("thaocute", "onPurchasesUpdated ITEM_ALREADY_OWNED");
                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        Log.d("thaocute", "onPurchasesUpdated ITEM_ALREADY_OWNED" + purchase);
                    }
                }
                queryPurchases();
                break;
            // No break is needed, as this is the last branch.
            default:
                Log.d("thaocute", "onPurchasesUpdated " + billingResult.getDebugMessage());
                 ToastUtils.showLongToastRes(this,R.string.msg_purchase_error);
        }
    }

    @Override //billing
    public void onBillingSetupFinished(BillingResult billingResult) {
        Log.d("thaocute", "onBillingSetupFinished");
        if (billingResult.getResponseCode() == 0) {
            Log.d("thaocute", "onBillingSetupFinished successfully");
            queryMonthlySku();
            queryLifetimeSku();
            queryPurchases();
        } else {
            switch (billingResult.getResponseCode()) {
            }
            Log.d("thaocute", billingResult.getDebugMessage());
        }
    }

    @Override //billing
    public void onBillingServiceDisconnected() {
        Log.d("thaocute", "onBillingServiceDisconnected");
        connectBilling();
    }

    /**
     * Returns false for a null client or any error; on disconnect it also starts a reconnect but
     * still reports false for this call.
     */
    private Boolean isSubscriptionSupported() {
        if (billingClient == null) return false;

        boolean succeeded = false;
        BillingResult billingResult = billingClient.isFeatureSupported("subscriptions");

        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                connectBilling();
                break;
            case BillingClient.BillingResponseCode.OK:
                succeeded = true;
                break;
            default:
                Log.w("thaocute", "isSubscriptionSupported() error: ${billingResult.debugMessage}");
        }
        return succeeded;
    }


    /**
     * Fetches the lifetime item's details on the billing callback, stores them, and notifies the
     * pager adapter so its pages are rebuilt.
     */
    private void queryLifetimeSku() {
        String skuType = BillingClient.SkuType.INAPP;
        List skuList = new ArrayList<String>();
        skuList.add("premium_lifetime");

        final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList);
        params.setType(skuType);
        Log.d("thaocute", "queryLifeTimeSku for $skuType");
        // The parameters are built before the null check, so a missing client only skips the
        // query.
        if (billingClient == null) return;
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // Stops once onDestroy has run, so the adapter and fields are not touched after
                // the views are unbound.
                if(unbinder == null)return;
                switch (billingResult.getResponseCode()) {
                    case BillingClient.BillingResponseCode.OK:
                        // An OK answer with no items is treated like an error and sets the failed
                        // flag.
                        if (skuDetailsList.isEmpty()) {
                            lifetimeSkuFailed = true;
                            pagerAdapter.notifyDataSetChanged();
                            Log.e("thaocute", billingResult.getDebugMessage());
                        } else {
                            lifetimeSkuDetails = skuDetailsList.get(0);
                            Log.d("thaocute", "lifeTimeSkuSkuDetails " + lifetimeSkuDetails);
                            pagerAdapter.notifyDataSetChanged();
                        }
                        break;
                    case BillingClient.BillingResponseCode.ERROR:
                    default:
                        lifetimeSkuFailed = true;
                        pagerAdapter.notifyDataSetChanged();
                        Log.e("thaocute", billingResult.getDebugMessage());
                        return;
                }


            }
        });
    }

    /**
     * Fetches the monthly and yearly subscriptions in one query and stores each by its SKU.
     */
    private void queryMonthlySku() {
        String skuType = BillingClient.SkuType.SUBS;
        List skuList = new ArrayList<String>();
        skuList.add("premium_monthly1");
        skuList.add("premium_yearly");
        final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList);
        params.setType(skuType);
        Log.d("thaocute", "queryMonthlySku for $skuType");
        if (billingClient == null) return;
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                Log.e("thaocute", "queryMonthlySku onSkuDetailsResponse" + billingResult.getResponseCode());
                // Stops once onDestroy has run, as in the lifetime query.
                if(unbinder == null)return;
                switch (billingResult.getResponseCode()) {
                    case BillingClient.BillingResponseCode.OK:
                        if (skuDetailsList.isEmpty()) {
                            monthlySkuFailed = true;
                            pagerAdapter.notifyDataSetChanged();
                        } else {
                            // Items are matched by SKU, so any order works; an SKU that is not in
                            // the list leaves its field untouched.
                            for (SkuDetails skuDetails : skuDetailsList) {
                                if (skuDetails.getSku().equals("premium_yearly")) {
                                    yearlySkuDetails = skuDetails;
                                } else if (skuDetails.getSku().equals("premium_monthly1")) {
                                    monthlySkuDetails = skuDetails;
                                }
                            }
                            pagerAdapter.notifyDataSetChanged();
                            Log.d("thaocute", "SkuDetails " + monthlySkuDetails);
                        }
                        break;
                    case BillingClient.BillingResponseCode.ERROR:
                    default:
                        monthlySkuFailed = true;
                        pagerAdapter.notifyDataSetChanged();
                        break;
                }


            }
        });
    }

    /**
     * Acknowledges by purchase token; the SKU of the purchase held by the callback decides which
     * flag gets written.
     */
    private void acknowledgePurchase(final Purchase purchase) {

        AcknowledgePurchaseParams.Builder params =
                AcknowledgePurchaseParams
                        .newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken());
        billingClient.acknowledgePurchase(params.build(), new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                // A failed acknowledgement records nothing; the purchase stays unacknowledged
                // until queryPurchases or onPurchasesUpdated sees it again.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (purchase.getSku().equals("premium_lifetime")) {
                        new PreferenceStore(UpdatePremiumActivity.this).putBoolean("premium", true);
                    } else if (purchase.getSku().equals("premium_monthly1")) {
                        new PreferenceStore(UpdatePremiumActivity.this).putBoolean("premium_monthly", true);
                    } else if (purchase.getSku().equals("premium_yearly")) {
                        new PreferenceStore(UpdatePremiumActivity.this).putBoolean("premium_yearly", true);
                    } else {
                        return;
                    }
                    showPurchaseSuccessDialog();
                }
            }
        });
    }

    /**
     * Does nothing until queryLifetimeSku has stored details; the result arrives in
     * onPurchasesUpdated.
     */
    private void purchaseLifetime() {
        if (lifetimeSkuDetails != null) {
            BillingFlowParams.Builder billingFlowParams =
                    BillingFlowParams
                            .newBuilder()
                            .setSkuDetails(lifetimeSkuDetails);

            billingClient.launchBillingFlow(this, billingFlowParams.build());
        }
    }


    /**
     * Does nothing until the subscription query has stored monthly details; the result arrives in
     * onPurchasesUpdated.
     */
    private void purchaseMonthly() {
        if (monthlySkuDetails != null) {
            BillingFlowParams.Builder billingFlowParams =
                    BillingFlowParams
                            .newBuilder()
                            .setSkuDetails(monthlySkuDetails);

            billingClient.launchBillingFlow(this, billingFlowParams.build());
        }
    }

    /**
     * Does nothing until the subscription query has stored yearly details; the result arrives in
     * onPurchasesUpdated.
     */
    private void purchaseYearly() {
        if (yearlySkuDetails != null) {
            BillingFlowParams.Builder billingFlowParams =
                    BillingFlowParams
                            .newBuilder()
                            .setSkuDetails(yearlySkuDetails);

            billingClient.launchBillingFlow(this, billingFlowParams.build());
        }
    }

    /**
     * Receives events on the main thread and ignores them; its presence is what lets onCreate
     * register this activity with EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQualityChange(QualityChangeEvent event) {
    }
}

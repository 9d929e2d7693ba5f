/*
 * Runs the app's home screen: it binds views, wires the record, studio, settings and audio-picker
 * buttons, and fills the promo slots (item row, banner, horizontal list and a dialog) from
 * RemoteAdConfig, repeating that whenever a RedirectEvent arrives. For users who are not premium,
 * it also loads a native ad into a card and prepares an interstitial; each button tap rolls a
 * random number against AdConfig.interstitialLimit to decide whether that interstitial plays
 * before navigating. At the same time a BillingClient connects, and once setup succeeds
 * queryPurchases writes lifetime, monthly and yearly premium flags to PreferenceStore,
 * acknowledging unacknowledged purchases first. The isPremiumUser flag, read in onCreate and
 * refreshed in onResume, gates the ad and promo paths.
 */
package cc.milaren.voicechanger2.UI.activity;

import android.animation.Animator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import promo.redirect.InstallHelper;
import promo.redirect.RedirectEvent;
import promo.redirect.RemoteAdConfig;
import promo.redirect.anim.AnimationType;
import promo.redirect.anim.AnimatorFactory;
import app.model.BannerAd;
import app.model.ItemAd;
import app.core.model.Track;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.UI.adapter.MoreAppAdapter;
import cc.milaren.voicechanger2.dialog.AdsImageDialog;
import cc.milaren.voicechanger2.dialog.AdsTextDialog;
import cc.milaren.voicechanger2.dialog.FreeTrialAloneDialog;
import cc.milaren.voicechanger2.dialog.PremiumDialog;
import cc.milaren.voicechanger2.model.MediaLibrary;
import cc.milaren.voicechanger2.media.AdConfig;
import cc.milaren.voicechanger2.media.MediaFiles;
import cc.milaren.voicechanger2.media.PreferenceStore;
import cc.milaren.voicechanger2.media.RateHelper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own PurchasesUpdatedListener and BillingClientStateListener, so billing setup,
 * disconnect and purchase callbacks all come back to this instance.
 */
public class MainActivity extends AppCompatActivity implements PurchasesUpdatedListener, BillingClientStateListener {


    /**
     * Every view field below is injected by ButterKnife.bind in onCreate and cleared by unbind in
     * onDestroy, so none of them may be touched before binding or after destruction.
     */
    @BindView(R.id.tv_title)
    protected TextView tv_title;

    @BindView(R.id.recordButton)
    protected LinearLayout recordButton;
    @BindView(R.id.myStudioButton)
    protected LinearLayout myStudioButton;
    @BindView(R.id.audioPickerButton)
    protected LinearLayout audioPickerButton;
    @BindView(R.id.settingButton)
    protected LinearLayout settingButton;
    @BindView(R.id.btn_navigation)
    protected View btn_navigation;
    @BindView(R.id.statusBar)
    protected FrameLayout statusBar;
    @BindView(R.id.mainLayout)
    protected LinearLayout mainLayout;
    @BindView(R.id.btn_purchase_premium)
    protected View btn_purchase_premium;
    @BindView(R.id.item_ads)
    protected View item_ads;
    @BindView(R.id.item_ads_divide)
    protected View item_ads_divide;
    @BindView(R.id.item_ads_icon)
    protected ImageView item_ads_icon;
    @BindView(R.id.item_ads_text)
    protected TextView item_ads_text;
    @BindView(R.id.iv_ads_backdrop)
    protected View iv_ads_backdrop;
    @BindView(R.id.btn_ad_banner)
    protected View btn_ad_banner;
    @BindView(R.id.iv_banner)
    protected ImageView iv_banner;
    @BindView(R.id.layout_more_list)
    protected View layout_more_list;
    @BindView(R.id.rv_more)
    protected RecyclerView rv_more;
    @BindView(R.id.layout_ads_more)
    protected View layout_ads_more;
    @BindView(R.id.drawerLayout)
    protected DrawerLayout drawerLayout;
    @BindView(R.id.layout_ads_parent)
    protected CardView layout_ads_parent;
    @BindView(R.id.layout_ads)
    protected LinearLayout layout_ads;
    @BindView(R.id.tv_more)
    protected TextView tv_more;
    @BindView(R.id.privacyPolicy)
    protected CardView privacyPolicy;
    @BindView(R.id.rate)
    protected CardView rate;
    @BindView(R.id.share)
    protected CardView share;
    @BindView(R.id.moreApp)
    protected CardView moreApp;

    private boolean isLoaded;
    /**
     * Kept only so onDestroy can destroy the ad; it is assigned in populateNativeAd when an ad is
     * shown.
     */
    private UnifiedNativeAd nativeAd;

    /**
     * Created only for users who are not premium, in loadInterstitialAd; it stays null otherwise,
     * which the button handlers and reloadInterstitialAd check before use.
     */
    private InterstitialAd interstitialAd;

    /**
     * Read from MediaFiles.isPremium in onCreate and again in each onResume, so a purchase made on
     * another screen takes effect on return.
     */
    private boolean isPremiumUser;

    /**
     * Set by any onAdFailedToLoad listener and cleared by reloadInterstitialAd; a button tap that
     * skips the ad retries loading only while this is true.
     */
    private boolean adLoadFailed;

    /**
     * Non-null from bind until onDestroy; showNativeAd and populateNativeAd treat null as a sign
     * that the activity is gone, because ad callbacks can arrive late.
     */
    private Unbinder unbinder;
    /**
     * Handle of the last bounce animation on the item-ad icon, stopped before a new one starts so
     * two animations never run on the icon at once.
     */
    private AnimatorFactory.AnimatorHandle iconAnimator;
    /**
     * Becomes null only in onDestroy, after a ready connection is ended; queryPurchases,
     * reconnectBilling and isSubscriptionSupported2 all return early on null.
     */
    private BillingClient billingClient;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before any content is added, which is why this
        // comes before super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Makes the status bar translucent so the layout can draw beneath it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.activity_main);
        // Registration lets onRedirectLoaded receive config events; the matching unregister is in
        // onDestroy, and without it the bus would keep calling a destroyed activity.
        EventBus.getDefault().register(this);
        // Refreshes the sorted media library on its own thread so the main thread is not held up.
        new BackgroundSyncThread().start();
        // Binding has to precede every view access below, including setupViews and
        // setupClickListeners.
        unbinder = ButterKnife.bind(this);
        isPremiumUser = MediaFiles.isPremium(this);

        setupEmpty();

        // The billing library requires enablePendingPurchases before build; the listener is this
        // activity, so purchase updates reach onPurchasesUpdated.
        final BillingClient.Builder builder = BillingClient.newBuilder(this);
        builder.setListener(this);
        builder.enablePendingPurchases();
        billingClient = builder.build();



        // Marks the title as selected, the state a TextView needs before it will scroll a marquee.
        tv_title.setSelected(true);

        // Shows whatever promo config is already loaded; onRedirectLoaded redraws the same slots
        // once fresh config arrives.
        setupViews();
        loadInterstitialAd();
        MobileAds.initialize(this, initializationStatus -> {
        });

        setupClickListeners();
        // The new client is not ready yet, so this starts the connection; onBillingSetupFinished
        // then runs queryPurchases.
        reconnectBilling();
        loadNativeAd();

        Log.d("appdebug","isloaded"+isLoaded);

        // Config may already be present from an earlier load, so the dialog chance is rolled here
        // as well as on each RedirectEvent.
        maybeShowDialogAd();
        // Hands the fragment manager to RateHelper, which decides on its own whether to show the
        // rating dialog.
        RateHelper.showRateDialogIfNeeded(getSupportFragmentManager(), this);

    }

    @Override
    protected void onDestroy() {

        // Releases the native ad's resources; the reference is only set if an ad was actually
        // shown.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // Removes the listener added in setupClickListeners so a late drawer event cannot start an
        // animation on unbound views.
        drawerLayout.removeDrawerListener(drawerListener);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // The connection is ended only when it is ready; nulling the field makes later billing
        // callbacks such as onBillingServiceDisconnected do nothing through reconnectBilling.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
        // unbind clears the view fields; nulling unbinder afterwards is the signal the native-ad
        // code checks before touching views.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * Delivered on the main thread because of ThreadMode.MAIN, which is what allows the view
     * updates; each event redraws every promo slot from RemoteAdConfig and may roll for a dialog
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedirectLoaded(RedirectEvent event) {
        showItemAd();
        showBannerAd();
        showMoreList();
        maybeShowDialogAd();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When premium, the backdrop replaces the native ad card and the banner area is hidden;
        // the fresh flag also stops later ad loads and interstitial shows.
        isPremiumUser = MediaFiles.isPremium(this);
        if (isPremiumUser) {
            iv_ads_backdrop.setVisibility(View.VISIBLE);
            layout_ads_parent.setVisibility(View.GONE);
            layout_ads_more.setVisibility(View.GONE);
        }


    }

    /**
     * Rolls for a promo dialog on the home screen; every condition in the guard must hold before
     * any random pick is made.
     */
    private void  maybeShowDialogAd() {
        Log.d("appdebugads"," Utils.isOverHomeAdsGap(this)"+MediaFiles.isOverHomeAdsGap(this));
        Log.d("appdebugads","homeAdsGap"+AdConfig.nativeDelay);
        Log.d("appdebugads"," Ads.homeAdsPercent"+ AdConfig.nativeLimit);
        // The final check treats AdConfig.nativeLimit as a percentage: a value of 30 gives 30 /
        // 100 = 0.3, so about three calls in ten pass once every other condition holds.
        if (!isPremiumUser&&!MediaFiles.isDevelopmentEnabled(this)&&MediaFiles.isLaunchLimitReached(this)&&RemoteAdConfig.dialogAdsEnabled&&RemoteAdConfig.dialogApps.size()>0&&MediaFiles.isOverHomeAdsGap(this) && Math.random() < AdConfig.nativeLimit / 100f) {
            // A second, independent roll chooses which app, so the first roll only decides whether
            // any dialog shows.
            double randomNumber = Math.random();
            Log.d("appdebugads"," show dialog ads"+ randomNumber);
            // pick a dialog app by its weighted share
            float minRang = 0f;
            // Each track's getDuration is read as its percent share and the shares stack into
            // ranges; with shares 50, 30 and 20 the ranges are 0–0.5, 0.5–0.8 and 0.8–1.0, so a
            // roll of 0.65 fails 0.5, moves minRang to 0.5, then passes 0.8 and picks the second
            // track. If the shares add up to less than 100, a roll past their total shows nothing.
            for (Track track : RemoteAdConfig.dialogApps) {
                float numberRange = track.getDuration() / 100f + minRang;
                if (numberRange > randomNumber) {
                    Log.d("appdebugads"," redirectDialogApp"+track);
                    showRedirectDialog(track);
                    break;
                }
                minRang += track.getDuration() / 100f;
            }
        }
    }

    /**
     * Only the first banner in the config is used; the area is hidden for premium users, when
     * development mode is on, when the list is empty, or when banners are disabled.
     */
    private void showBannerAd() {

        if (isPremiumUser) {
            layout_ads_more.setVisibility(View.GONE);
        } else {

            if (MediaFiles.isDevelopmentEnabled(this)) {
                layout_ads_more.setVisibility(View.GONE);
                return;
            }

            List<BannerAd> bannerAds = RemoteAdConfig.banners;
            if (bannerAds.size() > 0 && RemoteAdConfig.bannerEnabled) {
                BannerAd bannerAd = RemoteAdConfig.banners.get(0);
                Log.d("appdebug","banner:"+bannerAd.getImageUrl());
                // Glide loads the image asynchronously and shows the bundled banner drawable until
                // it arrives or if loading fails.
                Glide.with(this)
                        .load(bannerAd.getImageUrl())
                        .placeholder(R.drawable.banner)
                        .into(iv_banner);
                layout_ads_more.setVisibility(View.VISIBLE);
                // The lambda captures this banner, so each redraw rebinds the click to the current
                // first entry.
                btn_ad_banner.setOnClickListener((View v)->{
                    onBannerAdClick(bannerAd,v);
                });
            } else {
                layout_ads_more.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A new horizontal adapter is created on each call, so every RedirectEvent replaces the list
     * contents rather than appending to them.
     */
    private void showMoreList() {

        if (isPremiumUser) {
            layout_more_list.setVisibility(View.GONE);
        } else {

            List<ItemAd> itemAds = RemoteAdConfig.moreApps;
            if (RemoteAdConfig.moreListEnabled && itemAds.size() > 0) {
                layout_more_list.setVisibility(View.VISIBLE);
                rv_more.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                MoreAppAdapter adapter = new MoreAppAdapter(this);
                rv_more.setAdapter(adapter);
                adapter.setItems(RemoteAdConfig.moreApps);
            } else {
                layout_more_list.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Logs a show event carrying the track id, shows the text or image dialog, then stores the
     * current time under both the home-ads and the general ad timestamp keys.
     */
    private void showRedirectDialog(Track redirectStuff) {

        Bundle bundle = new Bundle();
        bundle.putInt("id", redirectStuff.getId());
        FirebaseAnalytics.getInstance(this).logEvent("show_dialog", bundle);


        PreferenceStore preferenceStore = new PreferenceStore(this);

        // getTrackNumber serves as the dialog type; any value other than RemoteAdConfig.TYPE_TEXT
        // falls through to the image dialog.
        if (redirectStuff.getTrackNumber()==RemoteAdConfig.TYPE_TEXT) {
            Log.d("appdebugads","text");

            AdsTextDialog.newInstance(redirectStuff).show(getSupportFragmentManager(), "dialog");
        } else {
            AdsImageDialog.newInstance(redirectStuff).show(getSupportFragmentManager(), "dialog");
            Log.d("appdebugads","image");

        }

        // Both timestamps are written after show is requested, so they mark when the dialog
        // appeared.
        preferenceStore.putLong(PreferenceStore.lastHomeAdsKey, System.currentTimeMillis());
        preferenceStore.putLong(PreferenceStore.lastAdsTimeKey, System.currentTimeMillis());
    }

    /**
     * Shows the first entry of moreApps as a row with its icon and divider; both views are hidden
     * together whenever there is nothing to show, so the divider never appears alone.
     */
    private void showItemAd() {
        if (isPremiumUser) {
            item_ads.setVisibility(View.GONE);
            item_ads_divide.setVisibility(View.GONE);
        } else {

            List<ItemAd> itemAds = RemoteAdConfig.moreApps;
            if (RemoteAdConfig.itemAdEnabled && itemAds.size() > 0) {
                ItemAd itemAd = itemAds.get(0);
                // The list may hold a null entry, which hides the row just as an empty list does.
                if (itemAd != null) {
                    item_ads.setVisibility(View.VISIBLE);
                    item_ads_divide.setVisibility(View.VISIBLE);
                    item_ads_text.setText(itemAd.getTitle());
                    Glide.with(this).load(itemAd.getIconUrl()).into(item_ads_icon);
                    item_ads.setOnClickListener((View v)->{
                        onItemAdClick(itemAd,v);
                    });
                } else {
                    item_ads.setVisibility(View.GONE);
                    item_ads_divide.setVisibility(View.GONE);
                }
            } else {
                item_ads.setVisibility(View.GONE);
                item_ads_divide.setVisibility(View.GONE);
            }
        }
    }

    private void onBannerAdClick(BannerAd bannerAd, View v) {
        installFromBanner(bannerAd.getPackageName());
    }

    private void onItemAdClick(ItemAd itemAd, View v) {
        installFromNav(itemAd.getPackageName());
    }

    /**
     * Logs an install event with no parameters, then hands the package to InstallHelper;
     * installFromNav and installFromList differ only in the event name, which lets analytics tell
     * which slot led to the install.
     */
    private void installFromBanner(String packageName) {
        FirebaseAnalytics.getInstance(this).logEvent("install_from_banner", null);
        InstallHelper.install(this, packageName);
    }

    private void installFromNav(String packageName) {
        FirebaseAnalytics.getInstance(this).logEvent("install_from_nav", null);
        InstallHelper.install(this, packageName);
    }

    /**
     * Registers each asset view with the UnifiedNativeAdView so the SDK can attribute clicks and
     * impressions, fills them from the ad, then attaches the ad.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Stored on the activity so onDestroy can destroy it later.
        MainActivity.this.nativeAd = nativeAd;
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // Optional assets are hidden when missing.
        if (nativeAd.getBody() == null) {
            // Missing body, call-to-action and advertiser use INVISIBLE, which keeps their space,
            // while a missing icon uses GONE and collapses its slot.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);


        // the activity may have been destroyed meanwhile
        if (unbinder == null) return;

        // Sizes the media view to the ad's aspect ratio across the ad container's width; for
        // example, a width of 1080 px and a ratio of 1.78 gives a height of 1080 / 1.78 ≈ 606 px.
        // A ratio of 0 or below is skipped, so there is no division by zero.
        if (nativeAd.getMediaContent() != null && nativeAd.getMediaContent().getAspectRatio() > 0) {
            ViewGroup.LayoutParams params = adView.getMediaView().getLayoutParams();
            params.height = (int) (layout_ads.getWidth() / nativeAd.getMediaContent().getAspectRatio());
            mediaView.setLayoutParams(params);
        }
    }

    /**
     * Reads cached purchases and mirrors them into the premium preference flags; it runs after
     * billing setup succeeds.
     */
    private void queryPurchases() {

        if (this.billingClient == null) return;

        // This is the synchronous query, so it runs on the calling thread and returns the
        // purchases cached by the client.
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);

        Log.d("appdebug","queryPurchasesAsync");

        // Only the first in-app purchase is examined, and only if it is the lifetime SKU; an empty
        // list leaves the stored lifetime flag unchanged.
        if (result.getPurchasesList() != null && !result.getPurchasesList().isEmpty()) {
            if (result.getPurchasesList().get(0).getSku().equals("premium_lifetime")) {
                Purchase purchase = result.getPurchasesList().get(0);
                Log.d("appdebug","lifetime");


                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    Log.d("appdebug","lifetime1");
                    // An acknowledged purchase sets the flag now; an unacknowledged one is
                    // acknowledged first, and the flag is written in the acknowledgement callback
                    // instead.
                    if (purchase.isAcknowledged()) {
                        PreferenceStore preferenceStore = new PreferenceStore(this);
                        preferenceStore.putBoolean("premium", true);
                    } else {
                        acknowledgePurchase(purchase);
                    }
                } else {
                    // Any state other than PURCHASED, such as pending, clears the flag.
                    PreferenceStore preferenceStore = new PreferenceStore(this);
                    preferenceStore.putBoolean("premium", false);
                }
            }

        }


        // Subscriptions are checked only when the feature is reported as supported; a disconnected
        // client makes isSubscriptionSupported2 start a reconnect and return false, so this part
        // is skipped until setup finishes again.
        if (isSubscriptionSupported2()) {
            result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
            Log.d("appdebug","result.getPurchasesList()"+result.getPurchasesList());
            if (result.getPurchasesList() != null && !result.getPurchasesList().isEmpty()) {
                // Each subscription is matched by SKU and applied the same way as the lifetime
                // purchase: acknowledged means true, unacknowledged means acknowledge first, and
                // any state other than PURCHASED means false.
                for (Purchase purchase : result.getPurchasesList()) {
                    if (purchase.getSku().equals("premium_monthly1")){
                        Log.d("appdebug","PREMIUM_MONTHLY");
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            Log.d("appdebug","monthly1");
                            if (purchase.isAcknowledged()) {
                                PreferenceStore preferenceStore = new PreferenceStore(this);
                                preferenceStore.putBoolean("premium_monthly", true);
                            } else {
                                acknowledgePurchase(purchase);
                            }
                        } else {
                            PreferenceStore preferenceStore = new PreferenceStore(this);
                            preferenceStore.putBoolean("premium_monthly", false);
                        }
                    }else if (purchase.getSku().equals("premium_yearly")){
                        Log.d("appdebug","PREMIUM_YEARLY");
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            Log.d("appdebug","PREMIUM_YEARLY1");
                            if (purchase.isAcknowledged()) {
                                PreferenceStore preferenceStore = new PreferenceStore(this);
                                preferenceStore.putBoolean("premium_yearly", true);
                            } else {
                                acknowledgePurchase(purchase);
                            }
                        } else {
                            PreferenceStore preferenceStore = new PreferenceStore(this);
                            preferenceStore.putBoolean("premium_yearly", false);
                        }
                    }
                }
            }else{
                // An empty subscription list clears both subscription flags, so a lapsed
                // subscription removes access on the next query.
                PreferenceStore preferenceStore = new PreferenceStore(this);
                preferenceStore.putBoolean("premium_yearly", false);
                preferenceStore.putBoolean("premium_monthly", false);
            }
        }
    }

    /**
     * Sends the acknowledgement asynchronously using the purchase token; the callback sets the
     * flag for the matching SKU only on OK.
     */
    private void acknowledgePurchase(Purchase purchase) {

        AcknowledgePurchaseParams.Builder acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder();
        acknowledgePurchaseParams.setPurchaseToken(purchase.getPurchaseToken());
        AcknowledgePurchaseParams acknowledgeParams = acknowledgePurchaseParams.build();
        billingClient.acknowledgePurchase(acknowledgeParams, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                // Any other response code writes nothing, so the purchase stays unacknowledged and
                // the next queryPurchases sends the acknowledgement again.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (purchase.getSku().equals("premium_lifetime")) {
                        PreferenceStore preferenceStore = new PreferenceStore(MainActivity.this);
                        preferenceStore.putBoolean("premium", true);
                    }else if(purchase.getSku().equals("premium_monthly1")) {
                        PreferenceStore preferenceStore = new PreferenceStore(MainActivity.this);
                        preferenceStore.putBoolean("premium_monthly", true);
                    }else if (purchase.getSku().equals("premium_yearly")) {
                        PreferenceStore preferenceStore = new PreferenceStore(MainActivity.this);
                        preferenceStore.putBoolean("premium_yearly", true);
                    }
                }
            }
        });
    }

    /**
     * Starts a connection only when a client exists and is not ready, returning whether it did;
     * onBillingSetupFinished or onBillingServiceDisconnected then reports the outcome to this
     * activity.
     */
    private boolean reconnectBilling() {
        boolean needReconnect = false;
        if (billingClient!=null&&!billingClient.isReady()) {
            needReconnect = true;
            billingClient.startConnection(this);
        }
        return needReconnect;
    }

    /**
     * Requests a single native ad for users who are not premium; on success showNativeAd puts it
     * into the card, while a failure is only logged and the card stays as it was.
     */
    private void loadNativeAd() {
        if (isPremiumUser) return;

        AdLoader.Builder builder = new AdLoader.Builder(this, AdConfig.getRewardedAdUnitId());
        builder.forUnifiedNativeAd(
                (UnifiedNativeAd unifiedNativeAd) -> {
                    showNativeAd(unifiedNativeAd);

                });


        // Video creatives start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(
                new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        Log.d("appdebugads","onAdFailedToLoad"+errorCode);
                    }
                })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Creates the shared InterstitialAd and starts its first load; this listener only records
     * failure, and each button tap replaces it just before showing the ad.
     */
    private void loadInterstitialAd() {
        if (isPremiumUser) return;

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AdConfig.getInterstitialAdUnitId());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adLoadFailed = true;
            }
        });
        reloadInterstitialAd();
    }

    private void setupViews() {
        tv_title.setText(R.string.app_name);

        showItemAd();
        showBannerAd();
        showMoreList();
    }

    private void setupClickListeners() {
        drawerLayout.addDrawerListener(drawerListener);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AdConfig.interstitialLimit is a percentage: with 25, Math.random() < 0.25 holds
                // about one tap in four. The ad also needs a user who is not premium, a loaded ad,
                // and MediaFiles.hasPremiumAccess to return true.
                boolean isShowAds = Math.random() < AdConfig.interstitialLimit / 100f;

                if (isShowAds && !isPremiumUser && interstitialAd != null && interstitialAd.isLoaded()&& MediaFiles.hasPremiumAccess(MainActivity.this)) {
                    // The listener is replaced right before show because it stays on the shared
                    // InterstitialAd; without this, closing the ad would open whichever screen an
                    // earlier tap had chosen. Navigation waits until close, and a new load starts
                    // then.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            startActivity(new Intent(MainActivity.this, RecordActivity.class));
                            reloadInterstitialAd();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            adLoadFailed = true;
                        }
                    });

                    PreferenceStore preferenceStore = new PreferenceStore(MainActivity.this);
                    // Records when an interstitial was last shown under the shared ad timestamp
                    // key.
                    preferenceStore.putLong(PreferenceStore.lastAdsTimeKey, System.currentTimeMillis());
                    interstitialAd.show();
                } else {
                    // When no ad is shown, the screen opens at once, and a load is retried only if
                    // the last one failed, so a load still in progress is not restarted.
                    if (adLoadFailed) {
                        reloadInterstitialAd();
                    }
                    startActivity(new Intent(MainActivity.this, RecordActivity.class));
                }
            }
        });
        myStudioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isShowAds = Math.random() < AdConfig.interstitialLimit / 100f;

                // Same flow as the record button, but the screen opened is MyStudioActivity, both
                // after the ad closes and on the path with no ad.
                if (isShowAds && !isPremiumUser && interstitialAd != null && interstitialAd.isLoaded()&& MediaFiles.hasPremiumAccess(MainActivity.this)) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            startActivity(new Intent(MainActivity.this, MyStudioActivity.class));
                            reloadInterstitialAd();

                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            adLoadFailed = true;
                        }
                    });

                    PreferenceStore preferenceStore = new PreferenceStore(MainActivity.this);
                    preferenceStore.putLong(PreferenceStore.lastAdsTimeKey, System.currentTimeMillis());
                    interstitialAd.show();
                } else {
                    if (adLoadFailed) {
                        reloadInterstitialAd();
                    }
                    startActivity(new Intent(MainActivity.this, MyStudioActivity.class));
                }
            }
        });
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               boolean isShowAds = Math.random() < AdConfig.interstitialLimit / 100f;

                // Same flow as the record button, but opening SettingsActivity.
                if (isShowAds && !isPremiumUser && interstitialAd != null && interstitialAd.isLoaded()&& MediaFiles.hasPremiumAccess(MainActivity.this)) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                            reloadInterstitialAd();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            adLoadFailed = true;
                        }
                    });

                    PreferenceStore preferenceStore = new PreferenceStore(MainActivity.this);
                    preferenceStore.putLong(PreferenceStore.lastAdsTimeKey, System.currentTimeMillis());
                    interstitialAd.show();
                } else {
                    if (adLoadFailed) {
                        reloadInterstitialAd();
                    }
                    startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                }
            }
        });
        audioPickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isShowAds = Math.random() < AdConfig.interstitialLimit / 100f;

                // Same flow as the record button, but opening AudioPickerActivity.
                if (isShowAds && !isPremiumUser && interstitialAd != null && interstitialAd.isLoaded()&& MediaFiles.hasPremiumAccess(MainActivity.this)) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            startActivity(new Intent(MainActivity.this, AudioPickerActivity.class));
                            reloadInterstitialAd();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            adLoadFailed = true;
                        }
                    });

                    PreferenceStore preferenceStore = new PreferenceStore(MainActivity.this);
                    preferenceStore.putLong(PreferenceStore.lastAdsTimeKey, System.currentTimeMillis());
                    interstitialAd.show();
                } else {
                    if (adLoadFailed) {
                        reloadInterstitialAd();
                    }
                    startActivity(new Intent(MainActivity.this, AudioPickerActivity.class));
                }
            }
        });

        btn_navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the start-side drawer; closing it fires drawerListener, which replays
                // the item-ad icon animation.
                if (drawerLayout.isDrawerOpen(Gravity.START))
                    drawerLayout.closeDrawers();
                else
                    drawerLayout.openDrawer(Gravity.START);
            }
        });

        rate.setOnClickListener((View v)->{
            final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
            // Tries the store app's URI scheme first and falls back to the web store page when no
            // app handles it, which shows up as ActivityNotFoundException.
            Uri uri = Uri.parse("market://details?id=" + appPackageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // NO_HISTORY keeps the store page out of the back stack, and NEW_DOCUMENT with
            // MULTIPLE_TASK opens it in a task of its own.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        });

        share.setOnClickListener((View v)->{
            shareApp(v);
        });

        moreApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the developer page the same way as the rate action: the store scheme
                    // first, the web page on ActivityNotFoundException.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://dev?id=" + "Example Apps")));
                } catch (ActivityNotFoundException ignored) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=" + "Example Apps")));
                }
            }
        });

        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });

        btn_purchase_premium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment freeTrialDialog;
                // A paid plan opens PremiumDialog and an active trial opens FreeTrialAloneDialog;
                // otherwise the upgrade screen opens and the early return skips the dialog show.
                if (MediaFiles.hasPaidPlan(MainActivity.this)){
                    freeTrialDialog  = new PremiumDialog();
                }else if(MediaFiles.isTrialActive(MainActivity.this)){
                    freeTrialDialog  = new FreeTrialAloneDialog();
                }else{
                    startActivity(new Intent(MainActivity.this, UpdatePremiumActivity.class));
                    return;
                }

                freeTrialDialog.show(getSupportFragmentManager(), "dialog");
            }
        });

    }

    private void setupEmpty() {
    }

    /**
     * Static, so the thread holds no reference to the activity and cannot keep it alive while the
     * library refreshes.
     */
    public static class BackgroundInitThread extends Thread {
        @Override
        public void run() {
            super.run();
            MediaLibrary.getInstance().refresh();
        }
    }

    /**
     * Static for the same reason; onCreate starts a new instance each time the activity is
     * created.
     */
    public static class BackgroundSyncThread extends Thread {
        @Override
        public void run() {
            super.run();
            MediaLibrary.getInstance().refreshSorted();
        }
    }

    /**
     * Only onDrawerClosed does any work: each close replays the bounce on the item-ad icon.
     */
    private DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerOpened(View drawerView) {

        }

        @Override
        public void onDrawerClosed(View drawerView) {
            startIconAnimation();
        }

        @Override
        public void onDrawerStateChanged(int newState) {

        }
    };

    /**
     * Bounces the item-ad icon once over 1500 ms; the same gates as the item row apply, so it does
     * nothing for premium users or when the row has no config to show.
     */
    public void startIconAnimation() {
        if (isPremiumUser) return;

        if (!RemoteAdConfig.itemAdEnabled ||
                RemoteAdConfig.moreApps.size() <= 0) return;

        // Stops the earlier animation first so a quick reopen and close does not stack two
        // animators on the same view.
        if (iconAnimator != null) {
            iconAnimator.stop(true);
        }

        // The icon field is null after unbind, so a close event arriving late ends here.
        if (item_ads_icon == null) return;

        AnimatorFactory.AnimatorBuilder builder = AnimatorFactory.create(AnimationType.BounceIn);
        builder.setDuration(1500);
        builder.setRepeatCount(0);
        builder.setPivot(Float.MAX_VALUE, Float.MAX_VALUE);
        builder.setInterpolator(new AccelerateDecelerateInterpolator());
        builder.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        iconAnimator = builder.play(item_ads_icon);
    }

    /**
     * Returns true only on an OK response; SERVICE_DISCONNECTED starts a reconnect and returns
     * false, and setup finishing later runs queryPurchases again, which repeats this check.
     */
    private Boolean isSubscriptionSupported2() {
        if(billingClient ==null) return false;
            BillingResult billingResult =
                    billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
            boolean result = false;

            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED){
                reconnectBilling();
            }else {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    result = true;
                } else {
                    Log.w("appdebug", "isSubscriptionSupported() error: " + billingResult.getDebugMessage());
                }
            }

            return result;
    }

    /**
     * Inflates the big-banner native layout, fills it, and replaces any previous ad in the
     * container before revealing the card and hiding the backdrop.
     */
    private void showNativeAd(UnifiedNativeAd nativeAd) {
        Log.d("appdebugads","unifiedNativeAd"+nativeAd);
        // the activity may already be destroyed
        if (unbinder == null) return;
        // Inflated with no parent, so the view gets its layout params when addView attaches it
        // below.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(this).inflate(R.layout.ad_unified_big_banner, null);
        populateNativeAd(nativeAd, adView);
        // Clearing first means a later ad replaces the current one instead of stacking beneath it.
        layout_ads.removeAllViews();
        layout_ads.addView(adView);
        layout_ads_parent.setVisibility(View.VISIBLE);
        iv_ads_backdrop.setVisibility(View.GONE);
    }

    /**
     * Builds a plain-text share of the app name and its store page link, and always goes through a
     * chooser so the user picks the target app.
     */
    private void shareApp(View view) {
        String msg = "Voice Changer - Audio Effects" + ": \n" + "http://play.google.com/store/apps/details?id=" + getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TITLE, "Best Voice Changer - Audio Effects");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Voice Changer - Audio Effects");
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        startActivity(Intent.createChooser(intent, "Share " + getString(R.string.app_name)));
    }

    /**
     * Clears adLoadFailed before requesting, so only a failure of this new load can set it again;
     * it does nothing for premium users or before the ad exists.
     */
    public void reloadInterstitialAd() {
        if (isPremiumUser) return;
        if (interstitialAd == null) {
            return;
        }
        adLoadFailed = false;
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Logs the list-specific install event, separating installs started from the horizontal list
     * from the banner and nav ones.
     */
    public void installFromList(String packageName) {
        FirebaseAnalytics.getInstance(this).logEvent("install_from_list", null);
        InstallHelper.install(this, packageName);
    }

    /**
     * Only logs; in this class premium flags are written by queryPurchases and
     * acknowledgePurchase.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.d("appdebug","onPurchasesUpdated");
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        Log.d("appdebug","onBillingSetupFinished");
        // Success runs queryPurchases, so stored premium flags are brought up to date on each
        // successful connection; any other result is only logged.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // The BillingClient is ready. You can query purchases here.
            Log.d("appdebug","onBillingSetupFinished successfully");
            queryPurchases();
        }else{
            billingResult.getResponseCode();
            Log.d("appdebug",billingResult.getDebugMessage());
        }
    }

    /**
     * Restarts the connection at once; reconnectBilling does nothing once onDestroy has nulled the
     * client.
     */
    @Override
    public void onBillingServiceDisconnected() {
        Log.d("appdebug","onBillingServiceDisconnected");
        reconnectBilling();
    }


}

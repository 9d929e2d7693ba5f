/*
 * Shows the settings screen: onCreate binds the layout's views and reads the premium flag.
 * setupLayout then decides which cards and the remote banner are visible, and setupListeners wires
 * the rows to a quality dialog, store links and a purchase screen. The record-quality summary is
 * built from PreferenceStore at start and rebuilt on each QualityChangeEvent, delivered on the
 * main thread through EventBus, which is registered in onCreate and unregistered in onDestroy. The
 * premiumUser field is shared state: it is set in onCreate before the layout reads it and
 * refreshed in onResume, which hides the purchase button and ad views once the user is premium.
 */
package cc.milaren.voicechanger2.UI.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.event.QualityChangeEvent;
import cc.milaren.voicechanger2.media.AppConstants;
import cc.milaren.voicechanger2.media.MediaFiles;
import cc.milaren.voicechanger2.media.PreferenceStore;
import cc.milaren.voicechanger2.dialog.RecordQualityDialog;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import promo.redirect.InstallHelper;
import promo.redirect.RemoteAdConfig;
import app.model.BannerAd;

public class SettingsActivity extends AppCompatActivity {

    @BindView(R.id.aboutLayout)
    protected CardView aboutLayout;
    @BindView(R.id.mainLayout)
    protected LinearLayout mainLayout;

    @BindView(R.id.toolBar)
    protected Toolbar toolBar;

    @BindView(R.id.recordQuality)
    protected LinearLayout recordQuality;
    @BindView(R.id.recordQualitySub)
    protected TextView recordQualitySub;
    @BindView(R.id.rate)
    protected LinearLayout rate;
    @BindView(R.id.moreApp)
    protected LinearLayout moreApp;
    @BindView(R.id.btn_purchase_premium)
    protected View btn_purchase_premium;
    @BindView(R.id.btn_ad_banner)
    protected View btn_ad_banner;
    @BindView(R.id.iv_banner)
    protected ImageView iv_banner;
    @BindView(R.id.ad_banner)
    protected View ad_banner;
    @BindView(R.id.statusBar)
    protected FrameLayout statusBar;
    @BindView(R.id.moreAppAds)
    protected LinearLayout moreAppAds;
    @BindView(R.id.item_ads_icon)
    protected ImageView item_ads_icon;
    @BindView(R.id.item_ads_text)
    protected TextView item_ads_text;
    private Unbinder unbinder;
    /**
     * Cached premium flag; setupLayout reads it, so it must be set before that call, and onResume
     * refreshes it.
     */
    boolean premiumUser;

    /**
     * Runs once from onCreate after binding. aboutLayout shows for premium users, and for other
     * users only when development mode is off.
     */
    private void setupLayout() {
        setSupportActionBar(toolBar);
        setTitle(R.string.settings);
        toolBar.setTitleTextColor(Color.WHITE);
        updateRecordQualityText();
        if (premiumUser) {
            btn_purchase_premium.setVisibility(View.GONE);
            aboutLayout.setVisibility(View.VISIBLE);
        } else {
            boolean b = MediaFiles.isDevelopmentEnabled(this);
            if (b) {
                aboutLayout.setVisibility(View.GONE);
            } else {
                aboutLayout.setVisibility(View.VISIBLE);
            }
        }
        // The banner appears only for non-premium users with development mode off, a non-empty
        // remote banner list and banners enabled. It uses the first list entry, and Glide shows
        // the banner drawable until the image loads; in every other case the whole banner
        // container is hidden.
        if (!premiumUser && !MediaFiles.isDevelopmentEnabled(this)&& RemoteAdConfig.banners.size()>0&&RemoteAdConfig.bannerEnabled) {
                final BannerAd remoteAppIcon = RemoteAdConfig.banners.get(0);
                Log.d("devlog", "banner:" + remoteAppIcon.getImageUrl());
                Glide.with(this).load(remoteAppIcon.getImageUrl()).placeholder(R.drawable.banner).into(iv_banner);
                ad_banner.setVisibility(View.VISIBLE);
                btn_ad_banner.setOnClickListener((v)-> onBannerClicked(remoteAppIcon,v));
        } else {
            ad_banner.setVisibility(View.GONE);
        }
    }

    private void setupListeners() {
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        recordQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing here refreshes the summary after the dialog; that happens in
                // onQualityChange when a QualityChangeEvent is posted.
                RecordQualityDialog.newInstance().show(getSupportFragmentManager(), "mydialog");
            }
        });
        rate.setOnClickListener(view -> {
            String appId = getPackageName();
            Uri marketUri = Uri.parse("market://details?id=" + appId);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            // These flags open the store page as a separate document task and keep it out of this
            // task's back stack.
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(marketIntent);
            } catch (ActivityNotFoundException e) {
                // When no app handles the market scheme, startActivity throws
                // ActivityNotFoundException, and the same page is opened through the web store URL
                // instead.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + appId)));
            }
        });
        moreApp.setOnClickListener(view -> {
            // Same market-then-web fallback, pointed at a developer page rather than this app's
            // listing.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://dev?id=" + "Example Apps")));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=" + "Example Apps")));
            }
        });
        // Request code 1; onActivityResult does not check it, only the result code and the
        // paid-plan flag.
        btn_purchase_premium.setOnClickListener((v) -> startActivityForResult(new Intent(this, UpdatePremiumActivity.class), 1));
    }

    private void initPlaceholder() {
    }

    /**
     * The clicked view is unused; only the banner's link is passed to InstallHelper.
     */
    private void onBannerClicked(final BannerAd app,View v){
        InstallHelper.openLink(this,app.getLink());
    }

    /**
     * Builds the summary as "<format> - <quality name>: <bit rate>" from the stored file type and
     * quality index, with quality defaulting to 2 when nothing is stored. The file type is used
     * directly as an index into formatNames, so it must lie within that array.
     */
    private void updateRecordQualityText() {
        PreferenceStore store = new PreferenceStore(this);
        int fileType = store.getFileType();
        int quality = store.getInt(PreferenceStore.bitRateKey, 2);
        // an out-of-range stored quality is reset to the default
        if (quality < 0 || quality >= AppConstants.bitRateLabels.length) {
            // For example, a stored -1, or a value equal to the label count, becomes 2 and is
            // written back so later reads get a valid index.
            quality = 2;
            store.putInt(PreferenceStore.bitRateKey, 2);
        }
        recordQualitySub.setText(AppConstants.formatNames[fileType] + " - " + getString(AppConstants.qualityNameResIds[quality]) + ": " + AppConstants.bitRateLabels[quality]);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request that returns RESULT_OK hides the purchase button, but only if the paid-plan
        // check now passes; premiumUser itself is left for onResume to refresh.
        if (resultCode == Activity.RESULT_OK && MediaFiles.hasPaidPlan(this))
            btn_purchase_premium.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle icicle) {
        // The no-title feature has to be requested before any content is set, so this call comes
        // before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(icicle);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_settings);
        // Binding must follow setContentView so the views exist; the Unbinder is kept for
        // onDestroy.
        unbinder = ButterKnife.bind(this);

        // Order matters: the premium state first, then the layout that depends on it, then
        // listeners, and the event registration last so onQualityChange can only run once the
        // summary view is bound.
        premiumUser = MediaFiles.isPremium(this);
        initPlaceholder();
        setupLayout();
        setupListeners();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering before unbinding keeps events from reaching onQualityChange after the view
        // fields are cleared to null.
        EventBus.getDefault().unregister(this);
        if (unbinder != null)
            unbinder.unbind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQualityChange(QualityChangeEvent event) {
        updateRecordQualityText();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the flag so a purchase completed elsewhere takes effect on return. Views are
        // only hidden here, never shown again.
        premiumUser = MediaFiles.isPremium(this);
        if (premiumUser&&btn_purchase_premium != null) {
            btn_purchase_premium.setVisibility(View.GONE);
            moreAppAds.setVisibility(View.GONE);
            ad_banner.setVisibility(View.GONE);
        }
    }
}

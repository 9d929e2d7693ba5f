/*
 * Shows an animated splash while loading remote settings, then sends the user on. onCreate binds
 * two views, copies Firebase Remote Config values into AdConfig's static fields and initialises
 * RemoteAdConfig. It also sends users who have not accepted the policy to PolicyRequestActivity.
 * onStart replays the intro animation and schedules a check 2500 ms later that opens MainActivity
 * when the policy is accepted. onStop removes that pending check, so leaving early cancels the
 * navigation, and the next onStart schedules it again.
 */
package cc.milaren.voicechanger2.UI.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.media.AdConfig;
import cc.milaren.voicechanger2.media.MediaFiles;
import cc.milaren.voicechanger2.media.PreferenceStore;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import promo.redirect.RemoteAdConfig;

public class SplashActivity extends AppCompatActivity {

    @BindView(R.id.tv_welcome)
    protected View tv_welcome;
    @BindView(R.id.iv_icon)
    protected View iv_icon;
    /**
     * Handler on the creating thread's looper; it holds the delayed navigation that onStop
     * cancels.
     */
    private Handler handler = new Handler();
    private Unbinder unbinder;

    /**
     * Both views start transparent at normal size and grow to 110% while fading in. The text waits
     * 700 ms and ends at 700 + 1800 = 2500 ms, matching the navigation delay, while the icon runs
     * for 2300 ms.
     */
    private void animateIntro() {
        tv_welcome.setAlpha(0f);
        iv_icon.setAlpha(0f);
        tv_welcome.setScaleX(1.0f);
        tv_welcome.setScaleY(1.0f);
        iv_icon.setScaleX(1.0f);
        iv_icon.setScaleY(1.0f);
        tv_welcome.animate().alpha(1f).scaleX(1.1f).scaleY(1.1f)
                .setDuration(1800)
                .setStartDelay(700)
                .start();
        iv_icon.animate().alpha(1f).scaleX(1.1f).scaleY(1.1f)
                .setDuration(2300).start();
    }

    /**
     * Called before animateIntro on each onStart, so a repeated start begins from normal scale
     * rather than the enlarged end state.
     */
    private void resetViews() {
        tv_welcome.setAlpha(1f);
        iv_icon.setAlpha(1f);
        tv_welcome.setScaleX(1.0f);
        tv_welcome.setScaleY(1.0f);
        iv_icon.setScaleX(1.0f);
        iv_icon.setScaleY(1.0f);
    }

    @Override
    protected void onCreate(Bundle icicle) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(icicle);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_splash);
        unbinder = ButterKnife.bind(this);
        // The return value is not used here.
        MediaFiles.isPremium(this);

        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
        // Fetched values may be reused for up to an hour before another network fetch.
        configSettings.setMinimumFetchIntervalInSeconds(3600L);
        config.setConfigSettingsAsync(configSettings.build());
        config.setDefaultsAsync(R.xml.fb_config);
        // The listener is scoped to this activity, so it is dropped if the activity stops before
        // the fetch completes. When the task succeeds, it overwrites the AdConfig fields with the
        // newly activated values.
        config.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    AdConfig.interstitialDelay = config.getLong("ads_gap");
                    AdConfig.interstitialLimit = config.getLong("popup_percent");
                    AdConfig.useBigNativeAds = config.getBoolean("use_big_native_ads");
                    AdConfig.nativeDelay = config.getLong("home_ads_gap");
                    AdConfig.nativeLimit = config.getLong("home_ads_percent");
                    Log.d("devlogconfig", "gap:" + AdConfig.interstitialDelay + "bigads:" +
                            AdConfig.useBigNativeAds);
                }
            }
        });
        // These reads run at once, before the fetch finishes, so AdConfig starts from whatever
        // values are active now and is updated later by the listener.
        AdConfig.interstitialDelay = config.getLong("ads_gap");
        AdConfig.interstitialLimit = config.getLong("popup_percent");
        AdConfig.useBigNativeAds = config.getBoolean("use_big_native_ads");
        AdConfig.nativeDelay = config.getLong("home_ads_gap");
        AdConfig.nativeLimit = config.getLong("home_ads_percent");
        Log.d("devlogconfig", "gap:" + AdConfig.interstitialDelay + " bigads:" + AdConfig.useBigNativeAds);
        Log.d("devlogstorage", "dir DIRECTORY_PICTURES:");
        Log.d("devlogstorage", "dir DIRECTORY_PICTURES:" +
                getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        Log.d("devlogstorage", "dir DIRECTORY_DOWNLOADS:" +
                getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS));
        Log.d("devlogstorage", "dir DIRECTORY_MUSIC:" +
                getExternalFilesDir(Environment.DIRECTORY_MUSIC));
        Log.d("devlogstorage", "dir null:" +
                getExternalFilesDir(null));
        Log.d("devlogstorage", "getFilesDir :" + getFilesDir());

        RemoteAdConfig.init(this);
        PreferenceStore store = new PreferenceStore(this);
        // Without a stored agreement, the policy screen opens and this activity finishes; the
        // delayed check in onStart reads the same key and navigates only when it is true.
        boolean agree_policy = store.getBoolean("agree_policy", false);
        if (!agree_policy) {//chuwa dong y
            startActivity(new Intent(SplashActivity.this, PolicyRequestActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null)
            unbinder.unbind();
    }

    @Override
    protected void onStart() {
        resetViews();
        animateIntro();
        // The flag is read again when the timer fires, so navigation follows the value stored at
        // that moment rather than at creation.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PreferenceStore store = new PreferenceStore(SplashActivity.this);
                boolean agree_policy = store.getBoolean("agree_policy", false);
                if (agree_policy) {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                }
            }
        }, 2500);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Passing null removes every pending callback and message on this handler, which cancels
        // the MainActivity navigation when the screen leaves the foreground.
        this.handler.removeCallbacksAndMessages((Object) null);
        super.onStop();
    }
}

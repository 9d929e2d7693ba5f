/*
 * Plays one track through the base class's effect calls (SuperpoweredVoiceChanger, ChangeState,
 * onPlayPause), lets the user change nine effect values and a voice mode from three lists, and
 * saves the processed audio as WAV or MP3. Starting and pausing fade over 800 ms by animating the
 * level held at effectValues index 6. The flags isStopped, isPlaying and isAnimating gate every
 * transition and live effect update. A save renders the track with SaveRecord on a background
 * task, then writes it to a file, copies it into MediaStore or encodes it to MP3, and
 * onSaveFinished opens the result screen, sometimes after an interstitial. Non-premium users also
 * get two native ad slots and a rewarded video that stores a trial timestamp.
 */
package cc.milaren.voicechanger2.UI.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.UI.adapter.EffectAdapter;
import cc.milaren.voicechanger2.UI.adapter.EffectAdapter2;
import cc.milaren.voicechanger2.UI.adapter.VoiceEffectAdapter;
import cc.milaren.voicechanger2.UI.result.ResultNotDecompileMyCode;
import cc.milaren.voicechanger2.UI.service.EditingService;
import cc.milaren.voicechanger2.dialog.SaveEffectFileDialog;
import cc.milaren.voicechanger2.music.model.Track;
import cc.milaren.voicechanger2.database.SongDao;
import cc.milaren.voicechanger2.effect.VoiceEffects;
import cc.milaren.voicechanger2.event.NotificationClearEvent;
import cc.milaren.voicechanger2.event.NotificationToggleEvent;
import cc.milaren.voicechanger2.model.MediaLibrary;
import cc.milaren.voicechanger2.media.AdConfig;
import cc.milaren.voicechanger2.media.AppConstants;
import cc.milaren.voicechanger2.media.MediaFiles;
import cc.milaren.voicechanger2.media.PreferenceStore;
import cc.milaren.voicechanger2.media.ToastUtils;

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
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.naman14.androidlame.AndroidLame;
import com.naman14.androidlame.LameBuilder;
import com.naman14.androidlame.WaveReader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Extends com.ninexgen.activity.MainActivity, which supplies the playback calls used unqualified
 * here (SuperpoweredVoiceChanger, ChangeState, onPlayPause, onSeed, updateSeed, release,
 * SaveRecord) and declares getCurDurationImpl, which this class overrides to show the position.
 */
public class EffectPlayingActivity extends com.ninexgen.activity.MainActivity {

    /**
     * Each slot keeps its current ad, which is destroyed when the slot is refilled and in
     * onDestroy.
     */
    private UnifiedNativeAd nativeAd1;
    private UnifiedNativeAd nativeAd2;

    /**
     * Outer containers for the two ad slots: showNativeAd makes one VISIBLE when it places an ad
     * in it, and onResume hides both for premium users. layout_ads1 and layout_ads2 are the cards
     * inside them that hold the inflated ad views.
     */
    @BindView(R.id.parent_layout_ads1)
    protected View parent_layout_ads1;

    @BindView(R.id.parent_layout_ads2)
    protected View parent_layout_ads2;

    @BindView(R.id.layout_ads1)
    protected CardView layout_ads1;

    @BindView(R.id.layout_ads2)
    protected CardView layout_ads2;

    @BindView(R.id.statusBar)
    protected FrameLayout statusBar;

    @BindView(R.id.toolBar)
    protected Toolbar toolBar;

    /**
     * Read from MediaFiles.isPremium in onCreate, onResume and onSaveFinished. When it is true at
     * onCreate, setupViews and setupInterstitialAd return before creating rewardedVideoAd and
     * interstitialAd, so both stay null.
     */
    private boolean isPremium;

    @BindView(R.id.trackTitle)
    protected TextView trackTitle;

    @BindView(R.id.albumArt)
    protected CircleImageView albumArt;

    @BindView(R.id.toggleButton)
    protected ImageView toggleButton;

    @BindView(R.id.playingSeekBar)
    protected SeekBar playingSeekBar;

    @BindView(R.id.playingTime)
    protected TextView playingTime;

    @BindView(R.id.totalTime)
    protected TextView totalTime;

    @BindView(R.id.recyclerView1)
    protected RecyclerView recyclerView1;

    @BindView(R.id.recyclerView2)
    protected RecyclerView recyclerView2;

    @BindView(R.id.mainLayout)
    protected LinearLayout mainLayout;

    @BindView(R.id.recyclerView3)
    protected RecyclerView recyclerView3;

    /**
     * Non-null from ButterKnife.bind in onCreate until onDestroy unbinds it. Callbacks that can
     * arrive after teardown, such as ad loads and position updates, check it before touching bound
     * views.
     */
    private Unbinder unbinder;

    /**
     * Created while the activity is constructed, so it posts to the main thread. The save tasks
     * use it to update their dialogs from the worker thread, and onDestroy clears its queue, which
     * also drops the delayed start posted in onCreate.
     */
    private Handler handler = new Handler();

    private RewardedVideoAd rewardedVideoAd;
    private InterstitialAd interstitialAd;
    /**
     * Set by the reward callbacks and consumed by onRewardedVideoAdClosed, which otherwise
     * shows the not-watched message.
     */
    private boolean rewardEarned = false;
    /**
     * Set when the user asks to watch a rewarded ad that is not ready yet. onRewardedVideoAdLoaded
     * then shows the ad, and both load callbacks clear it.
     */
    private boolean waitingForAd = false;
    private boolean adLoadFailed = false;
    /**
     * While true, the watch-ads button only waits for the running load instead of starting
     * another. Both rewarded load callbacks clear it.
     */
    private boolean adLoading = false;

    /**
     * Path passed to the result screen. saveRecording sets it from the chosen name, the MediaStore
     * and MP3 tasks overwrite it with their own path before calling onSaveFinished, and the
     * interstitial's close callback reads it too.
     */
    String savedFilePath = "";


    private EffectAdapter adapterEffects;
    private VoiceEffectAdapter adapterPresets;
    private EffectAdapter2 adapterVoices;
    /**
     * Track being edited. It comes from the intent extra or from the saved instance state,
     * onCreate finishes the activity when it is null, and each save task copies its path as the
     * source to render.
     */
    private Track track;

    // playback core state
    private Timer playbackTimer;
    /**
     * isPlaying follows the play state the user sees and is cleared only when a fade-out ends or a
     * pause is forced. isAnimating is true while a fade runs and blocks toggles and live effect
     * updates. isStopped is true until applyVoiceEffect opens the track and again after
     * resetPlayer.
     */
    private boolean isPlaying = false;
    private boolean isAnimating = false;
    private boolean isStopped = true;

    /**
     * Defaults that setupViews replaces with what AudioOutput.getParams reports, index 0 as the
     * sample rate and index 1 as the buffer size. Both are passed to SuperpoweredVoiceChanger when
     * the track is opened.
     */
    private int sampleRate = 44100;
    private int bufferSize = 512;

    // effect state
    private String voiceMode = VoiceEffects.defaultEffectName;
    /**
     * Nine parameters passed in this order to ChangeState and SuperpoweredVoiceChanger. Index 6 is
     * the level the fades move between 0 and the stored value, so it also serves as the fade
     * target.
     */
    private float[] effectValues = {1.0f, 0f, 1.0f, 0f, 1.0f, 1.0f, 1.0f, 0f, 0f};

    // animators
    ValueAnimator fadeInAnimator;
    ValueAnimator fadeOutAnimator;
    ValueAnimator saveFadeAnimator;
    public int selectedEffect = 0;
    /**
     * Loading dialog shown while the user waits for a rewarded ad. Either rewarded load callback
     * dismisses it.
     */
    ProgressDialog progressDialog;


    private void initDefaults() {

    }

    private void onPremiumTrialStarted() {

    }

    /**
     * Splits whole seconds into minutes and seconds, zero-padding minutes below 10: 75 gives
     * 01:15, 754 gives 12:34 and 6000 gives 100:00.
     */
    private String formatTime(int seconds) {
        int secs = seconds % 60;
        int mins = seconds / 60;
        if (mins < 10) {
            return String.format("%02d:%02d", mins, secs);
        }
        return String.format("%d:%02d", mins, secs);
    }

    private void setupViews() {
        // audio params
        int[] params = com.superpowered.mediaplayer.AudioOutput.getParams(this);
        sampleRate = params[0];
        bufferSize = params[1];

        // playback timer
        playbackTimer = new Timer();
        // Ticks every 300 ms on the Timer's own background thread, starting 300 ms from now.
        // PlaybackTickTask skips ticks while stopped, paused or finishing, and onDestroy cancels
        // the timer.
        playbackTimer.scheduleAtFixedRate(new PlaybackTickTask(), 300, 300);

        // recycler layouts
        LinearLayoutManager lm1 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView1.setLayoutManager(lm1);
        LinearLayoutManager lm2 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView2.setLayoutManager(lm2);
        LinearLayoutManager lm3 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView3.setLayoutManager(lm3);

        // adapters
        adapterEffects = new EffectAdapter(this);
        adapterPresets = new VoiceEffectAdapter(this);
        adapterVoices = new EffectAdapter2(this);

        recyclerView1.setAdapter(adapterEffects);
        recyclerView2.setAdapter(adapterPresets);
        recyclerView3.setAdapter(adapterVoices);

        // toolbar
        setSupportActionBar(toolBar);
        setTitle(R.string.edit_effects);
        toolBar.setTitleTextColor(Color.WHITE);

        // Premium users never get rewardedVideoAd, so every later use of it is guarded by
        // !isPremium.
        if (isPremium) return;

        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        setupRewardedVideoAdListener();
        loadRewardedVideoAd();
    }

    private void setupListeners() {
        toolBar.setNavigationOnClickListener(view -> onBackPressed());

        playingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d("devlog2", "onProgressChanged" + progress);

                // The listener can fire after the views are unbound, so the bound TextView is
                // updated only while unbinder is set.
                if (unbinder != null) {
                    playingTime.setText(formatTime(progress));
                }

                // Progress is in whole seconds, matching setMax(duration / 1000) in onCreate. Only
                // user drags seek, converted to milliseconds: dragging to 42 calls onSeed(42000).
                // Programmatic updates from getCurDurationImpl and resetPlayer report fromUser
                // false and only move the label.
                if (fromUser) {
                    onSeed(progress * 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        toggleButton.setOnClickListener(view -> togglePlayback());
    }

    /**
     * Does nothing until the track is open. Otherwise it switches between a fading pause that also
     * sends the pause action to EditingService and a fading start. Both callees drop the request
     * while a fade is running.
     */
    private void togglePlayback() {
        if (isStopped) return;
        if (isPlaying) {
            pausePlayback(true);
        } else {
            startPlayback();
        }
    }

    /**
     * Fades the level from effectValues[6] to 0 over 800 ms. Only when the fade ends does it pause
     * the engine, clear both play flags and, if refreshService is true, send the pause action to
     * EditingService. The play icon is shown at once, before the fade finishes. The call is
     * ignored when stopped, already paused or mid-fade.
     */
    private void pausePlayback(final boolean refreshService) {
        Log.d("devlogplay", "pauseEffectPlayer oldSec ");
        if (isStopped) return;
        if (!isPlaying) return;
        if (isAnimating) return;
        // Set before the animator starts so a second toggle during the 800 ms is dropped. The end
        // listener clears it.
        isAnimating = true;
        fadeOutAnimator = ValueAnimator.ofFloat(effectValues[6], 0f);
        fadeOutAnimator.setDuration(800);
        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float d = (Float) valueAnimator.getAnimatedValue();
                applyVolumeOffset(d);
                Log.d("devlogplay", "offset: " + d);
            }
        });
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                onPlayPause(false);
                isPlaying = false;
                // EditingService.isPlaying is a static flag shared with the service, kept in step
                // with the local flag.
                EditingService.isPlaying = false;
                isAnimating = false;
                fadeOutAnimator = null;
                // A fade cancelled by onDestroy must not start the service it has just stopped.
                if (refreshService && !isDestroyed()) {
                    Intent intent = new Intent(EffectPlayingActivity.this, EditingService.class);
                    intent.setAction(EditingService.pauseAction);
                    // From Android O on, a service started from here goes through
                    // startForegroundService, which the platform requires when the app may be in
                    // the background.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(intent);
                    } else {
                        startService(intent);
                    }
                }
                Log.d("devlogplay", "onAnimationEnd: ");
            }
        });
        fadeOutAnimator.start();
        toggleButton.setImageResource(R.drawable.ic_play_play);
    }

    /**
     * Pauses at once, with no fade and without telling EditingService. The save path uses it
     * because the audio is about to be rendered rather than heard.
     */
    private void pauseIfPlaying() {
        if (isStopped) return;
        if (!isPlaying) return;
        if (isAnimating) return;
        isPlaying = false;
        onPlayPause(false);
    }

    /**
     * Sets both play flags and the service's static currentTrack, starts the engine and fades the
     * level from 0 up to effectValues[6] over 800 ms. It shows the pause icon and sends the start
     * action to EditingService. The track must already be open, because the method returns while
     * isStopped is true.
     */
    private void startPlayback() {
        if (isStopped) return;
        if (isPlaying) return;
        if (isAnimating) return;

        Log.d("devlogplay", "pauseEffectPlayer2 oldSec ");

        isAnimating = true;
        isPlaying = true;
        EditingService.isPlaying = true;
        EditingService.currentTrack = track;

        // The end point is fixed here, so an edit to effectValues[6] during the 800 ms fade does
        // not move this fade's target.
        final float targetOffset = effectValues[6];
        applyVoiceEffect();

        fadeInAnimator = ValueAnimator.ofFloat(0f, targetOffset);
        fadeInAnimator.setDuration(800);
        fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float d = (float) valueAnimator.getAnimatedValue();
                applyVolumeOffset(d);
                Log.d("devlogplay", "offset: " + d);
            }
        });
        fadeInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Log.d("devlogplay", "onAnimationEnd: ");
                fadeInAnimator = null;
                isAnimating = false;
            }
        });
        fadeInAnimator.start();

        // The engine resumes while the fade begins at 0, so the sound rises over the fade instead
        // of starting at the full level.
        onPlayPause(true);
        toggleButton.setImageResource(R.drawable.ic_play_pause);

        Intent intent = new Intent(EffectPlayingActivity.this, EditingService.class);
        intent.setAction(EditingService.startPlayAction);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    /**
     * When AdConfig.useBigNativeAds is true, the medium layout with a media view and a body is filled.
     * Otherwise only headline, call to action, icon and advertiser are filled. A null call to
     * action or advertiser keeps its space (INVISIBLE), while a missing icon collapses (GONE).
     */
    private void populateNativeAd1(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        if (nativeAd1 != null) {
            nativeAd1.destroy();
        }
        nativeAd1 = nativeAd;

        MediaView mediaView = null;
        if (AdConfig.useBigNativeAds) {
            mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        }

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (AdConfig.useBigNativeAds) {
            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }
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

        adView.setNativeAd(nativeAd);
        // An ad can arrive after the views are unbound. The sizing below reads the bound
        // layout_ads1, so it is skipped then.
        if (unbinder == null) {
            return;
        }

        if (AdConfig.useBigNativeAds) {
            // Sizes the media view to the card's width divided by the aspect ratio. A 1080-pixel
            // card with ratio 1.7778 gets a height of 607. A ratio of 0 or less is skipped so it
            // is never used as a divisor, and the width reads 0 if the card has not been laid out
            // yet.
            if (mediaView != null && nativeAd.getMediaContent() != null && nativeAd.getMediaContent().getAspectRatio() > 0) {
                ViewGroup.LayoutParams params = adView.getMediaView().getLayoutParams();
                float aspectRatio = nativeAd.getMediaContent().getAspectRatio();
                int width = layout_ads1.getWidth();
                params.height = (int) (width / aspectRatio);
                mediaView.setLayoutParams(params);
            }
        }
    }

    /**
     * Fills slot 2 by the same rules as populateNativeAd1 and sizes against layout_ads2. Unlike
     * slot 1, the body view is bound only when big ads are used.
     */
    private void populateNativeAd2(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        if (nativeAd2 != null) {
            nativeAd2.destroy();
        }
        nativeAd2 = nativeAd;

        MediaView mediaView = null;
        if (AdConfig.useBigNativeAds) {
            mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        }

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (AdConfig.useBigNativeAds) {
            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }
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

        adView.setNativeAd(nativeAd);
        if (unbinder == null) {
            return;
        }

        if (AdConfig.useBigNativeAds) {
            if (mediaView != null && nativeAd.getMediaContent() != null && nativeAd.getMediaContent().getAspectRatio() > 0) {
                ViewGroup.LayoutParams params = adView.getMediaView().getLayoutParams();
                float aspectRatio = nativeAd.getMediaContent().getAspectRatio();
                int width = layout_ads2.getWidth();
                params.height = (int) (width / aspectRatio);
                mediaView.setLayoutParams(params);
            }
        }
    }

    /**
     * Requests a rewarded video. The result reaches the listener installed by
     * setupRewardedVideoAdListener, which setupViews installs before the first load.
     */
    private void loadRewardedVideoAd() {
        if (isPremium) {
            return;
        }
        rewardedVideoAd.loadAd(AdConfig.getNativeAdUnitId(), new AdRequest.Builder().build());
    }

    private void setupRewardedVideoAdListener() {
        if (isPremium) {
            return;
        }
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // onRewarded and onRewardedVideoCompleted both set rewardEarned, so a fully
                // watched video closes quietly while an early close shows the not-watched message.
                // The flag is reset here for the next ad.
                if (rewardEarned) {
                    rewardEarned = false;
                } else {
                    ToastUtils.showShortToastRes(EffectPlayingActivity.this, R.string.msg_not_watch_ads);
                }
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                adLoading = false;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Only a load the user is waiting for shows the ad. A load nobody waits for just
                // leaves the ad ready for the next watch-ads click.
                if (waitingForAd) {
                    pausePlayback(true);
                    rewardedVideoAd.show();
                    waitingForAd = false;
                }
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                rewardEarned = true;
                // Stores the current time in milliseconds under premium_trial, then refreshes the
                // three lists so their rows are bound again.
                new PreferenceStore(EffectPlayingActivity.this)
                        .putLong("premium_trial", System.currentTimeMillis());
                onPremiumTrialStarted();
                if (adapterEffects != null) {
                    adapterEffects.notifyDataSetChanged();
                }
                if (adapterPresets != null) {
                    adapterPresets.notifyDataSetChanged();
                }
                if (adapterVoices != null) {
                    adapterVoices.notifyDataSetChanged();
                }
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // The failure message is shown only to a user who is waiting. The flags and the
                // dialog are reset in every case, so the next click starts a fresh load.
                if (waitingForAd) {
                    ToastUtils.showLongToastRes(EffectPlayingActivity.this, R.string.msg_loading_ads_fail);
                }
                waitingForAd = false;
                adLoading = false;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onRewardedVideoCompleted() {
                rewardEarned = true;
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }
        });
    }

    /**
     * Handles each ad loaded by loadNativeAds: inflates the view, puts it in a slot and makes that
     * slot's container visible. It returns early when the views are already unbound.
     */
    private void showNativeAd(UnifiedNativeAd nativeAd) {
        Log.d("devlogads", "unifiedNativeAd" + nativeAd);

        if (unbinder == null) {
            return;
        }


        UnifiedNativeAdView adView = null;
        // The chosen layout matches populateNativeAd1 and populateNativeAd2, which look for
        // ad_media and ad_body only when big ads are used.
        if (AdConfig.useBigNativeAds) {
            adView = (UnifiedNativeAdView) LayoutInflater.from(this).inflate(R.layout.ad_unified_medium_banner, null);
        } else {
            adView = (UnifiedNativeAdView) LayoutInflater.from(this).inflate(R.layout.ad_unified_small_banner, null);
        }
        if (unbinder == null) {
            return;
        }

        View layout;
        // nativeAd1 is assigned inside populateNativeAd1, so the first ad fills slot 1 and every
        // later ad fills slot 2, replacing and destroying the ad already there.
        if (nativeAd1 == null) {
            populateNativeAd1(nativeAd, adView);
            layout_ads1.removeAllViews();
            layout_ads1.addView(adView);
            layout = parent_layout_ads1;
        } else {
            populateNativeAd2(nativeAd, adView);
            layout_ads2.removeAllViews();
            layout_ads2.addView(adView);
            layout = parent_layout_ads2;
        }

        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Two ads are requested. The ad unit depends on AdConfig.useBigNativeAds, in step with the layout
     * showNativeAd inflates.
     */
    private void loadNativeAds() {

        if (isPremium) {
            return;
        }

        String adsID = AdConfig.getInterstitialAdUnitId();
        Log.d("devlogconfig", "bigads:" + AdConfig.useBigNativeAds);
        if (!AdConfig.useBigNativeAds) {
            adsID = AdConfig.getAppOpenAdUnitId();
        }
        AdLoader.Builder builder = new AdLoader.Builder(EffectPlayingActivity.this, adsID);
        builder.forUnifiedNativeAd(nativeAd -> {
            showNativeAd(nativeAd);
        });
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.d("devlogads", "onAdFailedToLoad" + i);
            }
        });

        AdLoader adLoader = builder.build();
        // Asks for 2 ads, one for each slot that showNativeAd fills.
        adLoader.loadAds(new AdRequest.Builder().build(), 2);
    }

    /**
     * Premium status is re-read here, and premium users go straight to the result screen.
     * Otherwise an interstitial is shown with probability interstitialLimit / 100 (30 gives a 30%
     * chance), but only if it is loaded and MediaFiles.isOverAdsGap agrees. In that case the
     * result screen is opened by the ad listener's onAdClosed callback instead of here.
     */
    private void onSaveFinished( boolean success) {
        if (success) {
            isPremium = MediaFiles.isPremium(this);
            if (isPremium) {
                Intent intent = ResultNotDecompileMyCode.newIntent(this, savedFilePath);
                startActivity(intent);
                finish();
                ToastUtils.showToastWithDuration(this, getString(R.string.saved_file_msg) + ": " + savedFilePath, 1);
                return;
            }
            try {
                // Math.random returns values in [0, 1), so a limit of 0 never passes and a limit
                // of 100 or more always passes. Dividing by 100f keeps the threshold fractional.
                boolean isAllowShow = Math.random() < AdConfig.interstitialLimit / 100f;

                if (isAllowShow && interstitialAd != null && interstitialAd.isLoaded() && MediaFiles.isOverAdsGap(this)) {
                    interstitialAd.show();
                } else {
                    Intent intent = ResultNotDecompileMyCode.newIntent(this, savedFilePath);
                    startActivity(intent);
                    finish();
                }
                ToastUtils.showToastWithDuration(this, getString(R.string.saved_file_msg) + ": " + savedFilePath, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            // A failure only shows the error toast and leaves this screen open, so the user can
            // try again.
            try {
                ToastUtils.showToastWithDuration(this, getString(R.string.saving_file_error_msg), 1);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Renders the track with the current effects straight to wavFile on a worker thread, behind a
     * dialog that cannot be cancelled, then registers the file with MediaLibrary. saveRecording
     * uses it for WAV when MediaFiles.isAndroid11OrLater is false. The activity is held through a
     * WeakReference, so a collected activity ends the task without a report.
     */
    static class SaveWavTask extends AsyncTask<Void, Void, Void> {

        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs only after
         * doInBackground has returned.
         */
        boolean success = true;

        private TextView fileNameView;
        private ProgressBar progressBar;
        private File wavFile;
        private String trackName;
        private WeakReference<EffectPlayingActivity> activityRef;
        private AlertDialog dialog;

        /**
         * Runs on the main thread: it inflates the progress view and builds the dialog that
         * onPreExecute shows.
         */
        public SaveWavTask(EffectPlayingActivity activity, File wavFile, boolean isPremium) {
            this.wavFile = wavFile;

            // The source path is copied now, so the worker thread never reads activity.track.
            this.trackName = activity.track.getPath();

            this.activityRef = new WeakReference<>(activity);
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_save_file_progress, null, false);

            fileNameView = view.findViewById(R.id.fileName);
            fileNameView.setText(wavFile.getAbsolutePath());
            progressBar = view.findViewById(R.id.progressbar);
            TextView currentText = view.findViewById(R.id.currentText);
            TextView totalText = view.findViewById(R.id.totalText);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity)
                    .setTitle(R.string.saving_file)
                    .setView(view)
                    .setCancelable(false);

            dialog = dialogBuilder.create();
            dialog.setCanceledOnTouchOutside(false);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setIndeterminate(true);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            EffectPlayingActivity activity = activityRef.get();

            // If the activity has been collected nothing is saved, and onPostExecute, finding no
            // activity either, reports nothing.
            if (activity == null) return null;
            try {

                // SaveRecord gets the source path and the output path and runs here, off the main
                // thread. Any exception it or the later steps throw marks the save as failed.
                activity.SaveRecord(trackName, wavFile.getAbsolutePath());
                success = true;

                MediaLibrary.insertMusicFile(activity, wavFile.getAbsolutePath());

                MainActivity.BackgroundInitThread init = new MainActivity.BackgroundInitThread();
                init.start();

            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            EffectPlayingActivity activity = activityRef.get();
            // Nothing is reported to a finishing or destroyed activity, because onSaveFinished
            // starts activities and shows toasts.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;

            activity.onSaveFinished(success);
            dialog.dismiss();
        }
    }

    /**
     * WAV save for Android 11 and later. It renders to a scratch file in app-private storage,
     * inserts a MediaStore audio row marked pending, copies the bytes into it, records the row id
     * with SongDao, clears the pending flag and deletes the scratch file.
     */
    static class ExportWavToMediaStoreTask extends AsyncTask<Void, Void, Void> {

        boolean success = true;
        String fileName;
        String savedPath = "";
        private TextView fileNameView;
        private ProgressBar progressBar;
        private String trackName;
        private WeakReference<EffectPlayingActivity> activityRef;
        private AlertDialog dialog;

        public ExportWavToMediaStoreTask(EffectPlayingActivity activity, String fileName, boolean isPremium) {
            // The file's real location comes from the RELATIVE_PATH and DISPLAY_NAME set below.
            // savedPath is what the dialog shows and what the result screen receives.
            this.savedPath = AppConstants.studioDirectoryWithSlash + fileName + ".wav";

            this.trackName = activity.track.getPath();

            this.activityRef = new WeakReference<>(activity);
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_save_file_progress, null, false);

            fileNameView = view.findViewById(R.id.fileName);
            fileNameView.setText(AppConstants.studioDirectoryWithSlash + fileName);
            progressBar = view.findViewById(R.id.progressbar);
            TextView currentText = view.findViewById(R.id.currentText);
            TextView totalText = view.findViewById(R.id.totalText);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity)
                    .setTitle(R.string.processing_audio)
                    .setView(view)
                    .setCancelable(false);

            dialog = dialogBuilder.create();
            dialog.setCanceledOnTouchOutside(false);
            this.fileName = fileName;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setIndeterminate(true);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            EffectPlayingActivity activity = activityRef.get();

            if (activity == null) return null;
            try {

                // Scratch file in app-private storage, with the same name EncodeMp3Task uses. It
                // is deleted once its bytes are copied.
                String outputPath = activity.getFilesDir().getAbsolutePath() + "/mp3.wav";

                activity.SaveRecord(trackName, outputPath);

                // Dialog changes are posted to the main thread. This one switches the dialog from
                // processing to saving once rendering is done.
                activity.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        fileNameView.setText(savedPath);
                        dialog.setTitle(R.string.saving_file);
                    }
                });

                Uri audioCollection = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
                ContentValues values = new ContentValues();
                values.put(MediaStore.Audio.Media.DISPLAY_NAME, fileName + ".wav");
                values.put(MediaStore.Audio.Media.RELATIVE_PATH, AppConstants.studioFolderMusicPath);
                // IS_PENDING 1 keeps the row hidden from other apps while its bytes are written.
                // It is set back to 0 once the copy finishes.
                values.put(MediaStore.Audio.Media.IS_PENDING, 1);

                values.put(MediaStore.Audio.Media.TITLE, fileName);

                values.put(MediaStore.Audio.Media.ARTIST, AppConstants.superEffectEditedFolder);


                Uri uri = activity.getContentResolver().insert(audioCollection, values);
                // The row id is the last path segment of the returned content URI. A null URI or
                // id, or an id that fails to parse, marks the save as failed.
                if (uri != null && uri.getLastPathSegment() != null) {
                    long songId = Long.parseLong(uri.getLastPathSegment());

                    OutputStream out = activity.getContentResolver().openOutputStream(uri);
                    FileInputStream wavFIS = new FileInputStream(new File(outputPath));
                    byte[] buf = new byte[1024];
                    int c;
                    // Copies in 1 KB chunks. read returns -1 at end of file, which ends the loop.
                    while ((c = wavFIS.read(buf)) > 0) {
                        out.write(buf, 0, c);
                    }
                    out.close();
                    wavFIS.close();


                    // Records the new MediaStore id in the app's own song table before the row is
                    // published.
                    SongDao.getInstance(activity.getApplication()).insertSong(songId);

                    values.clear();
                    values.put(MediaStore.Audio.Media.IS_PENDING, 0);
                    activity.getContentResolver().update(uri, values, null, null);
                    new File(outputPath).delete();

                    MainActivity.BackgroundInitThread init = new MainActivity.BackgroundInitThread();
                    init.start();

                    success = true;
                } else {
                    success = false;
                }

            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            EffectPlayingActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
            // This task's display path replaces savedFilePath before onSaveFinished passes it on.
            activity.savedFilePath = savedPath;
            activity.onSaveFinished( success);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * MP3 save. It renders to the scratch WAV, reads it back with WaveReader and encodes it with
     * LAME at the chosen bitrate. Output goes to a new MediaStore row on Android 11 and later,
     * otherwise to a file at mp3Name, and each read posts a percentage to the dialog.
     */
    static class EncodeMp3Task extends AsyncTask<Void, Void, Void> {

        boolean success = true;
        String mp3Name = "";
        int bitrate = 128;

        private TextView fileNameView;
        private ProgressBar progressBar;
        String fileName;
        private TextView currentText;
        private TextView totalText;
        private String trackName;
        private WeakReference<EffectPlayingActivity> activityRef;
        private AlertDialog dialog;

        public EncodeMp3Task(EffectPlayingActivity activity, String fileName, boolean isPremium, int bitrate) {
            this.mp3Name = AppConstants.studioDirectoryWithSlash + fileName + ".mp3";
            this.bitrate = bitrate;

            this.trackName = activity.track.getPath();

            this.activityRef = new WeakReference<>(activity);
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_save_file_progress, null, false);

            fileNameView = view.findViewById(R.id.fileName);
            fileNameView.setText(AppConstants.studioDirectoryWithSlash + fileName);
            progressBar = view.findViewById(R.id.progressbar);
            currentText = view.findViewById(R.id.currentText);
            totalText = view.findViewById(R.id.totalText);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity)
                    .setTitle(R.string.processing_audio)
                    .setView(view)
                    .setCancelable(false);

            dialog = dialogBuilder.create();
            dialog.setCanceledOnTouchOutside(false);
            this.fileName = fileName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setIndeterminate(true);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            EffectPlayingActivity activity = activityRef.get();

            if (activity == null) return null;
            try {

                String outputPath = activity.getFilesDir().getAbsolutePath() + "/mp3.wav";

                activity.SaveRecord(trackName, outputPath);

                activity.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The bar becomes determinate here because encoding reports progress while
                        // rendering does not.
                        progressBar.setIndeterminate(false);
                        fileNameView.setText(mp3Name);
                        dialog.setTitle(R.string.saving_file);
                    }
                });

                WaveReader reader = new WaveReader(new File(activity.getFilesDir().getAbsolutePath() + "/mp3.wav"));

                OutputStream fos;
                // On Android 11 and later the MP3 goes into MediaStore under the studio relative
                // path. Before that it is written to mp3Name, creating the file if needed, through
                // an 8 KB buffer.
                if (MediaFiles.isAndroid11OrLater()) {
                    Uri audioCollection = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Audio.Media.DISPLAY_NAME, fileName + ".mp3");
                    values.put(MediaStore.Audio.Media.RELATIVE_PATH, AppConstants.studioFolderMusicPath);
                    values.put(MediaStore.Audio.Media.TITLE, fileName);
                    values.put(MediaStore.Audio.Media.ARTIST, AppConstants.superEffectEditedFolder);
                    Uri uri = activity.getContentResolver().insert(audioCollection, values);
                    fos = activity.getContentResolver().openOutputStream(uri);
                } else {
                    File mp3File = new File(mp3Name);
                    if (!mp3File.exists()) {
                        mp3File.createNewFile();
                    }
                    fos = new BufferedOutputStream(new FileOutputStream(mp3File), 8192);
                }
                reader.openWave();
                int totalSize = reader.getDataSize();

                // One hundredth of getDataSize, the divisor for the progress figures below. For a
                // data size of 400000, percent100 is 4000, and after the first 8192-sample stereo
                // read the bar shows 8192 * 4 / 4000 = 8.
                int percent100 = totalSize / 100;

                // Input and output sample rates and the channel count come from the WAV reader, so
                // the MP3 keeps the rendered format. Quality 5 and the ID3 artist and title are
                // fixed.
                AndroidLame mp3Encoder = new LameBuilder().setInSampleRate(reader.getSampleRate())
                        .setOutChannels(reader.getChannels())
                        .setOutBitrate(bitrate)
                        .setId3tagArtist(AppConstants.superEffectEditedFolder)
                        .setId3tagTitle(fileName).setOutSampleRate(reader.getSampleRate())
                        .setQuality(5)
                        .build();

                short[] left = new short[8192], right = new short[8192];
                byte[] mp3bytes = new byte[8192];
                int readBytes, encodedBytes, totalRead = 0;
                boolean isFinish = false;

                // When getChannels() reports 2, samples are read into separate left and right buffers.
                // Otherwise one buffer is read and passed to the encoder as both channels. A read
                // of zero or less ends either loop.
                if (reader.getChannels() == 2)
                    for (isFinish = false; !isFinish; ) {
                        readBytes = reader.read(left, right, left.length);
                        totalRead += readBytes;

                        int percent = totalRead * 4 / percent100;
                        // percent is declared inside the loop, so each posted Runnable captures
                        // that iteration's value.
                        activity.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Exceptions from updating views after the dialog is gone are
                                // swallowed, so they do not crash the main thread.
                                try {
                                    progressBar.setProgress(percent);
                                    currentText.setText(percent + "%");
                                    totalText.setText(percent + "/100");
                                } catch (Exception e) {
                                }
                            }
                        });


                        if (readBytes > 0) {
                            encodedBytes = mp3Encoder.encode(left, right, readBytes, mp3bytes);
                            if (encodedBytes > 0) {
                                try {
                                    fos.write(mp3bytes, 0, encodedBytes);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // Rethrown so the outer catch marks the save as failed.
                                    throw e;
                                }
                            }
                        } else {
                            isFinish = true;
                        }
                    }
                else
                    for (isFinish = false; !isFinish; ) {
                        readBytes = reader.read(left, left.length);
                        totalRead += readBytes;
                        int percent = totalRead * 2 / percent100;
                        activity.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    progressBar.setProgress(percent);
                                    currentText.setText(percent + "%");
                                    totalText.setText(percent + "/100");
                                } catch (Exception e) {
                                }
                            }
                        });

                        if (readBytes > 0) {
                            encodedBytes = mp3Encoder.encode(left, left, readBytes, mp3bytes);
                            if (encodedBytes > 0) {
                                try {
                                    fos.write(mp3bytes, 0, encodedBytes);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    throw e;
                                }
                            }
                        } else {
                            isFinish = true;
                        }
                    }

                // flush returns the encoder's remaining buffered output. It must follow the last
                // encode and come before the stream is closed.
                int flushResult = mp3Encoder.flush(mp3bytes);
                if (flushResult > 0) {
                    fos.write(mp3bytes, 0, flushResult);
                }
                fos.close();
                reader.close();

                // Deletes the scratch WAV and registers mp3Name with MediaLibrary.
                new File(activity.getFilesDir().getAbsolutePath() + "/mp3.wav").delete();
                MediaLibrary.insertMusicFile(activity, mp3Name);

                MainActivity.BackgroundInitThread init = new MainActivity.BackgroundInitThread();
                init.start();
                success = true;

            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            EffectPlayingActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
            // mp3Name is the path shown on the result screen.
            activity.savedFilePath = mp3Name;
            activity.onSaveFinished(success);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Undoes what onCreate started: it cancels both fades, pauses if needed, releases the player,
     * rewinds the seek bar and sets isStopped so every gate rejects further playback calls.
     * onDestroy calls it, and so does the playback error path in getCurDurationImpl.
     */
    void resetPlayer() {

        if (isStopped) return;
        if (fadeInAnimator != null) {
            // As with the fade-out, cancel() runs the fade-in's end listener, which clears
            // isAnimating.
            fadeInAnimator.cancel();
            fadeInAnimator = null;
        }

        // cancel() also delivers onAnimationEnd, so a pending fade-out still runs its end listener
        // here. That listener calls onPlayPause(false), clears isPlaying and, unless the activity
        // is destroyed, may send the pause action to EditingService, all before release().
        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
            fadeOutAnimator = null;
        }

        // After a cancelled fade-out this is already false. It still handles a cancelled fade-in
        // or steady playback, both of which leave isPlaying true.
        if (isPlaying) {
            isPlaying = false;
            onPlayPause(false);
        }
        EffectPlayingActivity.this.release();
        // The seek listener sees fromUser false here, so no seek is issued.
        playingSeekBar.setProgress(0);

        isStopped = true;
    }

    /**
     * EventBus delivers this on the main thread, as the annotation asks. It fades to a pause but
     * does not send the pause action back to the service.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notificationClearEvent(NotificationClearEvent pauseEvent) {
        pausePlayback(false);
    }

    /**
     * Behaves like the on-screen button, including sending the start or pause action to
     * EditingService.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notificationToggleEvent(NotificationToggleEvent pauseEvent) {

        togglePlayback();

    }

    /**
     * Runs on the Timer's thread, not the main thread. It asks for a position update only while
     * the track is open, playing and the activity is not finishing.
     */
    class PlaybackTickTask extends TimerTask {
        @Override
        public void run() {
            if (isStopped) return;
            if (!isPlaying) return;
            if (EffectPlayingActivity.this.isFinishing()) return;
            EffectPlayingActivity.this.updateSeed();
        }
    }

    @Override
    protected void onCreate(Bundle outState) {
        Log.d("devloga", "onCreate" + this);
        // requestWindowFeature has to come before setContentView, so it runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(outState);
        // Registered before the track is known. onDestroy unregisters it, and it also runs when
        // the activity finishes early for a null track.
        EventBus.getDefault().register(this);
        EffectPlayingActivity.this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        );
        setContentView(R.layout.activity_super_effect_playing);
        unbinder = ButterKnife.bind(this);
        // Views are bound before setupViews and setupListeners use them. isPremium is read before
        // setupViews, which skips the rewarded ad for premium users.
        isPremium = MediaFiles.isPremium(this);
        initDefaults();
        setupViews();
        setupListeners();

        Intent intent = getIntent();
        track = null;
        // A restored activity takes the track saved by onSaveInstanceState instead of the intent.
        if (outState != null) {
            track = (Track) outState.getSerializable("track");
        } else {
            track = (Track) intent.getSerializableExtra("track");
        }

        // With nothing to play, the activity finishes before ads and playback are set up.
        // onDestroy still calls resetPlayer, which returns at once because isStopped is still
        // true.
        if (track == null) {
            finish();
            return;
        }
        Glide.with(EffectPlayingActivity.this).load(track.getAlbumArt()).placeholder(R.drawable.ic_track).override(200, 200).into(albumArt);
        setupInterstitialAd();
        loadNativeAds();

        trackTitle.setText(track.getTitle());

        try {
            // Opens the track with the level at 0 so the delayed startPlayback can fade it in. If
            // opening throws, pending callbacks are removed and the activity stays open without
            // playback.
            applyVoiceEffect();

            // Starts playback 500 ms later. onDestroy removes this callback if the activity goes
            // first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPlayback();

                }
            }, 500);


        } catch (Exception e) {
            handler.removeCallbacksAndMessages(null);
            ToastUtils.showShortToast(EffectPlayingActivity.this, "Playing error, file not supported");
            e.printStackTrace();
            return;
        }
        toggleButton.setImageResource(R.drawable.ic_play_pause);

        // The seek bar counts whole seconds: a 215500 ms track gets a maximum of 215 and a total
        // label of 03:35.
        playingSeekBar.setMax(track.getDuration() / 1000);
        playingSeekBar.setProgress(0);
        playingTime.setText("00:00");
        totalTime.setText(formatTime(track.getDuration() / 1000));
    }

    @Override
    public void getCurDurationImpl(final int curDuration, int error) {
        if (isFinishing()) return;
        if (this.isDestroyed()) return;
        if (error == -1) {
            runOnUiThread(new Runnable() {
                public void run() {
                    ToastUtils.showShortToast(EffectPlayingActivity.this, "Playing error, file not supported");
                    resetPlayer();
                    finish();
                }
            });
        } else if (error != 1) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (unbinder == null) {
                        return;
                    }

                    playingSeekBar.setProgress(curDuration / 1000);
                    playingTime.setText(EffectPlayingActivity.this.formatTime(curDuration / 1000));
                }
            });
        }
    }

    public void applyVolumeOffset(float level) {
        // Sends every stored value except index 6, which is replaced by level. The stored
        // effectValues[6] is left alone, so a fade moves the live level while its target survives
        // for the next fade.
        ChangeState(effectValues[0], effectValues[1], effectValues[2], effectValues[3], effectValues[4], effectValues[5], level, effectValues[7], effectValues[8], voiceMode);
    }

    /**
     * Opens the track with every stored effect value except the level, which starts at 0, then
     * clears isStopped. Later calls do nothing until resetPlayer sets isStopped again.
     */
    private void applyVoiceEffect() {
        if (isStopped) {
            SuperpoweredVoiceChanger(sampleRate, bufferSize, track.getPath(), effectValues[0], effectValues[1], effectValues[2], effectValues[3], effectValues[4], effectValues[5], 0.0f, effectValues[7], effectValues[8], voiceMode);
            isStopped = false;
        }
    }

    @Override
    protected void onResume() {
        // Re-read on every resume, so after a purchase made on the upgrade screen both ad
        // containers are hidden when the user returns.
        isPremium = MediaFiles.isPremium(this);
        if (!isPremium) {
            rewardedVideoAd.resume(this);
        }

        super.onResume();
        if (isPremium) {
            if (parent_layout_ads1 != null) {
                parent_layout_ads1.setVisibility(View.GONE);
            }

            if (parent_layout_ads2 != null) {
                parent_layout_ads2.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onPause() {
        if (!isPremium) {
            rewardedVideoAd.pause(this);
        }
        super.onPause();
    }

    /**
     * Copies all nine preset parameters and the preset name into the effect state. They reach the
     * engine at once only while playing and not fading. During a fade, applyVolumeOffset reads
     * effectValues and voiceMode on each frame, so the new values take effect through the fade.
     */
    public void applyPreset(VoiceEffects.VoiceEffect voiceEffect) {
        if (adapterEffects != null) {
            adapterEffects.notifyDataSetChanged();
        }
        if (adapterPresets != null) {
            adapterPresets.notifyDataSetChanged();
        }
        if (adapterVoices != null) {
            adapterVoices.notifyDataSetChanged();
        }

        effectValues[0] = voiceEffect.params[0];
        effectValues[1] = voiceEffect.params[1];
        effectValues[2] = voiceEffect.params[2];
        effectValues[3] = voiceEffect.params[3];
        effectValues[4] = voiceEffect.params[4];
        effectValues[5] = voiceEffect.params[5];
        effectValues[6] = voiceEffect.params[6];
        effectValues[7] = voiceEffect.params[7];
        effectValues[8] = voiceEffect.params[8];
        voiceMode = voiceEffect.name;

        if (!isAnimating && isPlaying) {
            ChangeState(effectValues[0], effectValues[1], effectValues[2], effectValues[3], effectValues[4], effectValues[5], effectValues[6], effectValues[7], effectValues[8], voiceMode);
        }
    }

    /**
     * Copies the first nine entries of values; the array must hold at least nine. Neither
     * voiceMode nor the lists are touched.
     */
    public void updateEffectValues(float[] values) {
        effectValues[0] = values[0];
        effectValues[1] = values[1];
        effectValues[2] = values[2];
        effectValues[3] = values[3];
        effectValues[4] = values[4];
        effectValues[5] = values[5];
        effectValues[6] = values[6];
        effectValues[7] = values[7];
        effectValues[8] = values[8];

        if (!isAnimating && isPlaying) {
            ChangeState(effectValues[0], effectValues[1], effectValues[2], effectValues[3], effectValues[4], effectValues[5], effectValues[6], effectValues[7], effectValues[8], voiceMode);
        }
    }

    /**
     * Fades to a pause and tells the service before opening the upgrade screen. It does not
     * request a result, so onActivityResult does not refresh the lists after it.
     */
    public void unlockPremium() {
        pausePlayback(true);
        ToastUtils.showShortToastRes(this, R.string.msg_unlock_premium);
        Intent intent = new Intent(this, UpdatePremiumActivity.class);
        startActivity(intent);
    }

    public void loadInterstitialAd() {
        // interstitialAd is created only for non-premium users, so it is null otherwise.
        if (isPremium) return;
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Creates the interstitial for non-premium users and starts loading it. When onSaveFinished
     * shows it, closing it opens the result screen with savedFilePath and finishes this activity.
     */
    private void setupInterstitialAd() {
        if (isPremium) return;
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AdConfig.getBannerAdUnitId());
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                Intent intent = ResultNotDecompileMyCode.newIntent(EffectPlayingActivity.this, savedFilePath);
                startActivity(intent);
                finish();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adLoadFailed = true;
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adLoadFailed = false;
            }
        });
        loadInterstitialAd();
    }

    /**
     * Like updateEffectValues, but it also sets voiceMode and sends the new mode to ChangeState
     * while playing without a fade.
     */
    public void updateEffectsAndVoice(float[] values, String mode) {
        effectValues[0] = values[0];
        effectValues[1] = values[1];
        effectValues[2] = values[2];
        effectValues[3] = values[3];
        effectValues[4] = values[4];
        effectValues[5] = values[5];
        effectValues[6] = values[6];
        effectValues[7] = values[7];
        effectValues[8] = values[8];
        voiceMode = mode;
        if (!isAnimating && isPlaying) {
            ChangeState(effectValues[0], effectValues[1], effectValues[2], effectValues[3], effectValues[4], effectValues[5], effectValues[6], effectValues[7], effectValues[8], mode);
        }
    }

    /**
     * Like updateEffectValues, but it refreshes all three lists first.
     */
    public void applyEffectValues(float[] values) {
        if (adapterEffects != null) {
            adapterEffects.notifyDataSetChanged();
        }
        if (adapterPresets != null) {
            adapterPresets.notifyDataSetChanged();
        }
        if (adapterVoices != null) {
            adapterVoices.notifyDataSetChanged();
        }

        effectValues[0] = values[0];
        effectValues[1] = values[1];
        effectValues[2] = values[2];
        effectValues[3] = values[3];
        effectValues[4] = values[4];
        effectValues[5] = values[5];
        effectValues[6] = values[6];
        effectValues[7] = values[7];
        effectValues[8] = values[8];
        if (!isAnimating && isPlaying) {
            ChangeState(effectValues[0], effectValues[1], effectValues[2], effectValues[3], effectValues[4], effectValues[5], effectValues[6], effectValues[7], effectValues[8], voiceMode);
        }
    }

    /**
     * Picks the output from the saved quality: 3 means WAV, 0 and 1 mean MP3 at 128 and 192, and
     * any other value means MP3 at 256. Running fades are cancelled. If audio was playing, it
     * pauses at once and starts the task. If not, an 800 ms fade runs behind a dialog and the task
     * starts when it ends. EditingService is stopped in both cases.
     */
    public void saveRecording(String fileName) {
        PreferenceStore preferenceStore = new PreferenceStore(this);
        int format = preferenceStore.getSavedQuality();
        final boolean isWav = format == 3 ? true : false;
        String extension = (format == 3 ? ".wav" : ".mp3");

        // The base name uniqueAudioName returns, given the requested name and the WAV flag, is
        // used by every task.
        String fileBaseName = MediaFiles.uniqueAudioName(fileName, isWav);

        // Set before any task runs. The MediaStore and MP3 tasks overwrite it with their own paths
        // when they finish.
        savedFilePath = AppConstants.studioDirectoryWithSlash + fileBaseName + extension;

        Log.d("devlogeffect2", savedFilePath);

        final int bitrate;
        if (format == 0) {
            bitrate = 128;
        } else if (format == 1) {
            bitrate = 192;
        } else {
            bitrate = 256;
        }

        if (fadeInAnimator != null) {
            fadeInAnimator.cancel();
            fadeInAnimator = null;
        }

        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
            fadeOutAnimator = null;
        }
        boolean needStopAnimate = false;

        if (isPlaying) {
            needStopAnimate = true;
            // Passing effectValues to itself changes no value. While no fade runs it resends the
            // full state, stored level included, so a fade-in cancelled above does not leave a
            // partial level in the render.
            updateEffectValues(effectValues);
            pauseIfPlaying();
        }

        // Both branches make the same three-way choice: MediaStore WAV on Android 11 and later,
        // direct WAV before that, MP3 otherwise.
        if (needStopAnimate) {
            if (isWav && MediaFiles.isAndroid11OrLater()) {
                // The thread pool executor lets the task start without queuing behind other
                // AsyncTasks on the default serial executor.
                new ExportWavToMediaStoreTask(this, fileBaseName, isPremium).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (isWav) {
                new SaveWavTask(this, new File(savedFilePath), isPremium).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new EncodeMp3Task(EffectPlayingActivity.this, fileBaseName, isPremium, bitrate).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(EffectPlayingActivity.this)
                    .setTitle(R.string.saving_file)
                    .setView(R.layout.dialog_test_playing)
                    .setCancelable(false);

            AlertDialog dialog = dialogBuilder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            // Moves from 0 to the stored level over 800 ms while a dialog that cannot be cancelled
            // blocks input. The task starts only from the end listener.
            saveFadeAnimator = ValueAnimator.ofFloat(0f, effectValues[6]);
            saveFadeAnimator.setDuration(800);
            saveFadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float d = (Float) valueAnimator.getAnimatedValue();
                    applyVolumeOffset(d);
                }
            });

            saveFadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    saveFadeAnimator = null;
                    pauseIfPlaying();
                    dialog.cancel();
                    if (isWav && MediaFiles.isAndroid11OrLater()) {
                        new ExportWavToMediaStoreTask(EffectPlayingActivity.this, fileBaseName, isPremium).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else if (isWav) {
                        new SaveWavTask(EffectPlayingActivity.this, new File(savedFilePath), isPremium).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        new EncodeMp3Task(EffectPlayingActivity.this, fileBaseName, isPremium, bitrate).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            });
            saveFadeAnimator.start();
        }
        // The playback service is stopped at once, before the background task or the fade has
        // finished.
        stopService(new Intent(EffectPlayingActivity.this, EditingService.class));
    }


    /**
     * position chooses one of three dialog layouts: 0, 1, or any other value. Each layout must
     * contain btn_close, btn_purchase_premium and btn_watch_ads, because their listeners are set
     * without null checks.
     */
    public void showPremiumDialog(int position) {
        // Inflate the layout for the dialog
        View dialogView;
        if (position == 0) {
            dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_boy_voice_premium, null, false);
        } else if (position == 1) {
            dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_girl_voice_premium, null, false);
        } else {
            dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_karaoke_voice_premium, null, false);
        }

        View ivClose = dialogView.findViewById(R.id.btn_close);
        View unlock_premium = dialogView.findViewById(R.id.btn_purchase_premium);
        View watchAds = dialogView.findViewById(R.id.btn_watch_ads);

        // Create the AlertDialog object
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);

        // Create the dialog
        AlertDialog dialog = builder.create();

        // Make the dialog cancelable by clicking outside of it
        dialog.setCanceledOnTouchOutside(true);

        // Show the dialog
        dialog.show();


        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        unlock_premium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pausePlayback(true);
                // Request code 11 is matched in onActivityResult, which refreshes the lists when
                // the upgrade screen returns RESULT_OK.
                startActivityForResult(new Intent(EffectPlayingActivity.this, UpdatePremiumActivity.class), 11);

                dialog.dismiss();
            }
        });

        watchAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three cases. If a load is in progress, wait for it. If an ad is ready,
                // fade-pause and show it. Otherwise start a load and wait. While waitingForAd is
                // set, onRewardedVideoAdLoaded shows the ad once it loads, and the failure callback reports the error.
                if (isPremium) {
                    return;
                }
                if (adLoading) {
                    waitingForAd = true;
                    progressDialog = ProgressDialog.show(EffectPlayingActivity.this, "",
                            getString(R.string.msg_loading_ads), true);
                    progressDialog.show();

                } else {

                    if (rewardedVideoAd.isLoaded()) {

                        pausePlayback(true);
                        rewardedVideoAd.show();
                    } else {

                        waitingForAd = true;
                        progressDialog = ProgressDialog.show(EffectPlayingActivity.this, "",
                                getString(R.string.msg_loading_ads), true);
                        progressDialog.show();
                        loadRewardedVideoAd();
                    }
                }

                // The premium dialog closes in every non-premium case. Only the progress dialog
                // stays up while the user waits for an ad.
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the track is saved. A recreated activity reopens it with the default effect values
        // and plays from the start.
        outState.putSerializable("track", track);
    }

    @Override
    protected void onDestroy() {
        // Order matters here. The seek listener is detached, the ads are destroyed, the timer is
        // cancelled and the handler is cleared before resetPlayer, and the views are unbound last
        // because resetPlayer still moves the seek bar.
        super.onDestroy();
        Log.d("devloga", "onDestroy" + this);
        stopService(new Intent(this, EditingService.class));
        EventBus.getDefault().unregister(this);

        playingSeekBar.setOnSeekBarChangeListener(null);

        if (nativeAd1 != null) {
            nativeAd1.destroy();
        }

        if (nativeAd2 != null) {
            nativeAd2.destroy();
        }
        if (playbackTimer != null) {
            playbackTimer.cancel();
        }

        if (!isPremium) {
            rewardedVideoAd.destroy(this);
        }

        handler.removeCallbacksAndMessages(null);

        resetPlayer();

        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * Suggests the track title, an underscore and the effect's display name as the file name, so
     * title Song and effect Echo give Song_Echo. The dialog is a fragment, so nothing is shown
     * once the activity is finishing or destroyed.
     */
    public void showSaveDialog(VoiceEffects.VoiceEffect voiceEffect) {
        if (isFinishing()) {
            return;
        }

        if (isDestroyed()) {
            return;
        }
        String name = getString(voiceEffect.nameRes);
        String path = track.getTitle() + "_" + name;
        SaveEffectFileDialog dialog = SaveEffectFileDialog.newInstance(path);
        dialog.show(getSupportFragmentManager(), "dialog");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any other request code or result leaves the lists as they are.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            if (adapterEffects != null) {
                adapterEffects.notifyDataSetChanged();
            }
            if (adapterPresets != null) {
                adapterPresets.notifyDataSetChanged();
            }
            if (adapterVoices != null) {
                adapterVoices.notifyDataSetChanged();
            }
        }
    }

}

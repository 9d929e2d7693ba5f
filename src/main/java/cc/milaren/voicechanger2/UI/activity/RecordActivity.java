/*
 * Drives the audio recording screen: the user names a recording, picks a quality and starts,
 * pauses or stops capture, while the capture itself runs in RecordService, which is sent intents
 * carrying start, toggle or stop actions. The screen reads RecordService's static fields
 * (isRecording, isPaused, fileName, recordedMillis, waveformData) and reacts to EventBus events
 * for start, pause state and finish. A Handler loop every 200 ms redraws the elapsed time and
 * feeds the waveform to SpectrumRenderer, and a one-second Timer regenerates the time-based
 * default name while autoNaming is on. When a recording finishes, the saved file is looked up as a
 * Track and opened in EffectPlayingActivity.
 */
package cc.milaren.voicechanger2.UI.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.UI.service.RecordService;
import cc.milaren.voicechanger2.dialog.RecordQualityDialog;
import cc.milaren.voicechanger2.music.model.Track;
import cc.milaren.voicechanger2.model.MediaLibrary;
import cc.milaren.voicechanger2.event.QualityChangeEvent;
import cc.milaren.voicechanger2.event.RecordFinishedEvent;
import cc.milaren.voicechanger2.event.RecordStartedEvent;
import cc.milaren.voicechanger2.event.RecordStateChangedEvent;
import cc.milaren.voicechanger2.media.AppConstants;
import cc.milaren.voicechanger2.media.MediaFiles;
import cc.milaren.voicechanger2.media.PreferenceStore;
import cc.milaren.voicechanger2.media.ToastUtils;

import com.cleveroad.audiovisualization.DbmHandler;
import com.cleveroad.audiovisualization.GLAudioVisualizationView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own TextWatcher, so edits to the name field reach afterTextChanged; it is
 * attached in bindListeners and detached in onDestroy.
 */
public class RecordActivity extends AppCompatActivity implements TextWatcher{
    @BindView(R.id.statusBar)
    protected FrameLayout statusBar;
    @BindView(R.id.backButton)
    protected AppCompatImageView backButton;
    @BindView(R.id.alwayOnButton)
    protected AppCompatImageView alwayOnButton;
    @BindView(R.id.settingButton)
    protected AppCompatImageView settingButton;
    @BindView(R.id.visualizerView)
    protected GLAudioVisualizationView visualizerView;
    @BindView(R.id.recordNameEditText)
    protected EditText recordNameEditText;
    @BindView(R.id.recordExtension)
    protected TextView recordExtension;
    @BindView(R.id.startState)
    protected TextView startState;
    @BindView(R.id.tickText)
    protected TextView tickText;
    @BindView(R.id.quality)
    protected TextView quality;
    @BindView(R.id.recordNormalStateLayout)
    protected LinearLayout recordNormalStateLayout;
    @BindView(R.id.recordRecordingStateLayout)
    protected LinearLayout recordRecordingStateLayout;
    @BindView(R.id.recordButton)
    protected AppCompatImageView recordButton;
    @BindView(R.id.recordToggleButton)
    protected AppCompatImageView recordToggleButton;
    @BindView(R.id.recordedStopButton)
    protected AppCompatImageView recordedStopButton;
    @BindView(R.id.actionMidText)
    protected TextView actionMidText;
    @BindView(R.id.actionRightText)
    protected TextView actionRightText;
    @BindView(R.id.adView)
    protected AdView adView;
    @BindView(R.id.layout_ads)
    protected View layout_ads;
    @BindView(R.id.tv_ads_loading)
    protected View tv_ads_loading;
    
    /**
     * Set to null in onDestroy after unbinding, and several callbacks test it for null to skip
     * view work once the views are gone.
     */
    private Unbinder unbinder;
    
    /**
     * Read from MediaFiles.isPremium in onCreate and again on each onResume; when true, no ad is
     * loaded and the ad view is destroyed.
     */
    private boolean adsRemoved;
    /**
     * Created in setupTimers and linked to visualizerView; TickUpdater pushes samples into it and
     * the pause and finish handlers calm it down.
     */
    private SpectrumRenderer spectrumRenderer;
    /**
     * Runs TickTimerTask every second on its own thread; cancelled and cleared in onDestroy.
     */
    private Timer clockTimer;
    /**
     * Mirrors the screen-on preference; applyKeepScreenOn loads it and the always-on button flips
     * and saves it.
     */
    private boolean keepScreenOn;
    /**
     * These three are public static, so they outlive this instance, including the recreate() after
     * permissions are granted; recordMinute is the minute the default name was last built for.
     */
    public static String recordName = "";
    public static int recordMinute = 0;
    public static boolean autoNaming = false;
    // Cleared while the name field is set from code, so the change is not taken as user input.
    private boolean textChangeFromUser = true;

    /**
     * Checked by hasPermissions on API 30 and above, where write access is not part of the check.
     */
    public static final String[] scopedPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };
    
    /**
     * Checked by hasPermissions on API 23 to 29, and the set that onStart requests on any version
     * from API 23.
     */
    private static final String[] legacyPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * The no-argument Handler binds to the looper of the thread building the activity, the main
     * thread, so everything posted here may touch views.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content view is set, so this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_record);
        unbinder = ButterKnife.bind(this);
        
        adsRemoved = MediaFiles.isPremium(this);
        
        prepare();
        // Applies the screen flag, quality text and recording state to views, so it must follow
        // ButterKnife.bind.
        setupTimers();
        loadAds();
        bindListeners();
        // Registered last so events from RecordService find views and the renderer already set up.
        EventBus.getDefault().register(this);
    }

    private void prepare() {

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.record_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        if (!adsRemoved && adView != null) {
            adView.destroy();
        }

        // Drops any pending TickUpdater so it cannot run against unbound views.
        handler.removeCallbacksAndMessages(null);
        recordButton.setOnClickListener(null);
        recordToggleButton.setOnClickListener(null);
        recordedStopButton.setOnClickListener(null);
        quality.setOnClickListener(null);
        settingButton.setOnClickListener(null);
        backButton.setOnClickListener(null);
        alwayOnButton.setOnClickListener(null);
        recordNameEditText.removeTextChangedListener(this);

        // Stops TickTimerTask from posting further name refreshes.
        if (clockTimer != null) {
            clockTimer.cancel();
            clockTimer = null;
        }

        visualizerView.release();
        EventBus.getDefault().unregister(this);
        
        // After unbinding, all view fields are null and unbinder is null, which is the flag the
        // callbacks check.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * Packs each sample little-endian, low byte first: 0x1234 gives 0x34, 0x12 and -2 gives 0xFE,
     * 0xFF. The output is twice the input length, and each input element is set to 0 in place, so
     * the same buffer reads as silence until it is filled again.
     */
    public static byte[] shortsToBytes(short[] shorts) {
        byte[] bytes = new byte[shorts.length * 2];
        for (int i = 0; i < shorts.length; i++) {
            bytes[i * 2] = (byte) (shorts[i] & 0xFF);
            bytes[i * 2 + 1] = (byte) (shorts[i] >> 8);
            shorts[i] = 0;
        }
        return bytes;
    }
    
    /**
     * Requires a non-empty recordName containing none of AppConstants.illegalFileNameChars;
     * otherwise it shows a toast and returns without contacting the service. On success it starts
     * the 200 ms tick loop before sending the start action.
     */
    private void startRecording() {
        if (!TextUtils.isEmpty(recordName)) {
            for (String illegalFileNameChar : AppConstants.illegalFileNameChars) {
                if (recordName.contains(illegalFileNameChar)) {
                    ToastUtils.showLongToastRes(RecordActivity.this, R.string.invalid_file_name);
                    return;
                }
            }

            // Clears any earlier loop so only one TickUpdater chain runs.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new TickUpdater(), 200);
            
            Intent recordServiceIntent = new Intent(RecordActivity.this, RecordService.class);
            recordServiceIntent.setAction(RecordService.startRecordAction);
            recordServiceIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // From Android 8.0 a background-started service that will run in the foreground must
            // be launched with startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(recordServiceIntent);
            } else {
                startService(recordServiceIntent);
            }
        } else {
            ToastUtils.showLongToastRes(this, R.string.please_enter_file_name);
        }
    }
    
    /**
     * Resets the clock and stops the tick loop at once; the rest of the screen is reset later by
     * onRecordFinished when the service reports the saved file.
     */
    private void stopRecording() {
        Intent recordServiceIntent = new Intent(RecordActivity.this, RecordService.class);
        recordServiceIntent.setAction(RecordService.stopRecordAction);
        startService(recordServiceIntent);
        tickText.setText("00:00:00");
        handler.removeCallbacksAndMessages(null);
    }
    
    /**
     * Only sends the request; the button icon and label change when RecordStateChangedEvent
     * arrives.
     */
    private void toggleRecording() {
        Intent recordServiceIntent = new Intent(RecordActivity.this, RecordService.class);
        recordServiceIntent.setAction(RecordService.toggleRecordAction);
        startService(recordServiceIntent);
    }
    
    /**
     * Runs on the main thread and reposts itself every 200 ms until
     * removeCallbacksAndMessages(null) clears it; the null checks cover runs after unbinding has
     * cleared the views.
     */
    class TickUpdater implements Runnable {
        @Override
        public void run() {
            int ms = RecordService.recordedMillis;

            if (tickText != null) {
                tickText.setText(formatElapsed(ms));
            }
            if (spectrumRenderer != null) {
                spectrumRenderer.pushSamples(shortsToBytes(RecordService.waveformData));
            }
            if (handler != null) {
                handler.postDelayed(this, 200);

            }
        }
    }

    /**
     * Starts as the first entry of formatNames and is replaced by updateQualityText with the saved
     * file type.
     */
    String fileExtension = AppConstants.formatNames[0];
    /**
     * Builds the name from the current time as abbreviated month, day, 12-hour hour and minute
     * separated by a dot, and AM/PM, in US locale, then lets MediaFiles.uniqueFileName adjust it
     * for the lowercased extension.
     */
    private String generateDefaultName() {
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, hh.mm a", Locale.US);
        String date = sdf.format(new Date());
        String name = MediaFiles.uniqueFileName(date, fileExtension.toLowerCase());
        return name;
    }

    /**
     * Hours are not wrapped, minutes and seconds are: 3,725,000 ms gives h=1, m=62%60=2,
     * s=3725%60=5, so "01:02:05".
     */
    private String formatElapsed(int ms) {
        int h = ms / 3600000;
        int m = ms / 60000 % 60;
        int s = ms / 1000 % 60;
        return String.format("%02d:%02d:%02d", h, m, s);
    }
    
    /**
     * Below API 23 neither branch runs and the result is true, since permissions are granted at
     * install time there.
     */
    private boolean hasPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            for (int i = 0; i < legacyPermissions.length; i++) {
                String permission = legacyPermissions[i];
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            for (String scopedPermission : scopedPermissions) {
                if (checkSelfPermission(scopedPermission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Runs on the Timer thread each second; when the minute differs from recordMinute it posts
     * refreshDefaultName to the main thread, because that method changes views.
     */
    private class TickTimerTask extends TimerTask {
        @Override
        public void run() {
            final Calendar calendar = Calendar.getInstance();
            if (calendar.get(Calendar.MINUTE) != recordMinute) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshDefaultName();
                    }
                });
            }
        }
    }

    /**
     * With no saved preference the screen is kept on by default.
     */
    private void applyKeepScreenOn() {
        PreferenceStore store = new PreferenceStore(this);
        keepScreenOn = store.getBoolean(PreferenceStore.screenOnKey, true);
        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            alwayOnButton.setImageResource(R.drawable.ic_alwayon_on);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            alwayOnButton.setImageResource(R.drawable.ic_alwayon_off);
        }
    }

    /**
     * Does nothing for premium users; the failure callback hides the loading text only while views
     * are still bound.
     */
    private void loadAds() {
        if (adsRemoved) return;
        
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if (unbinder != null) {
                    tv_ads_loading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("devcute", "onAdLoaded");
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Acts only while autoNaming is on and views are bound. Storing the current minute makes
     * TickTimerTask fire again only after the minute changes, and clearing textChangeFromUser
     * around setText keeps afterTextChanged from switching autoNaming off.
     */
    private void refreshDefaultName() {
        if (!autoNaming) return;
        if (unbinder == null) return;

        recordName = generateDefaultName();
        recordMinute = Calendar.getInstance().get(Calendar.MINUTE);
        textChangeFromUser = false;
        recordNameEditText.setText(recordName);
        textChangeFromUser = true;
    }

    private void updateQualityText() {
        PreferenceStore preferenceStore = new PreferenceStore(this);
        int position = preferenceStore.getFileType();
        int settingId = preferenceStore.getInt(PreferenceStore.bitRateKey, 2);
        // An out-of-range saved bit-rate index is replaced by 2 and written back, so the lookups
        // below stay in bounds.
        if (settingId < 0 || settingId >= AppConstants.bitRateLabels.length) {
            settingId = 2;
            preferenceStore.putInt(PreferenceStore.bitRateKey, 2);
        }
        fileExtension = AppConstants.formatNames[position];
        String settingString = getString(AppConstants.qualityNameResIds[settingId]);
        int bitrate = AppConstants.bitRateValues[settingId];
        // Yields text of the form "<quality name>, <format>-<bitrate> kbps".
        String s = settingString + ", "  + fileExtension + "-" + bitrate + " kbps";
        recordExtension.setText("." + fileExtension.toLowerCase());
        quality.setText(s);
    }

    /**
     * The settings button and the quality label open the same dialog; its choice comes back
     * through QualityChangeEvent.
     */
    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        alwayOnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the new value at once and applies the window flag without waiting for
                // applyKeepScreenOn.
                keepScreenOn = !keepScreenOn;
                PreferenceStore preferenceStore = new PreferenceStore(RecordActivity.this);
                preferenceStore.putBoolean(PreferenceStore.screenOnKey, keepScreenOn);
                if (keepScreenOn) {
                    ToastUtils.showShortToastRes(getApplicationContext(), R.string.keep_screen_always_on);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    alwayOnButton.setImageResource(R.drawable.ic_alwayon_on);
                } else {
                    ToastUtils.showShortToastRes(getApplicationContext(), R.string.screen_auto_turn_off);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    alwayOnButton.setImageResource(R.drawable.ic_alwayon_off);
                }
            }
        });
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordQualityDialog recordQualityDialog = RecordQualityDialog.newInstance();
                recordQualityDialog.show(getSupportFragmentManager(), "mydialog");
            }
        });
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRecording();
            }
        });

        recordToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleRecording();
            }
        });
        recordedStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopRecording();
            }
        });
        quality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecordQualityDialog recordQualityDialog = RecordQualityDialog.newInstance();
                recordQualityDialog.show(getSupportFragmentManager(), "mydialog");
            }
        });
        recordNameEditText.addTextChangedListener(this);
    }

    /**
     * When the service is already recording, the screen mirrors it: the service's file name is
     * shown and locked, the tick loop starts, and the toggle shows resume or pause from isPaused.
     * Otherwise the idle layout returns with a fresh default name.
     */
    private void restoreRecordingState() {
        if (RecordService.isRecording) {
            actionRightText.setVisibility(View.VISIBLE);
            startState.setVisibility(View.GONE);

            recordName = RecordService.fileName;
            textChangeFromUser = false;
            recordNameEditText.setText(recordName);
            textChangeFromUser = true;

            recordNameEditText.setEnabled(false);
            // post rather than postDelayed, so the clock is filled in immediately.
            handler.post(new TickUpdater());

            recordNormalStateLayout.setVisibility(View.GONE);
            recordRecordingStateLayout.setVisibility(View.VISIBLE);

            if (RecordService.isPaused) {
                recordToggleButton.setImageResource(R.drawable.ic_record_start);
                actionMidText.setText(getString(R.string.record));
            } else {
                recordToggleButton.setImageResource(R.drawable.ic_record_pause);
                actionMidText.setText(getString(R.string.pause));
            }
        } else {
            startState.setVisibility(View.VISIBLE);
            refreshDefaultName();
            actionMidText.setText(getString(R.string.record));

            actionRightText.setVisibility(View.INVISIBLE);
            recordNormalStateLayout.setVisibility(View.VISIBLE);
            recordRecordingStateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The Timer's first check is one second after setup. autoNaming is set before
     * restoreRecordingState so that, when idle, refreshDefaultName fills in a name.
     */
    private void setupTimers() {
        clockTimer = new Timer();
        clockTimer.scheduleAtFixedRate(new TickTimerTask(), 1000, 1000);
        spectrumRenderer = new SpectrumRenderer();
        visualizerView.linkTo(spectrumRenderer);
        autoNaming = true;
        applyKeepScreenOn();
        // updateQualityText sets fileExtension, which the default name's uniqueness check reads.
        updateQualityText();
        restoreRecordingState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQualitySettingChange(QualityChangeEvent event) {
        updateQualityText();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Any user edit ends auto-naming and the typed text becomes recordName; clearing the field
     * leaves it empty, which startRecording refuses.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (textChangeFromUser) {
            autoNaming = false;
            recordName = s.toString();
        }
    }

    // Turns 16-bit little-endian PCM samples into spectrum heights and magnitudes for the visualizer.
    private static class SpectrumRenderer extends DbmHandler<byte[]> {

        /**
         * Reused between calls and reallocated only when the number of bins changes.
         */
        private float[] heights;
        private float[] magnitudes;

        public void pushSamples(byte[] sample) {
            onDataReceived(sample);
        }

        @Override
        protected void onDataReceivedImpl(byte[] bytes, int count, float[] heightArray, float[] magnitudeArray) {
            Complex[] cbytes =
                    new Complex[bytes.length / 2];
            for (int i = 0, a = 0; i < bytes.length - 2 + 1; i += 2, a++) {
                double n = 0.0;
                for (int b = 0; b < 2; b++) {
                    int c = bytes[i + b];
                    if (b < 1) {
                        c = c & 0xFF;
                    }
                    n += (double) (c << 8 * b);
                }
                cbytes[a] = new Complex(525 * n / (double) 32768, 0);
            }
            Complex[] complexArray = FFT.transform(cbytes);
            int complexLength = complexArray.length / 2 - 1;
            if (heights == null || heights.length != complexLength) {
                heights = new float[complexLength];
            }
            if (magnitudes == null || magnitudes.length != complexLength) {
                magnitudes = new float[complexLength];
            }
            for (int i = 0; i < complexLength; ++i) {
                heights[i] = (float) complexArray[i].abs();

                // The magnitude for bin i pairs the real part of element 2i with the imaginary
                // part of element 2i+1, doubled at the first and last bin and divided by the bin
                // count.
                float a = (float) complexArray[i * 2].getReal();
                float b = (float) complexArray[i * 2 + 1].getImag();
                float f = (i == 0 || i == complexLength - 1) ? 2 : 1;
                magnitudes[i] = (float) (f * Math.sqrt(a * a + b * b) / complexLength);
            }
            // With 511 bins and count 4, samples is 127 and offset 63.5, so bins 63, 190, 317 and
            // 444 are picked.
            final int samples = heights.length / count;
            for (int i = 0; i < count; ++i) {
                final float offset = 0.5f * samples;
                final int start = (int) (i * samples + offset);
                final float height = heights[start];
                final float magnitude = magnitudes[start];

                // Heights are divided by 170 and capped at 1, so the visualizer receives values
                // from 0 to 1.
                heightArray[i] = height > 170f ? 1f : (height / 170f);
                magnitudeArray[i] = magnitude;
            }
        }

        /**
         * Used when recording pauses or finishes, so the visualizer settles instead of holding the
         * last frame.
         */
        public void reset() {
            calmDownAndStopRendering();
        }
    }

    /**
     * Runs once the service confirms the start: auto-naming stops, and the field shows and locks
     * the service's final file name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordStarted(RecordStartedEvent event) {
        if (unbinder == null) return;

        startState.setVisibility(View.GONE);
        autoNaming = false;
        recordNameEditText.setEnabled(false);
        textChangeFromUser = false;
        recordNameEditText.setText(RecordService.fileName);
        textChangeFromUser = true;
        recordNormalStateLayout.setVisibility(View.GONE);
        recordRecordingStateLayout.setVisibility(View.VISIBLE);
        actionMidText.setText(getString(R.string.pause));
        actionRightText.setVisibility(View.VISIBLE);
    }

    /**
     * event.text carries the saved file's path. The screen returns to its idle state with a new
     * default name, and MainActivity.BackgroundInitThread is started. If the path resolves to a
     * Track, the player screen opens and this one finishes; otherwise the user stays here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordFinished(RecordFinishedEvent event) {
        Log.d("devcutelog", "onRecordFinished" + event.text);
        String filePath = event.text;
        if (unbinder == null) return;

        startState.setVisibility(View.VISIBLE);
        autoNaming = true;
        recordNameEditText.setEnabled(true);
        refreshDefaultName();
        spectrumRenderer.reset();
        recordNormalStateLayout.setVisibility(View.VISIBLE);
        recordRecordingStateLayout.setVisibility(View.GONE);
        tickText.setText("00:00:00");
        handler.removeCallbacksAndMessages(null);
        actionRightText.setVisibility(View.INVISIBLE);
        actionMidText.setText(getString(R.string.record));

        Track track = MediaLibrary.getTrackByPath(this, filePath);

        MainActivity.BackgroundInitThread starter = new MainActivity.BackgroundInitThread();
        starter.start();
        
        if (track != null) {
            Intent intent = new Intent(this, EffectPlayingActivity.class);
            intent.putExtra("track", track);
            startActivity(intent);
            this.finish();
        }
    }

    /**
     * The pause state is read from RecordService rather than from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordStateChange(RecordStateChangedEvent event) {
        if (RecordService.isPaused) {
            spectrumRenderer.reset();
            recordToggleButton.setImageResource(R.drawable.ic_record_start);
            actionMidText.setText(getString(R.string.record));
        } else {
            recordToggleButton.setImageResource(R.drawable.ic_record_pause);
            actionMidText.setText(getString(R.string.pause));
        }
    }

    /**
     * Permissions are checked on every start; the answer arrives in onRequestPermissionsResult.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!hasPermissions()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                requestPermissions(legacyPermissions, 1);
        }
    }

    /**
     * The request code and grant array are ignored and the permissions checked again. When all are
     * granted, the storage folders are created, background init starts and the activity is
     * recreated so onCreate runs again with access. Otherwise a dialog offers the app's system
     * settings page or closing this screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (hasPermissions()) {
            new File(AppConstants.studioDirectory).mkdirs();
            new File(AppConstants.recordDirectory).mkdirs();

            MainActivity.BackgroundInitThread backgroundInitThread = new MainActivity.BackgroundInitThread();
            backgroundInitThread.start();
            recreate();
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage(R.string.permission_request_all);
            alertDialogBuilder.setTitle(R.string.grant_permission);
            alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + "cc.milaren.voicechanger"));
                    startActivity(intent);
                }
            });
            alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    RecordActivity.this.finish();
                }
            });
            Dialog alertDialog = alertDialogBuilder.create();
            // Neither back nor an outside tap dismisses it, so the user must pick one of the two
            // buttons.
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
    }

    /**
     * Premium status is checked again on each resume, so a change made elsewhere hides the ads
     * here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        adsRemoved = MediaFiles.isPremium(this);
        if (adsRemoved && adView != null) {
            adView.destroy();
            layout_ads.setVisibility(View.GONE);
        } else if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!adsRemoved && adView != null) adView.pause();
    }

    /**
     * While recording, back only stops the recording; the screen is left on a later back press or
     * when onRecordFinished opens the player.
     */
    @Override
    public void onBackPressed() {
        if (RecordService.isRecording) {
            stopRecording();
        } else {
            super.onBackPressed();
        }
    }
}

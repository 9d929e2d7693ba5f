/*
 * Records microphone audio into an MP3 stream on a background thread, driven by start, toggle and
 * stop actions sent to this started service. onCreate loads settings and picks the file name.
 * startRecording probes for a working AudioRecord, opens the output (a MediaStore entry on Android
 * 11 and later, a plain file before), builds the LAME encoder and starts RecordWorker. The worker
 * reads, encodes and writes until isRecording turns false, then finishes the file, announces it
 * and stops the service. Static fields expose the recording state, elapsed time and a waveform
 * snapshot to other classes.
 */
package cc.milaren.voicechanger2.UI.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.NoiseSuppressor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.UI.activity.RecordActivity;
import cc.milaren.voicechanger2.notification.RecordNotification;
import cc.milaren.voicechanger2.event.RecordFinishedEvent;
import cc.milaren.voicechanger2.event.RecordStateChangedEvent;
import cc.milaren.voicechanger2.event.RecordStartedEvent;
import cc.milaren.voicechanger2.model.MediaLibrary;
import cc.milaren.voicechanger2.media.AppConstants;
import cc.milaren.voicechanger2.media.MediaFiles;
import cc.milaren.voicechanger2.media.PreferenceStore;
import cc.milaren.voicechanger2.media.ToastUtils;

import com.naman14.androidlame.AndroidLame;
import com.naman14.androidlame.LameBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class RecordService extends Service {

    public static String startRecordAction = "com.supereffect.studio.voicechanger.action_start_record";
    public static String toggleRecordAction = "com.supereffect.studio.voicechanger.action_toggle_record";
    public static String stopRecordAction = "com.supereffect.studio.voicechanger.action_stop_record";
    /**
     * Set once per service instance by loadSettings, without an extension, and used as the base
     * name of the output.
     */
    public static String fileName = "";

    public static int recordedCount = 0;
    /**
     * Advanced by the worker from elapsed-realtime gaps while not paused, then checked against
     * maxDurationMillis and used to pace notification refreshes.
     */
    public static int recordedMillis = 0;
    public static int lastReportedMillis = 0;
    /**
     * Volatile because the service thread writes these flags while RecordWorker reads them in its
     * loop; clearing isRecording is how a recording ends.
     */
    public static volatile boolean isPaused = false;
    public static volatile boolean isRecording = false;
    /**
     * Tried in this order, so the highest rate the device accepts wins.
     */
    public static int[] sampleRates = {44100, 22050, 11025, 8000};
    /**
     * Replaced with a new 512-sample array on each read rather than filled in place, and all zeros
     * while paused.
     */
    public static short[] waveformData = new short[512];

    private Handler handler = new Handler();
    private RecordNotification recordStatus;
    private AudioRecord audioRecord;
    private OutputStream outputStream;
    private int channelConfig = 0;
    private int bufferSize = 0;
    private int sampleRate = 0;
    private int bitrate = 0;
    private int maxDurationMillis = 0;
    private int formatIndex = 0;
    private String extension = "";
    private AndroidLame lameEncoder;
    private NoiseSuppressor noiseSuppressor;
    /**
     * Elapsed-realtime mark of the previous worker pass; each pass adds the gap since it to
     * recordedMillis.
     */
    private long lastTickMillis;


    /**
     * Tries rate, then sample format, then channel layout. So 44100 Hz 16-bit mono goes first,
     * then 44100 Hz 16-bit stereo, then 44100 Hz 8-bit mono, and so on down to 8000 Hz. The first
     * recorder that initializes also sets sampleRate, channelConfig and bufferSize for the encoder
     * and worker. Returns null when no combination works.
     */
    private AudioRecord createAudioRecord() {
        int[] audioFormats = new int[]{AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_PCM_8BIT};
        int[] channelConfigs = new int[]{AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO};

        for (int sampleRateTemp : sampleRates) {
            for (int format : audioFormats) {
                for (int channelConfigTemp : channelConfigs) {
                    try {
                        int buffSize = AudioRecord.getMinBufferSize(sampleRateTemp, channelConfigTemp, format);
                        // -2 is AudioRecord.ERROR_BAD_VALUE, meaning this combination is
                        // unsupported.
                        if (buffSize == -2) {
                            continue;
                        }
                        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, sampleRateTemp, channelConfigTemp, format, buffSize);
                        // 1 is AudioRecord.STATE_INITIALIZED; a recorder that failed to initialize
                        // is released before the next combination is tried.
                        if (recorder.getState() == 1) {
                            sampleRate = sampleRateTemp;
                            channelConfig = channelConfigTemp;
                            bufferSize = buffSize;
                            Log.d("vcdebugrecord", "samerate:" + sampleRate + "minbuffsize" + bufferSize);
                            if (NoiseSuppressor.isAvailable()) {
                                // Attached to the recorder's audio session so suppression applies
                                // to the captured stream; the worker releases it when recording
                                // ends.
                                noiseSuppressor = NoiseSuppressor.create(recorder.getAudioSessionId());
                            }
                            return recorder;
                        }
                        recorder.release();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Log.d("vcdebug", "error: " + ex.getMessage());
                    }
                }
            }
        }

        return null;

    }

    class RecordWorker implements Runnable {

        @Override
        public void run() {
            // The read buffer holds ten seconds of mono samples, though each read asks for only
            // bufferSize of them; at 44100 Hz that is 441000 shorts. The MP3 buffer is 7200 plus
            // 1.25 bytes per input byte: 7200 + 441000 * 2 * 1.25 = 1109700 bytes. It receives
            // both each encode and the final flush.
            int readBufferSize = sampleRate * 10;
            short[] buffer = new short[readBufferSize];
            byte[] mp3Buffer = new byte[(int) (7200 + (buffer.length * 2 * 1.25))];

            while (isRecording)  {
                // While paused nothing is read and the waveform is cleared. lastTickMillis trails
                // now by 80 ms, so on resume the first pass adds about 80 ms instead of the whole
                // pause.
                if (isPaused)  {
                    waveformData = new short[512];
                    lastTickMillis = SystemClock.elapsedRealtime() - 80;

                } else {
                    int recordMillis = recordedMillis;
                    // Example: recordedMillis 1950 and a 100 ms gap give 2050. Since 2050 / 1000 =
                    // 2 exceeds 1950 / 1000 = 1, the notification refreshes.
                    int timeDiff = (int) (SystemClock.elapsedRealtime() - lastTickMillis);
                    recordMillis += timeDiff;
                    recordedMillis = recordMillis;
                    if (recordMillis / 1000 > lastReportedMillis / 1000) {  // refresh the notification once per elapsed second
                        lastReportedMillis = recordMillis;
                        recordStatus.updateNotification(false);
                    }
                    lastTickMillis = SystemClock.elapsedRealtime();
                    // Reaching the limit only clears the flag, so this pass still reads and
                    // encodes one more block before the loop exits.
                    if (maxDurationMillis != 0 && recordedMillis > maxDurationMillis) isRecording = false;

                    int readCount = audioRecord.read(buffer, 0, bufferSize);
                    if (readCount > 0) {
                        waveformData = Arrays.copyOf(buffer, 512);
                        // The same buffer is passed as both left and right input.
                        int encResult = lameEncoder.encode(buffer, buffer, readCount, mp3Buffer);

                        if (encResult > 0) {
                            try {
                                outputStream.write(mp3Buffer, 0, encResult);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }


            // Drains the encoder's remaining frames into the same buffer before the stream is
            // closed, so the tail of the audio reaches the file.
            int flushResult = lameEncoder.flush(mp3Buffer);

            try {
                if (flushResult > 0) {
                    outputStream.write(mp3Buffer, 0, flushResult);
                }
                outputStream.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
                lameEncoder.close();
            }
            if (noiseSuppressor != null) {
                noiseSuppressor.release();
            }


            // Runs on the worker thread after the file is closed. The toast is posted through
            // handler, which was created with the service and so runs on the service's thread.
            MediaLibrary.insertOtherAudioFile(RecordService.this,AppConstants.recordDirectoryWithSlash + fileName + "." + extension);

            recordedCount++;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showShortToast(RecordService.this,String.format(getString(R.string.msg_stop_recording), AppConstants.recordDirectoryWithSlash + fileName + "." + extension));
                }
            });
            // Clearing the chosen name makes the next recording fall back to a time-based name
            // unless a new one is set.
            RecordActivity.recordName = "";
            MediaLibrary.getInstance().refresh();
            RecordFinishedEvent event = new RecordFinishedEvent();
            event.text = (AppConstants.recordDirectoryWithSlash + fileName + "." + extension);
            EventBus.getDefault().post(event);
            recordStatus.hideNotification();
            // The worker ends the service itself, so a later start action creates a new instance
            // and loadSettings picks a fresh file name.
            stopSelf();
        }

    }

    /**
     * An empty or null name becomes the current time in the pattern "MMM dd, hh.mm a" with US
     * month names. Either base is then made unique against the current extension.
     */
    private String buildFileName(String strFilename) {
        String str = "";
        if (TextUtils.isEmpty(strFilename)) {
            str = new SimpleDateFormat("MMM dd, hh.mm a", Locale.US).format(new Date());
        } else {
            str = strFilename;
        }

        return MediaFiles.uniqueFileName(str, this.extension);
    }

    private void loadSettings() {

        recordedMillis = 0;
        lastReportedMillis = 0;
        PreferenceStore preferenceStore = new PreferenceStore(this);
        isPaused = false;
        isRecording = false;
        formatIndex = preferenceStore.getFileType();
        int bitrateIndex = preferenceStore.getInt(PreferenceStore.bitRateKey, 2);
        // An out-of-range stored index is reset to 2 and written back, so later loads read a valid
        // value.
        if (bitrateIndex < 0 || bitrateIndex >= AppConstants.bitRateLabels.length) {
            bitrateIndex = 2;
            preferenceStore.putInt(PreferenceStore.bitRateKey, 2);
        }
        bitrate = AppConstants.bitRateValues[bitrateIndex];
        // Converts minutes to milliseconds; for example, a stored 5 gives 300000.
        maxDurationMillis = preferenceStore.getInt(PreferenceStore.recordLimitKey, 0) * 60 * 1000;  // 0 is no limit
        extension = AppConstants.formatNames[formatIndex].toLowerCase();
        fileName = buildFileName(RecordActivity.recordName);
        Log.d("vcdebug", "filename: " + fileName);


    }


    private void startRecording() {

        // Ignores a second start while the worker is still running.
        if (isRecording) return;
        audioRecord = createAudioRecord();

        if (audioRecord != null) {

            try {

                // From Android 11 the file is created through MediaStore in the shared music
                // collection and written via the returned Uri. Earlier versions write directly
                // under recordDirectory, creating the folders as needed.
                if (MediaFiles.isAndroid11OrLater()) //android 11 and above
                {
                    Uri audioCollection = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);

                    ContentValues newSongDetails = new ContentValues();
                    newSongDetails.put(MediaStore.Audio.Media.DISPLAY_NAME, fileName + ".mp3");


                    newSongDetails.put(MediaStore.Audio.Media.RELATIVE_PATH, AppConstants.recordFolderMusicPath);
                    newSongDetails.put(MediaStore.Audio.Media.TITLE, fileName);
                    newSongDetails.put(MediaStore.Audio.Media.ARTIST, AppConstants.superEffectRecordFolder);

                    Uri myFavoriteSongUri = getContentResolver().insert(audioCollection, newSongDetails);
                    // If the insert returns null, there is nothing to write to and the start fails.
                    if (myFavoriteSongUri != null) {
                        outputStream = getContentResolver().openOutputStream(myFavoriteSongUri);

                    } else {
                        throw new FileNotFoundException(fileName);
                    }

                } else {
                    File folder = new File(AppConstants.recordDirectory);
                    folder.mkdirs();


                    File mp3file = new File(folder, fileName + "." + extension);

                    outputStream = new FileOutputStream(mp3file);

                }

                LameBuilder builder = new LameBuilder();
                builder.setInSampleRate(sampleRate);
                builder.setOutChannels(channelConfig);
                builder.setId3tagArtist(AppConstants.superEffectRecordFolder);
                builder.setId3tagTitle(fileName);
                builder.setOutBitrate(bitrate);
                builder.setOutSampleRate(sampleRate);

                lameEncoder = builder.build();

                // The flags are set only after the output and encoder are ready, so isRecording is
                // already true when the worker's loop first checks it.
                audioRecord.startRecording();
                isRecording = true;
                isPaused = false;
                recordedMillis = 0;
                lastReportedMillis = 0;
                lastTickMillis = SystemClock.elapsedRealtime();

                RecordStartedEvent recordStartEvent = new RecordStartedEvent();
                EventBus.getDefault().post(recordStartEvent);
                ToastUtils.showLongToastRes(RecordService.this, R.string.start_recording);

                new Thread(new RecordWorker()).start();
            } catch (Exception ex) {
                Log.d("vcdebug", "eror" + ex.getMessage());
                ex.printStackTrace();
                ToastUtils.showToastWithDuration(this, "Your device not support", Toast.LENGTH_SHORT);
                audioRecord.release();
                try {
                    if (outputStream != null) outputStream.close();
                } catch (Exception ignored) {
                }
                stopSelf();
            }
            // Reached after both a successful and a failed start.
            this.recordStatus.updateNotification(true);

        } else {
            ToastUtils.showToastWithDuration(this, "Your device not support", Toast.LENGTH_SHORT);
            this.stopSelf();
        }


    }


    private void stopRecording() {

        Log.d("vcdebug", "stopRecording isRecording" + isRecording);
        if (!isRecording) return;
        // Only clears the flag; the worker then notices it, finishes and announces the file, and
        // stops the service.
        isRecording = false;

        recordedMillis = 0;
        lastReportedMillis = 0;


    }


    private void togglePause() {
        if (!isRecording) return;
        // Pausing keeps the recorder and stream open; the worker just stops reading until the flag
        // flips back.
        isPaused = !isPaused;
        this.recordStatus.updateNotification(false);
        RecordStateChangedEvent recordPauseEvent = new RecordStateChangedEvent();
        EventBus.getDefault().post(recordPauseEvent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("vcdebug", "onCreate");
        recordStatus = new RecordNotification(this);
        // Settings and the file name are read once per service instance, before any start action
        // arrives.
        loadSettings();


    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.d("vcdebug", "onlowmemory");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("vcdebug", "onStartCommand");
        // A start without an action shows the notification and then immediately removes it and
        // stops the service.
        if (null == intent || null == intent.getAction()) {
            this.recordStatus.updateNotification(true);
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }

        if (intent.getAction().equals(startRecordAction)) {
            this.recordStatus.updateNotification(true);
            startRecording();
        } else if (intent.getAction().equals(toggleRecordAction)) {
            togglePause();

        } else if (intent.getAction().equals(stopRecordAction)) {
            stopRecording();
        }

        return START_NOT_STICKY;
    }

}

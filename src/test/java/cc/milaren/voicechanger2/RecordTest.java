/*
 * Robolectric tests of the recording screen and RecordService: the default name and quality, name
 * checks, permissions, MP3 output, pausing, quality choice, and the MediaStore flags written for
 * recordings. Mic is installed as the AudioRecord source, so the service's recording thread reads
 * exactly the samples that speak() supplies, while the test thread moves the main looper clock
 * forward by the same time. Intents the screen starts are passed to a single ServiceController by
 * deliverToService, so one service instance handles start, pause, resume and stop in that order.
 * Waits on the recorder's thread go through Await, and tearDown stops any recording still running
 * so its thread has finished before the next test.
 */
package cc.milaren.voicechanger2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.UI.activity.EffectPlayingActivity;
import cc.milaren.voicechanger2.UI.activity.RecordActivity;
import cc.milaren.voicechanger2.UI.service.RecordService;
import cc.milaren.voicechanger2.dialog.RecordQualityDialog;
import cc.milaren.voicechanger2.media.AppConstants;
import cc.milaren.voicechanger2.media.PreferenceStore;
import cc.milaren.voicechanger2.model.MediaLibrary;
import cc.milaren.voicechanger2.music.model.Track;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

import javazoom.jl.decoder.Bitstream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One Mic per test object, installed in setUp, so samples never carry over between tests.
     */
    private final Mic mic = new Mic();
    private RecordActivity screen;
    /**
     * Created on the first delivered intent and reused, so later intents reach the same running
     * service.
     */
    private ServiceController<RecordService> service;

    /** The microphone: each read hands out what the test has spoken and not yet read. */
    static class Mic implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Samples spoken but maybe not yet read; read is the index of the next unread one.
         */
        private short[] pending = new short[0];
        private int read;
        /**
         * The number of read calls, including empty ones, so the test can tell the recorder has
         * gone round its loop.
         */
        private int reads;

        /**
         * Keeps only the unread tail and appends the new samples. Example: 100 pending with 60
         * read, plus 50 new, gives 90 pending with read at 0.
         */
        synchronized void speak(short[] samples) {
            short[] joined = new short[pending.length - read + samples.length];
            System.arraycopy(pending, read, joined, 0, pending.length - read);
            System.arraycopy(samples, 0, joined, pending.length - read, samples.length);
            pending = joined;
            read = 0;
            // Wakes a reader waiting in readInShortArray so it does not sit out its full 10 ms.
            notifyAll();
        }

        /**
         * True once the recorder has read every spoken sample; an empty Mic counts as drained.
         */
        synchronized boolean drained() {
            return read == pending.length;
        }

        synchronized int reads() {
            return reads;
        }

        @Override
        public synchronized int readInShortArray(short[] data, int offset, int size, boolean blocking) {
            reads++;
            // With nothing pending it waits at most 10 ms and then returns what has arrived,
            // possibly 0 samples, so the recorder's loop keeps going round even during silence.
            if (read == pending.length) {
                try {
                    wait(10);
                } catch (InterruptedException e) {
                    // An interrupted wait reports 0 samples read.
                    return 0;
                }
            }
            // Never hands out more than asked. Example: size 1024 with 300 unread returns 300 and
            // leaves read at the end.
            int n = Math.min(size, pending.length - read);
            System.arraycopy(pending, read, data, offset, n);
            read += n;
            return n;
        }
    }

    @Before
    public void setUp() {
        TestMedia.install();
        ShadowAudioRecord.setSource(mic);
    }

    @After
    public void tearDown() throws InterruptedException {
        // Ends the recorder's loop for a test that is still recording, then waits for the service
        // to stop itself so its thread does not run into the next test.
        RecordService.isRecording = false;
        if (service != null) awaitFinish();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void open() {
        screen = Robolectric.buildActivity(RecordActivity.class).setup().get();
        idle();
    }

    /** What the screen asked the service to do, delivered as the system would. */
    private void deliverToService() {
        // The screen starts the service with an intent; this reads the next one in the queue, or
        // null when none was started.
        Intent intent = shadowOf(app).getNextStartedService();
        // Only the first intent builds and creates the service; later ones go to the same
        // instance.
        if (service == null) service = Robolectric.buildService(RecordService.class, intent).create();
        // Passes flags 0 and start id 1 for every delivery, then idles so the screen sees the
        // service's updates.
        service.withIntent(intent).startCommand(0, 1);
        idle();
    }

    /**
     * The user speaks a tone for this long, in step with the clock. Returns once the recorder has
     * read it all and gone round twice more, so it has encoded it and counted the time.
     */
    private void speak(double seconds) throws InterruptedException {
        // A 440 Hz tone of the given length from TestAudio, handed to the Mic in one piece.
        mic.speak(TestAudio.tone(440, seconds));
        // Moves the main looper clock forward by the same length, 1.5 s as 1500 ms, so the
        // recorded time matches the audio.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
        Await.until(mic::drained);
        assertTrue(mic.drained());
        int reads = mic.reads();
        // Two more reads after draining mean the loop has gone past the last chunk, as the doc
        // comment above requires.
        Await.until(() -> mic.reads() >= reads + 2);
    }

    /** Waits for a round of the recorder's loop while paused: each such round blanks the waveform. */
    private static void awaitPausedRound() throws InterruptedException {
        short[] waveform = RecordService.waveformData;
        // Compares array identity: the wait ends when the service assigns a new waveform array,
        // not when the contents change.
        Await.until(() -> RecordService.waveformData != waveform);
    }

    private void awaitFinish() throws InterruptedException {
        // The service stops itself once it has finished the file; idling afterwards runs the
        // main-thread work it posted, such as the toast and the effects screen start.
        Await.until(() -> shadowOf(service.get()).isStoppedBySelf());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        idle();
    }

    private Notification notification() {
        // The recording notification has id 1, the same id the service passes when it goes to the
        // foreground.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void opensWithDefaultNameAndQualityAndAsksForPermissions() {
        // Both permissions are denied, so the screen asks for them when it opens.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        open();
        // The default name is a month abbreviation, a two-digit day, a time with a full stop
        // between hour and minute and AM or PM, and may end with a number in brackets.
        assertTrue(text(screen.getWindow().getDecorView(), R.id.recordNameEditText).matches("[A-Z][a-z]{2} \\d{2}, \\d{2}\\.\\d{2} [AP]M( \\(\\d+\\))?"));
        assertEquals("Medium quality, MP3-128 kbps", text(screen.getWindow().getDecorView(), R.id.quality));
        // RECORD_AUDIO is the third permission in the request, at index 2.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(screen).getLastRequestedPermission().requestedPermissions[2]);

        // Discards anything started earlier, so the next intent read is the one the dialog's
        // button starts.
        shadowOf(screen).getNextStartedActivity();
        screen.onRequestPermissionsResult(1, new String[0], new int[0]);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page is opened for the app's own package.
        assertEquals("package:cc.milaren.voicechanger", settings.getDataString());
    }

    @Test
    public void badNamesRecordNothing() {
        open();
        ((EditText) screen.findViewById(R.id.recordNameEditText)).setText("a?b");
        screen.findViewById(R.id.recordButton).performClick();
        assertEquals(screen.getString(R.string.invalid_file_name), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.recordNameEditText)).setText("");
        // An empty name is refused with its own message, please_enter_file_name.
        screen.findViewById(R.id.recordButton).performClick();
        assertEquals(screen.getString(R.string.please_enter_file_name), ShadowToast.getTextOfLatestToast());
        // Neither attempt started the service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void recordsAToneIntoAnMp3AndOpensItForEffects() throws Exception {
        open();
        ((EditText) screen.findViewById(R.id.recordNameEditText)).setText("My voice");
        screen.findViewById(R.id.recordButton).performClick();
        deliverToService();
        // The service went to the foreground with notification id 1 on the super_notification
        // channel.
        assertEquals(1, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals("super_notification", notification().getChannelId());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.recordRecordingStateLayout).getVisibility());
        // The name field is locked while recording.
        assertFalse(screen.findViewById(R.id.recordNameEditText).isEnabled());

        speak(1.5);
        // Inflates the notification's RemoteViews into a real view tree so its texts and buttons
        // can be read and tapped.
        View panel = notification().contentView.apply(app, new FrameLayout(app));
        assertEquals("My voice", text(panel, R.id.recordingTitle));
        assertEquals("Recording", text(panel, R.id.recordingState));
        // 1.5 s of audio shows as 00:00:01, so the time is shown in whole seconds.
        assertEquals("00:00:01", text(panel, R.id.recordingTime));

        // Back on the screen stops the recording; the stop is delivered to the service like any
        // other intent.
        screen.onBackPressed();
        deliverToService();
        awaitFinish();
        // Recordings go to Music/Voice Changer Record under the storage root, named after the text
        // in the name field.
        File file = new File(AppConstants.externalStorageRoot, "Music/Voice Changer Record/My voice.mp3");
        assertEquals(app.getString(R.string.msg_stop_recording, file.getAbsolutePath()), ShadowToast.getTextOfLatestToast());
        try (Cursor row = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"artist", "_data"}, "title = ?", new String[]{"My voice"}, null)) {
            assertTrue(row.moveToFirst());
            // The MediaStore row is written with the artist "Super Effect Record" and the file's
            // full path.
            assertEquals("Super Effect Record", row.getString(0));
            assertEquals(file.getAbsolutePath(), row.getString(1));
        }
        short[] decoded = TestAudio.mp3(file);
        // The decoded length must be within 0.1 s of the 1.5 s spoken.
        assertEquals(1.5, decoded.length / (double) TestAudio.RATE, 0.1);
        assertEquals(440, TestAudio.dominant(decoded), 10);
        // Size in bits over 1.5 s must be within 10% of 128 kbps; for example 24,000 bytes × 8 /
        // 1.5 gives exactly 128,000.
        assertEquals(128_000, file.length() * 8 / 1.5, 128_000 * 0.1);

        Intent effects = shadowOf(screen).getNextStartedActivity();
        assertEquals(EffectPlayingActivity.class.getName(), effects.getComponent().getClassName());
        // After stopping, the new file is opened in the effects screen.
        assertEquals(file.getAbsolutePath(), ((Track) effects.getSerializableExtra("track")).getPath());
        assertEquals("My voice", MediaLibrary.queryTracksByArtist(app, "Super Effect Record").get(0).getTitle());
    }

    @Test
    public void pausingStopsTheClockAndTheEncoder() throws Exception {
        open();
        screen.findViewById(R.id.recordButton).performClick();
        deliverToService();
        speak(1);
        View panel = notification().contentView.apply(app, new FrameLayout(app));
        // Pause comes from the notification's own button, as a user would press it.
        panel.findViewById(R.id.actionRecordPause).performClick();
        deliverToService();
        // While paused, the middle button offers record again.
        assertEquals(screen.getString(R.string.record), text(screen.getWindow().getDecorView(), R.id.actionMidText));
        panel = notification().contentView.apply(app, new FrameLayout(app));
        assertEquals("Paused", text(panel, R.id.recordingState));
        // The first paused round makes sure the recorder has seen the pause before recordedMillis
        // is read.
        awaitPausedRound();
        int atPause = RecordService.recordedMillis;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        awaitPausedRound();
        // After 2 s of clock time while paused, the recorded time has moved by no more than 100
        // ms.
        assertEquals(atPause, RecordService.recordedMillis, 100);

        screen.findViewById(R.id.recordToggleButton).performClick();
        deliverToService();
        assertEquals(screen.getString(R.string.pause), text(screen.getWindow().getDecorView(), R.id.actionMidText));
        // 1 s before the pause plus 0.5 s after it; the test checks the file holds 1.5 s, so
        // paused time is not encoded.
        speak(0.5);
        // The file name is read before stopping so the file can be found afterwards.
        String path = RecordService.fileName;
        notification().contentView.apply(app, new FrameLayout(app)).findViewById(R.id.actionStop).performClick();
        deliverToService();
        awaitFinish();
        short[] decoded = TestAudio.mp3(new File(AppConstants.externalStorageRoot, "Music/Voice Changer Record/" + path + ".mp3"));
        assertEquals(1.5, decoded.length / (double) TestAudio.RATE, 0.1);
    }

    @Test
    public void qualityDialogSetsTheNextRecordingsBitrate() throws Exception {
        open();
        screen.findViewById(R.id.settingButton).performClick();
        idle();
        // The quality dialog is a fragment tagged "mydialog".
        RecordQualityDialog dialog = (RecordQualityDialog) screen.getSupportFragmentManager().findFragmentByTag("mydialog");
        ((RadioGroup) dialog.getView().findViewById(R.id.bitrateGroup)).check(R.id.kbps96);
        // Picks 96 kbps and then taps the ringtone type, which also stores the ringtone
        // preference.
        dialog.getView().findViewById(R.id.btn_type_ringtone).performClick();
        idle();
        // The label below the record button changes to the new quality at once.
        assertEquals("Low quality, MP3-96 kbps", text(screen.getWindow().getDecorView(), R.id.quality));
        assertTrue(new PreferenceStore(app).getBoolean(PreferenceStore.recordTypeRingtoneKey, false));

        ((EditText) screen.findViewById(R.id.recordNameEditText)).setText("Low");
        screen.findViewById(R.id.recordButton).performClick();
        deliverToService();
        speak(2);
        screen.findViewById(R.id.recordedStopButton).performClick();
        deliverToService();
        awaitFinish();
        File file = new File(AppConstants.externalStorageRoot, "Music/Voice Changer Record/Low.mp3");
        // Size in bits over 2 s must be within 10% of 96 kbps; 24,000 bytes × 8 / 2 gives exactly
        // 96,000.
        assertEquals(96_000, file.length() * 8 / 2.0, 96_000 * 0.1);
        try (FileInputStream in = new FileInputStream(file)) {
            // The first frame's sample rate equals TestAudio.RATE, so a lower bitrate keeps the
            // sample rate.
            assertEquals(TestAudio.RATE, new Bitstream(in).readFrame().frequency());
        }
    }

    @Test
    public void olderAndroidRegistersRingtoneAndAlarmInTheirOwnColumns() {
        // The file lives in the app's own files folder and not under the shared storage root.
        File file = new File(app.getFilesDir(), "Voice Changer Record/take.mp3");
        file.getParentFile().mkdirs();
        // Removes a file left by an earlier run before an empty one is created.
        new File(file.getPath()).delete();
        try {
            new java.io.FileOutputStream(file).close();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(file.getAbsolutePath()), 9, "2000");
        PreferenceStore prefs = new PreferenceStore(app);
        prefs.putBoolean(PreferenceStore.recordTypeRingtoneKey, true);
        // Both type preferences are on, so each insert below must pick only the flag that belongs
        // to it.
        prefs.putBoolean(PreferenceStore.effectTypeAlarmKey, true);
        int sdk = Build.VERSION.SDK_INT;
        // Sets SDK_INT to 29 for these inserts; the finally block puts the real value back even
        // when an assertion fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            // A recording is marked as a ringtone only, following the record-type preference.
            long recording = MediaLibrary.insertOtherAudioFile(app, file.getAbsolutePath());
            assertEquals(1, flag(recording, "is_ringtone"));
            assertEquals(0, flag(recording, "is_alarm"));
            // An edited file is marked as an alarm only, following the effect-type preference.
            long edited = MediaLibrary.insertMusicFile(app, file.getAbsolutePath());
            assertEquals(0, flag(edited, "is_ringtone"));
            assertEquals(1, flag(edited, "is_alarm"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    private int flag(long id, String column) {
        try (Cursor row = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{column}, "_id = " + id, null, null)) {
            assertTrue(row.moveToFirst());
            return row.getInt(0);
        }
    }
}

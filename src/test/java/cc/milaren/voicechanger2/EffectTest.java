/*
 * Drives the effect playing screen under Robolectric and checks what reaches the speaker. Every
 * AudioTrack write is captured into one buffer, run advances the main looper's clock, and Await
 * waits on the player's own thread. Tests take a byte count before an action and measure the
 * dominant frequency of what was written after it. Screen state is read from views, RecyclerView
 * rows and PreferenceStore values, and the notification test feeds started-service intents into an
 * EditingService controller by hand.
 */
package cc.milaren.voicechanger2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.UI.activity.EffectPlayingActivity;
import cc.milaren.voicechanger2.UI.activity.UpdatePremiumActivity;
import cc.milaren.voicechanger2.UI.service.EditingService;
import cc.milaren.voicechanger2.media.PreferenceStore;
import cc.milaren.voicechanger2.music.model.Track;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EffectTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds every byte any AudioTrack writes during the test, in order. It is guarded by its own
     * monitor because the listener runs on the player's thread while the test reads on the main
     * thread.
     */
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    /**
     * The track last written to, kept so the pause check can ask for its play state; it is
     * volatile because the player thread sets it and the test thread reads it.
     */
    private volatile AudioTrack speakerTrack;
    /**
     * Registered through ShadowAudioTrack, so it sees writes from any track the engine opens, not
     * just one track belonging to this screen.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, bytes, format) -> {
        speakerTrack = track;
        synchronized (played) {
            played.write(bytes, 0, bytes.length);
        }
    };
    private ActivityController<EffectPlayingActivity> controller;
    private EffectPlayingActivity screen;

    @Before
    public void setUp() {
        TestMedia.install();
        // Listener registration is class-wide, so tearDown removes it again; otherwise later tests
        // would keep writing into this buffer.
        ShadowAudioTrack.addAudioDataListener(speaker);
    }

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(speaker);
        // Tests that reopen the screen destroy the earlier controller themselves; this closes
        // whichever one is current and does nothing when a test never opened one.
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * Builds a Track with id 1. The duration given is what the screen shows as total time, so it
     * should match the file; for example, 4000 ms shows as 00:04.
     */
    static Track track(File file, String title, int durationMs) {
        Track track = new Track(1, file.getAbsolutePath());
        track.setTitle(title);
        track.setDuration(durationMs);
        return track;
    }

    /**
     * Runs the screen through its full lifecycle with the track in the "track" extra, the same
     * extra the notification's intent carries back.
     */
    private void open(Track track) {
        controller = Robolectric.buildActivity(EffectPlayingActivity.class,
                new Intent(app, EffectPlayingActivity.class).putExtra("track", track)).setup();
        screen = controller.get();
    }

    /** Lets the clock run for this long; the player, paced by it, may then play that far. */
    static void run(long millis) {
        // Advances the fake clock and runs what falls due. Real time does not pass, so work on
        // other threads still needs Await.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until the speaker has got at least this much audio past the given byte count. */
    private void awaitPlayed(int from, double seconds) throws InterruptedException {
        // Sizes are in bytes at two bytes per frame and TestAudio.RATE frames a second, so 0.5 s
        // asks for 2 * (int) (0.5 * RATE) bytes beyond from. Like Await, it returns quietly after
        // ten seconds.
        Await.until(() -> playedBytes() >= from + 2 * (int) (seconds * TestAudio.RATE));
    }

    private String playingTime() {
        return ((TextView) screen.findViewById(R.id.playingTime)).getText().toString();
    }

    private int playedBytes() {
        synchronized (played) {
            return played.size();
        }
    }

    /** The dominant frequency of what the speaker got since the given byte count. */
    private double heardSince(int from) {
        synchronized (played) {
            byte[] all = played.toByteArray();
            // Copies the bytes from the offset to the end and hands them to TestAudio.pcm with 0
            // and 1 before the frequency analysis; from must not exceed the buffer size, or
            // copyOfRange throws.
            return TestAudio.dominant(TestAudio.pcm(Arrays.copyOfRange(all, from, all.length), 0, 1));
        }
    }

    private boolean playing() {
        // Playing is read off the toggle's drawable: ic_play_pause means audio is running, and any
        // other drawable counts as not playing.
        return shadowOf(((ImageView) screen.findViewById(R.id.toggleButton)).getDrawable()).getCreatedFromResId() == R.drawable.ic_play_pause;
    }

    static View row(EffectPlayingActivity screen, int list, int position) {
        // The row must be laid out: findViewHolderForAdapterPosition returns null for a row that
        // is not on screen, and this line then throws NullPointerException.
        return ((RecyclerView) screen.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private Track tone() throws Exception {
        // A four-second 440 Hz tone, written fresh into the app's files directory, with a 4000 ms
        // duration to match it.
        return track(TestAudio.wav(new File(app.getFilesDir(), "tone.wav"), 440, 4), "Tone", 4000);
    }

    @Test
    public void playsTheTrackWithFadeInPositionToggleAndSeek() throws Exception {
        open(tone());
        assertEquals("Tone", ((TextView) screen.findViewById(R.id.trackTitle)).getText().toString());
        assertEquals("00:04", ((TextView) screen.findViewById(R.id.totalTime)).getText().toString());
        // This gives 1.5 s of clock; the Await that follows lets the player's thread catch up
        // until the position text reads one second.
        run(1500);
        Await.until(() -> "00:01".equals(playingTime()));
        assertTrue(playing());
        assertTrue(playedBytes() > 0);
        // Everything captured so far must peak at 440 Hz, within 10 Hz.
        assertEquals(440, heardSince(0), 10);
        assertEquals("00:01", playingTime());

        // To pause, after another second the icon must have changed and the track last written to
        // must report PLAYSTATE_PAUSED.
        screen.findViewById(R.id.toggleButton).performClick();
        run(1000);
        assertFalse(playing());
        Await.until(() -> speakerTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED);
        assertEquals(AudioTrack.PLAYSTATE_PAUSED, speakerTrack.getPlayState());
        // A further 500 ms with the byte count unchanged shows that nothing is written while
        // paused.
        int paused = playedBytes();
        run(500);
        assertEquals(paused, playedBytes());

        SeekBar seekBar = screen.findViewById(R.id.playingSeekBar);
        // Playback has not reached 3 on the bar yet, so reaching it later can only come from the
        // seek.
        assertTrue(seekBar.getProgress() < 3);
        // Calls the listener directly with fromUser true, as a user's drag would, and then
        // resumes; the bar must then report at least 3.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 3, true);
        screen.findViewById(R.id.toggleButton).performClick();
        run(300);
        Await.until(() -> seekBar.getProgress() >= 3);
        assertTrue(seekBar.getProgress() >= 3);
    }

    @Test
    public void aFileTheEngineCannotReadPlaysNothing() throws Exception {
        // 4096 zero bytes under an .aac name give the engine a file it cannot decode.
        File junk = new File(app.getFilesDir(), "junk.aac");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[4096]);
        }
        open(track(junk, "Junk", 4000));
        // The screen reports the failure as a toast, writes no audio and never asks for the
        // playback service.
        assertEquals("Playing error, file not supported", ShadowToast.getTextOfLatestToast());
        run(1000);
        assertEquals(0, playedBytes());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aPresetChangesWhatPlaysAndMarksOnlyItsRow() throws Exception {
        open(tone());
        // Playback gets 1.2 s to start before before is read, so the measurement begins only after
        // that point.
        run(1200);
        int before = playedBytes();
        run(600);
        awaitPlayed(before, 0.5);
        assertEquals(440, heardSince(before), 10);

        // Row 9 of recyclerView2 must shift the tone by ten equal-tempered semitones: 440 *
        // 2^(10/12) is about 784 Hz, checked within 15 Hz.
        row(screen, R.id.recyclerView2, 9).performClick();
        // The 300 ms before after is read let the change reach the player, so the measured window
        // holds only shifted audio.
        run(300);
        int after = playedBytes();
        run(600);
        awaitPlayed(after, 0.5);
        assertEquals(440 * Math.pow(2, 10 / 12.0), heardSince(after), 15);
        // Only the chosen row shows iconState; rows in recyclerView2 and recyclerView1 that were
        // not clicked stay GONE.
        assertEquals(View.VISIBLE, row(screen, R.id.recyclerView2, 9).findViewById(R.id.iconState).getVisibility());
        assertEquals(View.GONE, row(screen, R.id.recyclerView2, 6).findViewById(R.id.iconState).getVisibility());
        assertEquals(View.GONE, row(screen, R.id.recyclerView1, 0).findViewById(R.id.iconState).getVisibility());

        // Choosing another row moves the mark, and row 1's advanceLayout stays hidden because that
        // row was not picked; a row in recyclerView3 then takes the mark, and the check after it
        // looks at a row in recyclerView2.
        row(screen, R.id.recyclerView2, 4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, row(screen, R.id.recyclerView2, 4).findViewById(R.id.iconState).getVisibility());
        assertEquals(View.GONE, row(screen, R.id.recyclerView2, 1).findViewById(R.id.advanceLayout).getVisibility());
        row(screen, R.id.recyclerView3, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, row(screen, R.id.recyclerView3, 0).findViewById(R.id.iconState).getVisibility());
        assertEquals(View.GONE, row(screen, R.id.recyclerView2, 15).findViewById(R.id.iconState).getVisibility());
    }

    @Test
    public void adjustableVoicesKeepTheirLevels() throws Exception {
        open(tone());
        // Picking row 1 of recyclerView2 opens its advanceLayout, which holds seekBar1.
        row(screen, R.id.recyclerView2, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View bass = row(screen, R.id.recyclerView2, 1);
        assertEquals(View.VISIBLE, bass.findViewById(R.id.advanceLayout).getVisibility());
        SeekBar bassLevel = bass.findViewById(R.id.seekBar1);
        // Level changes go through the listeners as a user's drag would; each one must be in
        // PreferenceStore at once, before the screen is destroyed.
        shadowOf(bassLevel).getOnSeekBarChangeListener().onProgressChanged(bassLevel, 80, true);
        row(screen, R.id.recyclerView2, 3).findViewById(R.id.btn_jazz).performClick();
        SeekBar girlLevel = row(screen, R.id.recyclerView1, 2).findViewById(R.id.seekBar4);
        shadowOf(girlLevel).getOnSeekBarChangeListener().onProgressChanged(girlLevel, 15, true);
        PreferenceStore prefs = new PreferenceStore(app);
        assertEquals(80, prefs.getInt(PreferenceStore.effectBassKey, 0));
        // btn_jazz in row 3 is stored as music position 6.
        assertEquals(6, prefs.getMusicPosition());
        assertEquals(15, prefs.getInt(PreferenceStore.girlTotalKey, 0));
        controller.pause().stop().destroy();

        // Reopening must show each stored level back on its control, with btn_jazz selected again.
        open(tone());
        assertEquals(80, ((SeekBar) row(screen, R.id.recyclerView2, 1).findViewById(R.id.seekBar1)).getProgress());
        assertTrue(row(screen, R.id.recyclerView2, 3).findViewById(R.id.btn_jazz).isSelected());
        assertEquals(15, ((SeekBar) row(screen, R.id.recyclerView1, 2).findViewById(R.id.seekBar4)).getProgress());
        // btn_default puts the stored bass level back at 65.
        row(screen, R.id.recyclerView2, 1).findViewById(R.id.btn_default).performClick();
        assertEquals(65, prefs.getInt(PreferenceStore.effectBassKey, 0));

        // Rebinds the girl row's holder to row 1, as RecyclerView reuse would. The bar must then
        // show 40, so binding has to set the range for each row rather than keep the girl row's
        // limit of 20 named in the message.
        RecyclerView voices = screen.findViewById(R.id.recyclerView1);
        RecyclerView.ViewHolder recycled = voices.findViewHolderForAdapterPosition(2);
        voices.getAdapter().bindViewHolder(recycled, 1);
        assertEquals("the karaoke level reaches past the girl row's 20", 40, ((SeekBar) recycled.itemView.findViewById(R.id.seekBar4)).getProgress());
    }

    @Test
    public void advancedVoicesStayLockedWithoutPremium() throws Exception {
        open(tone());
        // Without premium, the unlock button shows on rows 1 and 2 of recyclerView1 and on row 0
        // of recyclerView2.
        View karaoke = row(screen, R.id.recyclerView1, 1);
        assertEquals(View.VISIBLE, karaoke.findViewById(R.id.btn_unlock).getVisibility());
        assertEquals(View.VISIBLE, row(screen, R.id.recyclerView1, 2).findViewById(R.id.btn_unlock).getVisibility());
        assertEquals(View.VISIBLE, row(screen, R.id.recyclerView2, 0).findViewById(R.id.btn_unlock).getVisibility());
        // The unlock dialog's purchase button starts UpdatePremiumActivity for a result; its
        // watch-ads button ends in the msg_loading_ads_fail toast because the ad fails to load
        // here.
        karaoke.findViewById(R.id.btn_unlock).performClick();
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.btn_purchase_premium);
        dialog.performClick();
        assertEquals(UpdatePremiumActivity.class.getName(), shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
        karaoke.findViewById(R.id.btn_unlock).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_watch_ads).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.msg_loading_ads_fail), ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();

        // A premium_trial time of now counts as an active trial once the screen is built again:
        // unlock buttons go GONE and the advanced panels open.
        new PreferenceStore(app).putLong("premium_trial", System.currentTimeMillis());
        open(tone());
        assertEquals(View.GONE, row(screen, R.id.recyclerView1, 1).findViewById(R.id.btn_unlock).getVisibility());
        View girl = row(screen, R.id.recyclerView1, 2);
        assertEquals(View.GONE, girl.findViewById(R.id.btn_unlock).getVisibility());
        girl.findViewById(R.id.btn_advance).performClick();
        assertEquals(View.VISIBLE, girl.findViewById(R.id.advanceItem1).getVisibility());
        karaoke = row(screen, R.id.recyclerView1, 1);
        karaoke.findViewById(R.id.btn_advance).performClick();
        // btn_normal in karaoke's advanced panel stores reverb and echo as 0; asking with a
        // default of -1 proves the keys were written.
        karaoke.findViewById(R.id.btn_normal).performClick();
        PreferenceStore prefs = new PreferenceStore(app);
        assertEquals(0, prefs.getInt(PreferenceStore.effectReverbKey, -1));
        assertEquals(0, prefs.getInt(PreferenceStore.effectEchoKey, -1));
    }

    /** Every intent sent to the service since the last call, in order, as the system delivers them. */
    private void deliver(ServiceController<EditingService> service) {
        // Robolectric records startService calls without running them, so each queued intent is
        // passed to onStartCommand by hand with start id 1; an empty queue does nothing.
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            service.withIntent(intent).startCommand(0, 1);
        }
    }

    @Test
    public void playbackNotificationControlsTheScreen() throws Exception {
        open(tone());
        // Once playback starts, the screen asks for EditingService with startPlayAction, and the
        // service is built from that same intent.
        run(1200);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(EditingService.startPlayAction, start.getAction());
        ServiceController<EditingService> service = Robolectric.buildService(EditingService.class, start).create().startCommand(0, 1);
        // The notification must be foreground id 2 on channel super_notification; its remote view
        // is inflated into a real view so that its buttons can be clicked.
        assertEquals(2, shadowOf(service.get()).getLastForegroundNotificationId());
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("super_notification", notification.getChannelId());
        View panel = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("Tone", ((TextView) panel.findViewById(R.id.tv_title)).getText().toString());
        // The content intent must reopen this screen with the same track.
        Intent back = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(EffectPlayingActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("Tone", ((Track) back.getSerializableExtra("track")).getTitle());

        // Each panel click queues a service intent; deliver hands it over, and a second of clock
        // lets the screen follow the toggle both ways.
        panel.findViewById(R.id.btn_toggle).performClick();
        deliver(service);
        run(1000);
        assertFalse(playing());
        panel.findViewById(R.id.btn_toggle).performClick();
        deliver(service);
        run(1000);
        assertTrue(playing());

        // Quit must stop playback and take the service out of the foreground.
        panel.findViewById(R.id.btn_quit).performClick();
        deliver(service);
        run(1000);
        assertFalse(playing());
        assertTrue(shadowOf(service.get()).isForegroundStopped());

        controller.pause().stop().destroy();
        // An 880 Hz, two-second track on a new screen sends a fresh start intent; once it is
        // delivered, the notification's intent must point at the new track.
        open(track(TestAudio.wav(new File(app.getFilesDir(), "other.wav"), 880, 2), "Other", 2000));
        run(1200);
        deliver(service);
        back = shadowOf(shadowOf(service.get()).getLastForegroundNotification().contentIntent).getSavedIntent();
        assertEquals("the notification opens the track now playing", "Other", ((Track) back.getSerializableExtra("track")).getTitle());
    }
}

/*
 * Drives the effect screen's save flow end to end under Robolectric. Each test writes a two-second
 * 440 Hz WAV into the app files directory, opens EffectPlayingActivity on it, and taps save on an
 * effect row to get the SaveEffectFileDialog. The test then either inspects that dialog or
 * confirms it. After a confirmed save, the helpers wait for the result screen, take the saved path
 * from its intent, and check the file in the studio directory, its MediaStore row and the decoded
 * audio. Premium keys are written through PreferenceStore before the dialog is opened, since a
 * dialog already shown keeps its state.
 */
package cc.milaren.voicechanger2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.UI.activity.EffectPlayingActivity;
import cc.milaren.voicechanger2.UI.activity.UpdatePremiumActivity;
import cc.milaren.voicechanger2.UI.result.ResultNotDecompileMyCode;
import cc.milaren.voicechanger2.database.SongDao;
import cc.milaren.voicechanger2.dialog.SaveEffectFileDialog;
import cc.milaren.voicechanger2.media.AppConstants;
import cc.milaren.voicechanger2.media.PreferenceStore;
import cc.milaren.voicechanger2.model.MediaLibrary;
import cc.milaren.voicechanger2.music.model.Track;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Writes the premium and quality keys the dialog consults; getSavedQuality is read back to see
     * what the dialog stored or reset.
     */
    private final PreferenceStore prefs = new PreferenceStore(app);
    private EffectPlayingActivity screen;

    @Before
    public void setUp() {
        // Runs before each test, so every screen opens against the TestMedia setup.
        TestMedia.install();
    }

    /**
     * Writes a 440 Hz, two-second WAV named after the argument and wraps it as a 2000 ms Track. It
     * then launches the effect screen with the Track in the "track" extra and gives it
     * EffectTest.run before any row is tapped. Calling it again replaces screen, which is how the
     * MP3 test saves three effects from fresh screens.
     */
    private void open(String name) throws Exception {
        Track tone = EffectTest.track(TestAudio.wav(new File(app.getFilesDir(), name + ".wav"), 440, 2), name, 2000);
        screen = Robolectric.buildActivity(EffectPlayingActivity.class,
                new Intent(app, EffectPlayingActivity.class).putExtra("track", tone)).setup().get();
        EffectTest.run(900);
    }

    /** Taps save on an effect row; returns the save dialog. */
    private SaveEffectFileDialog saveDialog(int list, int position) {
        EffectTest.row(screen, list, position).findViewById(R.id.saveLayout).performClick();
        // The click commits the dialog fragment asynchronously; idling the main looper runs that
        // commit so findFragmentByTag can see the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return (SaveEffectFileDialog) screen.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    private static String name(SaveEffectFileDialog dialog) {
        return ((EditText) dialog.getView().findViewById(R.id.nameEditText)).getText().toString();
    }

    /** Saves and waits for the result screen; returns the saved path. */
    private String save(SaveEffectFileDialog dialog) throws InterruptedException {
        // Confirming must put up a progress dialog with a progress bar at once; the result screen
        // only starts later, hence the polling wait.
        dialog.getView().findViewById(R.id.ok).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertTrue(progress.findViewById(R.id.progressbar) != null);
        String resultScreen = ResultNotDecompileMyCode.class.getName();
        Intent[] next = new Intent[1];
        // getNextStartedActivity pops one intent per call, so each poll consumes whatever started
        // first and stops only once the result screen's intent appears.
        Await.until(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(resultScreen));
        // Repeats the condition, so the test fails with "not saved" if the wait ended without the
        // result screen.
        assertTrue("not saved", next[0] != null && next[0].getComponent().getClassName().equals(resultScreen));
        String path = next[0].getStringExtra("path");
        // Building the result screen from the captured intent checks that it shows the saved
        // file's name, and that the save toast ends with the same full path.
        Activity result = Robolectric.buildActivity(ResultNotDecompileMyCode.class, next[0]).setup().get();
        assertEquals(new File(path).getName(), ((TextView) result.findViewById(R.id.fileName)).getText().toString());
        assertEquals(screen.getString(R.string.saved_file_msg) + ": " + path, ShadowToast.getTextOfLatestToast());
        return path;
    }

    /**
     * Finds the MediaStore id of a saved file by display name, the Music/Voice Changer Studio
     * relative path and the artist; it fails with the display name as message if no row matches.
     */
    private static long rowId(String displayName, String artist) {
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "_display_name = ? AND relative_path = ? AND artist = ?",
                new String[]{displayName, "Music/Voice Changer Studio", artist}, null)) {
            assertTrue(displayName, row.moveToFirst());
            return row.getLong(0);
        }
    }

    @Test
    public void dialogNamesTheFileAndKeepsPremiumQualitiesLocked() throws Exception {
        open("Voice");
        // With Voice_Mid.mp3 already in the studio, the dialog must suggest the next free name,
        // "Voice_Mid (1)".
        new File(AppConstants.studioDirectory).mkdirs();
        new File(AppConstants.studioDirectoryWithSlash + "Voice_Mid.mp3").createNewFile();
        // Quality 3 is stored with no premium key set; the dialog resets it to 1 and selects the
        // standard option, while both unlock buttons stay visible.
        prefs.putInt("saved_quality", 3);
        SaveEffectFileDialog dialog = saveDialog(R.id.recyclerView3, 4);
        assertEquals("Voice_Mid (1)", name(dialog));
        assertEquals(1, prefs.getSavedQuality());
        assertTrue(dialog.getView().findViewById(R.id.bg_quality_standard).isSelected());
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.btn_unlock1).getVisibility());
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.btn_unlock2).getVisibility());

        ((EditText) dialog.getView().findViewById(R.id.nameEditText)).setText("");
        // An empty name only raises a toast, and the dialog stays usable, so the unlock button can
        // still be tapped to reach the premium screen.
        dialog.getView().findViewById(R.id.ok).performClick();
        assertEquals(screen.getString(R.string.file_name_notnull_msg), ShadowToast.getTextOfLatestToast());
        dialog.getView().findViewById(R.id.btn_unlock2).performClick();
        assertEquals(UpdatePremiumActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // With premium_yearly set, a freshly opened dialog hides the unlock button and lets the
        // high option store quality 2.
        prefs.putBoolean("premium_yearly", true);
        dialog = saveDialog(R.id.recyclerView3, 4);
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.btn_unlock1).getVisibility());
        dialog.getView().findViewById(R.id.btn_quality_high).performClick();
        assertEquals(2, prefs.getSavedQuality());
    }

    @Test
    public void savesMp3WithTheEffectIntoTheStudio() throws Exception {
        open("Tone");
        // Row 9 of recyclerView2 saves as Tone_Helium.mp3 with the artist "Super Effect Edited".
        String helium = save(saveDialog(R.id.recyclerView2, 9));
        assertEquals(AppConstants.studioDirectoryWithSlash + "Tone_Helium.mp3", helium);
        rowId("Tone_Helium.mp3", "Super Effect Edited");
        short[] higher = TestAudio.mp3(new File(helium));
        // Helium raises the pitch by ten semitones: 440 × 2^(10/12) ≈ 784 Hz, accepted within 15
        // Hz, while the length stays about 2 s.
        assertEquals(440 * Math.pow(2, 10 / 12.0), TestAudio.dominant(higher), 15);
        assertEquals(2.0, higher.length / (double) TestAudio.RATE, 0.15);
        // Average bitrate is the file size over the 2 s clip, bytes × 8 / 2. For example, 48,000
        // bytes gives 192,000 bit/s, and anything within 15% passes.
        assertEquals(192_000, new File(helium).length() * 8 / 2.0, 192_000 * 0.15);
        // The new file comes first among the visible tracks, titled without its extension.
        assertEquals("Tone_Helium", MediaLibrary.queryVisibleTracks(app).get(0).getTitle());

        open("Tone");
        // Row 8 of recyclerView2 doubles the length to about 4 s, while the dominant frequency
        // stays at 440 Hz.
        short[] slow = TestAudio.mp3(new File(save(saveDialog(R.id.recyclerView2, 8))));
        assertEquals(4.0, slow.length / (double) TestAudio.RATE, 0.2);
        assertEquals(440, TestAudio.dominant(slow), 10);
        open("Tone");
        // Row 4 of recyclerView3, the one saved with the _Mid suffix, keeps both the length and
        // the pitch.
        short[] normal = TestAudio.mp3(new File(save(saveDialog(R.id.recyclerView3, 4))));
        assertEquals(2.0, normal.length / (double) TestAudio.RATE, 0.15);
        assertEquals(440, TestAudio.dominant(normal), 10);
    }

    @Test
    public void savesWavIntoItsMediaStoreRow() throws Exception {
        // A premium trial starting now unlocks the HQ option, which saves a WAV rather than an
        // MP3.
        prefs.putLong("premium_trial", System.currentTimeMillis());
        open("Wave");
        SaveEffectFileDialog dialog = saveDialog(R.id.recyclerView3, 4);
        dialog.getView().findViewById(R.id.btn_quality_hq).performClick();
        String path = save(dialog);
        assertEquals(AppConstants.studioDirectoryWithSlash + "Wave_Mid.wav", path);
        long id = rowId("Wave_Mid.wav", "Super Effect Edited");
        // The saved row's id must also be recorded in SongDao, compared as a string.
        assertTrue(SongDao.getInstance(app).getAllSongIds().contains(String.valueOf(id)));
        byte[] wav = Files.readAllBytes(new File(path).toPath());
        // Reads the saved bytes as PCM through TestAudio.pcm; the audio must keep the source's 2 s
        // and 440 Hz within the tolerances shown.
        short[] samples = TestAudio.pcm(wav, 44, 1);
        assertEquals(2.0, samples.length / (double) TestAudio.RATE, 0.1);
        assertEquals(440, TestAudio.dominant(samples), 10);
    }

    @Test
    public void aFailedExportSaysSo() throws Exception {
        open("Gone");
        // Deleting the source WAV after the screen has opened makes the confirmed export fail, so
        // the test waits for the error toast instead of the result screen.
        new File(app.getFilesDir(), "Gone.wav").delete();
        saveDialog(R.id.recyclerView3, 4).getView().findViewById(R.id.ok).performClick();
        Await.until(() -> screen.getString(R.string.saving_file_error_msg).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(screen.getString(R.string.saving_file_error_msg), ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Tests MyStudioActivity against four files written into Music/Voice Changer Studio and inserted
 * into MediaStore. Three of them appear on the first page, and one recording, with artist "Super
 * Effect Record", appears on the second. Each test opens the screen and reaches rows through the
 * ViewPager's fragment pages. From there it drives the row menu, the mini player, multi-selection,
 * and the delete and permission flows. The date_added values set the newest-first order every row
 * index relies on: New helium 300, Clear 200, Old robot 100, and Bare 400 where it is added.
 */
package cc.milaren.voicechanger2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.UI.activity.EffectPlayingActivity;
import cc.milaren.voicechanger2.UI.activity.MyStudioActivity;
import cc.milaren.voicechanger2.database.SongDao;
import cc.milaren.voicechanger2.music.model.Track;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class StudioTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Same folder as the Music/Voice Changer Studio relative path the app saves into.
     */
    private final File studio = new File(Environment.getExternalStorageDirectory(), "Music/Voice Changer Studio");
    private MyStudioActivity screen;
    /**
     * MediaStore ids kept for the ringtone check (oldest) and the SongDao checks (wav).
     */
    private long oldest;
    private long wav;

    @Before
    public void setUp() throws IOException {
        TestMedia.install();
        oldest = file("Old robot.mp3", "Super Effect Edited", 100, 61_000);
        file("New helium.mp3", "Super Effect Edited", 300, 5_000);
        // Clear.wav has no studio artist and is the only file registered in SongDao; the delete
        // test checks that the entry is removed.
        wav = file("Clear.wav", "<unknown>", 200, 2_000);
        SongDao.getInstance(app).insertSong(wav);
        file("Take one.mp3", "Super Effect Record", 150, 3_000);
    }

    /**
     * Creates an empty file and registers its duration with ShadowMediaPlayer, so playback reports
     * that duration. It then inserts a MediaStore row whose title drops the extension, e.g. "Old
     * robot.mp3" → "Old robot", while "Bare" stays unchanged. It returns the new row id, taken
     * from the last segment of the inserted URI.
     */
    private long file(String name, String artist, long added, int durationMs) throws IOException {
        File file = new File(studio, name);
        studio.mkdirs();
        new FileOutputStream(file).close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("title", name.replaceFirst("\\.\\w+$", ""));
        values.put("artist", artist);
        values.put("date_added", added);
        values.put("duration", durationMs);
        return Long.parseLong(app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values).getLastPathSegment());
    }

    private void open() {
        screen = Robolectric.buildActivity(MyStudioActivity.class).setup().get();
        // Idles so the pager's pages and their lists are built before tests reach into them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list(int page) {
        ViewPager pager = screen.findViewById(R.id.viewPager);
        // getPage returns the fragment the pager built for that index; page 0 is the edited list
        // and page 1 the recordings list in these tests.
        return ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(page).getView().findViewById(R.id.recyclerView);
    }

    private View row(int page, int position) {
        // Idles first so the adapter has bound and laid out its rows;
        // findViewHolderForAdapterPosition gives null for a row that is not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return list(page).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void menu(int page, int position, int item) {
        // Opens the row's overflow popup, calls its listener directly with the chosen item, then
        // idles for whatever the item posts.
        row(page, position).findViewById(R.id.buttonMore).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsEditedFilesAndRecordingsNewestFirst() {
        open();
        // Rows are newest first by date_added: New helium (300), Clear (200), Old robot (100).
        // Only the WAV row shows the HD mark, and Old robot's 61,000 ms reads 01:01.
        assertEquals(3, list(0).getAdapter().getItemCount());
        assertEquals("New helium", text(row(0, 0), R.id.title));
        assertEquals("Clear", text(row(0, 1), R.id.title));
        assertEquals(View.VISIBLE, row(0, 1).findViewById(R.id.iv_hd).getVisibility());
        assertEquals(View.GONE, row(0, 0).findViewById(R.id.iv_hd).getVisibility());
        assertEquals("01:01", text(row(0, 2), R.id.duration));
        assertEquals(1, list(1).getAdapter().getItemCount());
        assertEquals("Take one", text(row(1, 0), R.id.title));

        // Removes the recording from MediaStore and posts SongDeletedEvent; the reload leaves the
        // recordings page empty, so its noSong view shows.
        app.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "artist = ?", new String[]{"Super Effect Record"});
        org.greenrobot.eventbus.EventBus.getDefault().post(new cc.milaren.voicechanger2.event.SongDeletedEvent());
        shadowOf(Looper.getMainLooper()).idle();
        View recordings = ((View) list(1).getParent()).findViewById(R.id.noSong);
        assertEquals(View.VISIBLE, recordings.getVisibility());
    }

    @Test
    public void playsARowInTheMiniPlayerAndWalksTheQueue() {
        open();
        // Playing row 1 (Clear) fills the mini player with its title and its registered 2,000 ms
        // as 00:02.
        row(0, 1).findViewById(R.id.itemLayoutClick).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.miniBoxLayout).getVisibility());
        assertEquals("Clear", text(screen.findViewById(R.id.miniBoxLayout), R.id.trackTitle));
        assertEquals("00:02", text(screen.findViewById(R.id.miniBoxLayout), R.id.totalTime));
        assertEquals(R.drawable.ic_play_pause, shadowOf(((android.widget.ImageView) screen.findViewById(R.id.toggleButton)).getDrawable()).getCreatedFromResId());
        // Next and back walk the list order: Clear → Old robot, then back twice to Clear and New
        // helium; the toggle then pauses playback.
        screen.findViewById(R.id.playNextButton).performClick();
        assertEquals("Old robot", text(screen.findViewById(R.id.miniBoxLayout), R.id.trackTitle));
        screen.findViewById(R.id.playBackButton).performClick();
        screen.findViewById(R.id.playBackButton).performClick();
        assertEquals("New helium", text(screen.findViewById(R.id.miniBoxLayout), R.id.trackTitle));
        screen.findViewById(R.id.toggleButton).performClick();
        assertFalse(screen.isPlaying());
    }

    @Test
    public void rowMenuOpensEffectsRenamesSharesAndSetsRingtone() {
        open();
        // Row 0 is New helium; the effect item hands its file path to EffectPlayingActivity inside
        // a Track.
        menu(0, 0, R.id.menu_effect);
        Intent effects = shadowOf(screen).getNextStartedActivity();
        assertEquals(EffectPlayingActivity.class.getName(), effects.getComponent().getClassName());
        assertEquals(new File(studio, "New helium.mp3").getAbsolutePath(), ((Track) effects.getSerializableExtra("track")).getPath());

        menu(0, 0, R.id.menu_rename);
        android.app.AlertDialog rename = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.trackEditText)).setText("Old robot");
        // A name already taken by another file only raises a toast and leaves the dialog open.
        // "Chipmunk" then renames the file, keeping .mp3, and the MediaStore row's _data follows
        // the new path.
        rename.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.file_name_is_already_exists), ShadowToast.getTextOfLatestToast());
        ((EditText) rename.findViewById(R.id.trackEditText)).setText("Chipmunk");
        rename.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        File renamed = new File(studio, "Chipmunk.mp3");
        assertTrue(renamed.exists());
        assertFalse(new File(studio, "New helium.mp3").exists());
        try (Cursor row = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data"}, "title = ?", new String[]{"Chipmunk"}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(renamed.getAbsolutePath(), row.getString(0));
        }

        menu(0, 0, R.id.menu_share);
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("cc.milaren.voicechanger", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("Chipmunk.mp3"));

        // Row 2 is Old robot, so the default ringtone becomes its MediaStore content URI.
        menu(0, 2, R.id.menu_set_ringstone);
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + oldest,
                RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE).toString());
    }

    @Test
    public void renamesAFileWithNoExtension() throws IOException {
        // Bare is the newest (400), so it is row 0; the rename keeps the name exactly as typed,
        // with no extension added.
        file("Bare", "Super Effect Edited", 400, 1_000);
        open();
        menu(0, 0, R.id.menu_rename);
        android.app.AlertDialog rename = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.trackEditText)).setText("Plain");
        rename.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(new File(studio, "Plain").exists());
        assertEquals(app.getString(R.string.file_successfully_renamed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletesThroughTheSystemRequestAlsoWhatTheAppMayWrite() {
        open();
        // Row 1 is Clear.wav. Deletion goes through a system request that TestMedia confirms, and
        // feeding OK back to the screen completes it: toast shown, SongDao entry, file and list
        // row all gone.
        menu(0, 1, R.id.menu_delete);
        assertEquals(1, TestMedia.confirmLastDeleteRequest());
        shadowOf(screen).callOnActivityResult(188, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.file_deleted), ShadowToast.getTextOfLatestToast());
        assertFalse(SongDao.getInstance(app).getAllSongIds().contains(String.valueOf(wav)));
        assertFalse(new File(studio, "Clear.wav").exists());
        assertEquals(2, list(0).getAdapter().getItemCount());

        // A long click enters selection mode with that row checked; select all then counts both
        // remaining rows.
        row(0, 0).findViewById(R.id.itemLayoutClick).performLongClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.toolBarMulti).getVisibility());
        assertEquals(View.VISIBLE, row(0, 1).findViewById(R.id.checkBox).getVisibility());
        assertEquals("1 item selected", text(screen.findViewById(R.id.toolBarMulti), R.id.selectNumberText));
        screen.findViewById(R.id.selectAllCheckBox).performClick();
        assertEquals("2 item selected", text(screen.findViewById(R.id.toolBarMulti), R.id.selectNumberText));
        Toolbar multi = screen.findViewById(R.id.toolBarMulti);
        // Deleting the selection asks for both files in one request; the OK result closes
        // selection mode and leaves the page empty.
        multi.getMenu().performIdentifierAction(R.id.menu_delete_selected, 0);
        assertEquals(2, TestMedia.confirmLastDeleteRequest());
        shadowOf(screen).callOnActivityResult(189, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.msg_files_deleted, 2), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.toolBarMulti).getVisibility());
        assertEquals(View.VISIBLE, ((View) list(0).getParent()).findViewById(R.id.noSong).getVisibility());
    }

    @Test
    public void backLeavesSelectionMode() {
        open();
        row(0, 0).findViewById(R.id.itemLayoutClick).performLongClick();
        // Back only leaves selection mode and clears the checkboxes; the screen stays open.
        screen.onBackPressed();
        assertEquals(View.GONE, screen.findViewById(R.id.toolBarMulti).getVisibility());
        assertEquals(View.GONE, row(0, 0).findViewById(R.id.checkBox).getVisibility());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void asksForStorageAndOffersTheSettingsPage() {
        // With the permission denied, opening the screen must request it.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        open();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // Discards whatever the screen started on open, so the later check sees only the settings
        // intent.
        shadowOf(screen).getNextStartedActivity();
        // Empty results count as denied and bring up the explanation dialog: positive opens the
        // app's settings page, negative finishes the screen.
        screen.onRequestPermissionsResult(1, new String[0], new int[0]);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}

/*
 * Robolectric tests that check the audio picker and its section screens against a MediaStore
 * filled in setUp, covering what each list shows and which track path a tap hands on. setUp writes
 * empty files under the Songs folder and registers them through TestMedia, inserts album, artist,
 * genre and genre-member rows, and then refreshes MediaLibrary so that every screen built
 * afterwards reads the same data. The helpers work together in a fixed order: idle drains the main
 * looper, row finds a laid-out row by its text, and pick taps a row and reads back the track from
 * the intent that opens EffectPlayingActivity. Each test opens its own screens and consumes the
 * intents it starts, so an assertion only sees the intent the last tap started.
 */
package cc.milaren.voicechanger2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.UI.activity.ArtistsActivity;
import cc.milaren.voicechanger2.UI.activity.AudioPickerActivity;
import cc.milaren.voicechanger2.UI.activity.EffectPlayingActivity;
import cc.milaren.voicechanger2.UI.activity.FoldersActivity;
import cc.milaren.voicechanger2.UI.activity.GenresActivity;
import cc.milaren.voicechanger2.UI.activity.PlayListActivity;
import cc.milaren.voicechanger2.UI.activity.YearsActivity;
import cc.milaren.voicechanger2.media.AppConstants;
import cc.milaren.voicechanger2.media.MediaFiles;
import cc.milaren.voicechanger2.model.MediaLibrary;
import cc.milaren.voicechanger2.music.model.Track;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same root the recorder and MediaLibrary use, so every path built from it in these tests
     * matches the paths the screens report.
     */
    private final File songs = new File(AppConstants.externalStorageRoot, "Songs");

    @Before
    public void setUp() throws IOException {
        // Must run before any addTrack call, because those calls register tracks with whatever
        // TestMedia installs here.
        TestMedia.install();
        ContentResolver resolver = app.getContentResolver();
        // The tracks page later lists only the three tracks whose last argument is true, and the
        // others page lists only the wav whose last argument is false. Beta and Gamma share the
        // artist Ann, the album First and the year 2001, which gives the counts of 2 that the
        // album, artist and year rows must show.
        long beta = TestMedia.addTrack(file("A/beta.mp3"), "Beta", "Ann", "First", 1, 2001, 3000, true);
        long gamma = TestMedia.addTrack(file("A/gamma.mp3"), "Gamma", "Ann", "First", 1, 2001, 3000, true);
        long alpha = TestMedia.addTrack(file("B/alpha.mp3"), "Alpha", "Bob", "Second", 2, 2002, 3000, true);
        TestMedia.addTrack(file("B/zeta.wav"), "Zeta note", "Bob", "Second", 2, 2002, 3000, false);
        // loose.mp3 exists on disk but is never added as a track, so only the files page can reach
        // it, and only through the title and duration given to the metadata retriever for its
        // path.
        File loose = file("B/loose.mp3");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(loose.getAbsolutePath()), MediaMetadataRetriever.METADATA_KEY_TITLE, "Loose take");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(loose.getAbsolutePath()), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        insert(resolver, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, "_id", 1, "album", "First", "artist", "Ann", "numsongs", 2);
        insert(resolver, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, "_id", 2, "album", "Second", "artist", "Bob", "numsongs", 2);
        insert(resolver, MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, "artist", "Ann", "number_of_tracks", 2, "number_of_albums", 1);
        insert(resolver, MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, "artist", "Bob", "number_of_tracks", 2, "number_of_albums", 1);
        // The genre rows are linked to tracks only through the member rows below: Rock (10) holds
        // Beta and Gamma, and Jazz (11) holds Alpha alone, which is why Jazz shows "1 songs".
        insert(resolver, MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, "_id", 10, "name", "Rock");
        insert(resolver, MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, "_id", 11, "name", "Jazz");
        insert(resolver, MediaStore.Audio.Genres.Members.getContentUri("external", 10), "_id", beta);
        insert(resolver, MediaStore.Audio.Genres.Members.getContentUri("external", 10), "_id", gamma);
        insert(resolver, MediaStore.Audio.Genres.Members.getContentUri("external", 11), "_id", alpha);
        // Runs after every insert so the library loads the finished data set; a refresh placed any
        // earlier would miss rows the tests assert on.
        MediaLibrary.getInstance().refresh();
    }

    private File file(String name) throws IOException {
        File file = new File(songs, name);
        // Creates the A or B subfolder on first use, so the folder tree the files page walks
        // exists on disk and not only in MediaStore.
        file.getParentFile().mkdirs();
        // An empty file is enough here, because titles and durations come from MediaStore or from
        // the metadata retriever and not from the bytes.
        new FileOutputStream(file).close();
        return file;
    }

    /**
     * Takes alternating column names and values; an odd number of arguments throws
     * ArrayIndexOutOfBoundsException on the missing value.
     */
    private static void insert(ContentResolver resolver, android.net.Uri uri, Object... pairs) {
        ContentValues values = new ContentValues();
        // Every value, ids and counts included, is stored as its string form, for example numsongs
        // 2 becomes "2".
        for (int i = 0; i < pairs.length; i += 2) values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        resolver.insert(uri, values);
    }

    private static void idle() {
        // Runs every task already posted to the main looper without moving the clock forward, so
        // adapter binds and click handlers complete before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of a list that shows this text. */
    static View row(RecyclerView list, String text) {
        // Idles first so the adapter has laid out its rows. Only rows that are attached as
        // children are searched, so an item scrolled off screen is reported as missing even when
        // the adapter holds it.
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    private static boolean hasText(View view, String text) {
        // Matches only the whole text, so "2" does not match "2 songs" and a search for "Ann" does
        // not match "Anna".
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof ViewGroup) {
            // Walks the whole subtree depth first and stops at the first match, so the text may
            // sit in any nested TextView of the row.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Taps a row and returns the path of the track the effect screen is opened with. */
    private static String pick(AppCompatActivity from, View row, int clickable) {
        (clickable == 0 ? row : row.findViewById(clickable)).performClick();
        // A clickable id of 0 taps the row itself, as the files page needs; any other id taps that
        // child, such as trackLayout. Idling lets the click handler start the next activity.
        idle();
        // getNextStartedActivity removes the intent from the queue, so every pick checks only the
        // activity its own tap started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(EffectPlayingActivity.class.getName(), next.getComponent().getClassName());
        return ((Track) next.getSerializableExtra("track")).getPath();
    }

    private static Fragment page(AudioPickerActivity picker, int index) {
        ViewPager pager = picker.findViewById(R.id.viewPager);
        // Page indexes as these tests use them: 0 search results, 1 tracks, 2 others, 3 albums, 4
        // files, 5 the screen with the section buttons.
        return ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(index);
    }

    private static RecyclerView list(Fragment fragment, int id) {
        // Throws NullPointerException when the fragment has no view yet, so the page must already
        // have been created by the pager.
        return fragment.getView().findViewById(id);
    }

    private AudioPickerActivity openPicker() {
        // setup() takes the activity through create, start and resume, so the pager and its pages
        // exist once the queued work has run.
        AudioPickerActivity picker = Robolectric.buildActivity(AudioPickerActivity.class).setup().get();
        idle();
        return picker;
    }

    @Test
    public void tracksOthersAndSearchListWhatMediaStoreHolds() {
        AudioPickerActivity picker = openPicker();
        RecyclerView tracks = list(page(picker, 1), R.id.recyclerView);
        // Three items, because the wav and the loose file are not counted. Alpha comes first and
        // Gamma third even though Beta was added first, so the list is sorted by title and not by
        // insertion order.
        assertEquals(3, tracks.getAdapter().getItemCount());
        assertTrue(hasText(tracks.getChildAt(0), "Alpha"));
        assertTrue(hasText(tracks.getChildAt(2), "Gamma"));
        // The fast scroller stays hidden for this three-item list.
        assertEquals(View.GONE, page(picker, 1).getView().findViewById(R.id.fastScroller).getVisibility());
        assertEquals(new File(songs, "A/beta.mp3").getAbsolutePath(), pick(picker, row(tracks, "Beta"), R.id.trackLayout));
        RecyclerView others = list(page(picker, 2), R.id.recyclerView);
        assertEquals(1, others.getAdapter().getItemCount());
        assertEquals(new File(songs, "B/zeta.wav").getAbsolutePath(), pick(picker, row(others, "Zeta note"), R.id.trackLayout));

        Toolbar toolbar = picker.findViewById(R.id.toolBar);
        ((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery("ANN", false);
        idle();
        RecyclerView results = list(page(picker, 0), R.id.recyclerView);
        assertEquals(2, results.getAdapter().getItemCount());
        assertEquals(new File(songs, "A/gamma.mp3").getAbsolutePath(), pick(picker, row(results, "Gamma"), R.id.trackLayout));
    }

    @Test
    public void albumsListTheirTracks() {
        AudioPickerActivity picker = openPicker();
        Fragment albums = page(picker, 3);
        View first = row(list(albums, R.id.recyclerView), "First");
        // The "2" comes from the numsongs value inserted for album First.
        assertTrue(hasText(first, "2"));
        first.performClick();
        idle();
        // The album's tracks open inside the same fragment, under R.id.content, and not in a new
        // activity.
        RecyclerView tracks = albums.getView().findViewById(R.id.content).findViewById(R.id.recyclerView);
        assertEquals(2, tracks.getAdapter().getItemCount());
        assertEquals(new File(songs, "A/beta.mp3").getAbsolutePath(), pick(picker, row(tracks, "Beta"), R.id.trackLayout));
    }

    @Test
    public void filesWalkFoldersAndResolveTracks() throws Exception {
        AudioPickerActivity picker = openPicker();
        ((ViewPager) picker.findViewById(R.id.viewPager)).setCurrentItem(4);
        Fragment files = page(picker, 4);
        RecyclerView list = list(files, R.id.recyclerView);
        // The breadcrumb list above the folder list, used later to jump back up to Songs.
        RecyclerView crumbs = list(files, R.id.rv_files_header);
        // The walk starts one level above Songs, where Songs is the only expected entry.
        row(list, "Songs").performClick();
        View folderA = row(list, "A");
        // Folder A is labelled with the song_folders string, because it holds tracks.
        assertTrue(hasText(folderA, picker.getString(R.string.song_folders)));
        folderA.performClick();
        assertEquals("A", picker.getTitle().toString());
        // Files are listed by file name, "gamma.mp3", and not by title, and the tap is on the row
        // itself.
        assertEquals(new File(songs, "A/gamma.mp3").getAbsolutePath(), pick(picker, row(list, "gamma.mp3"), 0));

        row(crumbs, "Songs").performClick();
        row(list, "B").performClick();
        String loose = new File(songs, "B/loose.mp3").getAbsolutePath();
        // The path is resolved from the file on disk even though loose.mp3 has no MediaStore row.
        assertEquals(loose, pick(picker, row(list, "loose.mp3"), 0));
        // Back goes up one folder, from B to Songs, rather than leaving the activity, as the title
        // shows.
        picker.onBackPressed();
        idle();
        assertEquals("Songs", picker.getTitle().toString());

        // Runs off the main thread and waits at most 5 seconds, so a call that never returns fails
        // the test instead of hanging the run.
        Future<List<File>> outside = Executors.newSingleThreadExecutor().submit(() -> MediaFiles.pathChain("/elsewhere/a.mp3"));
        // A path outside the storage root gives a chain from its top folder down to the file:
        // /elsewhere, then /elsewhere/a.mp3.
        assertEquals(Arrays.asList(new File("/elsewhere"), new File("/elsewhere/a.mp3")), outside.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void sectionsListTheirGroupsAndTracks() {
        AudioPickerActivity picker = openPicker();
        View more = page(picker, 5).getView();
        int[] buttons = {R.id.btn_artist, R.id.btn_folder, R.id.btn_genres, R.id.btn_years, R.id.btn_playlist};
        // Parallel to buttons: the button at each index must open the screen at the same index.
        Class<?>[] screens = {ArtistsActivity.class, FoldersActivity.class, GenresActivity.class, YearsActivity.class, PlayListActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            more.findViewById(buttons[i]).performClick();
            // Consuming each intent in the loop keeps one button's intent from satisfying the next
            // button's check.
            assertEquals(screens[i].getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        }

        AppCompatActivity artists = Robolectric.buildActivity(ArtistsActivity.class).setup().get();
        row(artists.findViewById(R.id.recyclerView), "Ann").performClick();
        idle();
        // The artist's tracks show inside the same activity, under mycontent, in a list with its
        // own id, songsRecycleView.
        RecyclerView annTracks = artists.findViewById(R.id.mycontent).findViewById(R.id.songsRecycleView);
        assertEquals(2, annTracks.getAdapter().getItemCount());
        assertEquals(new File(songs, "A/gamma.mp3").getAbsolutePath(), pick(artists, row(annTracks, "Gamma"), R.id.trackLayout));

        AppCompatActivity genres = Robolectric.buildActivity(GenresActivity.class).setup().get();
        View jazz = row(genres.findViewById(R.id.recyclerView), "Jazz");
        assertTrue(hasText(jazz, "1 songs"));
        jazz.performClick();
        idle();
        RecyclerView jazzTracks = genres.findViewById(R.id.mycontent).findViewById(R.id.recyclerView);
        assertEquals(new File(songs, "B/alpha.mp3").getAbsolutePath(), pick(genres, row(jazzTracks, "Alpha"), R.id.trackLayout));

        // A second refresh, so the year counts below are checked after two loads of the same data.
        MediaLibrary.getInstance().refresh();
        AppCompatActivity years = Robolectric.buildActivity(YearsActivity.class).setup().get();
        View year = row(years.findViewById(R.id.recyclerView), "2001");
        // 2001 holds Beta and Gamma, so the count must be 2; a count that added up on every
        // refresh would read "4 songs" here.
        assertTrue("counts do not grow with each load", hasText(year, "2 songs"));
        year.performClick();
        idle();
        RecyclerView yearTracks = years.findViewById(R.id.mycontent).findViewById(R.id.recyclerView);
        assertEquals(2, yearTracks.getAdapter().getItemCount());
    }

    @Test
    public void rescanReachesOpenListsAndFolders() throws Exception {
        AudioPickerActivity picker = openPicker();
        AppCompatActivity folders = Robolectric.buildActivity(FoldersActivity.class).setup().get();
        RecyclerView folderList = folders.findViewById(R.id.recyclerView);
        // B counts alpha.mp3 and zeta.wav; loose.mp3 is not in MediaStore and is left out.
        assertTrue(hasText(row(folderList, "B"), "2 songs"));
        // Added after both screens are open, so only a rescan can bring Delta into them.
        TestMedia.addTrack(file("C/delta.mp3"), "Delta", "Cy", "Third", 3, 2003, 3000, true);

        Toolbar toolbar = picker.findViewById(R.id.toolBar);
        toolbar.getMenu().performIdentifierAction(R.id.action_rescan, 0);
        RecyclerView tracks = list(page(picker, 1), R.id.recyclerView);
        // The rescan finishes in the background, so the test waits for the count to reach at least
        // 4 and then checks that it is exactly 4.
        Await.until(() -> tracks.getAdapter().getItemCount() >= 4);
        assertEquals(4, tracks.getAdapter().getItemCount());
        // The folder list built before the rescan now shows folder C without the activity being
        // recreated.
        row(folderList, "C").performClick();
        idle();
        RecyclerView inC = folders.findViewById(R.id.mycontent).findViewById(R.id.recyclerView);
        assertEquals(new File(songs, "C/delta.mp3").getAbsolutePath(), pick(folders, row(inC, "Delta"), R.id.trackLayout));
    }

    @Test
    public void asksForStorageAndOffersTheSettingsPage() {
        // Denied before the picker opens, so its first start sees no storage permission.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AudioPickerActivity picker = openPicker();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(picker).getLastRequestedPermission().requestedPermissions[0]);
        // Discards any activity the picker started while opening, so the last assertion sees only
        // the settings intent.
        shadowOf(picker).getNextStartedActivity();
        // Empty arrays count as a refusal and bring up the dialog whose positive button leads to
        // the app's system settings page.
        picker.onRequestPermissionsResult(1, new String[0], new int[0]);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(picker).getNextStartedActivity().getAction());
    }
}

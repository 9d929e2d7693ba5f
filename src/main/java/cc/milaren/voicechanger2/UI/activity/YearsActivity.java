/*
 * Screen that lists years from the shared MediaLibrary in a RecyclerView through YearAdapter, and
 * shows a year's tracks in a YearTracksFragment through showSongFragment. onCreate binds views
 * with ButterKnife, registers with EventBus, and then styles the toolbar and builds the list;
 * onDestroy undoes the registration and the binding. TrackLoadingEvent and SongLoadedEvent are
 * delivered on the main thread and switch between the progress bar, the list and the no-song
 * notice. SongLoadedEvent also reloads the years in the adapter.
 */
package cc.milaren.voicechanger2.UI.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.UI.adapter.YearAdapter;
import cc.milaren.voicechanger2.browse.YearTracksFragment;
import cc.milaren.voicechanger2.event.SongLoadedEvent;
import cc.milaren.voicechanger2.event.TrackLoadingEvent;
import cc.milaren.voicechanger2.model.HitCounter;
import cc.milaren.voicechanger2.model.MediaLibrary;
import cc.milaren.voicechanger2.media.MediaFiles;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YearsActivity extends BaseTrackActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.toolBar)
    Toolbar toolBar;

    @BindView(R.id.progressbar)
    ProgressBar progressbar;

    @BindView(R.id.noSong)
    TextView noSong;

    @BindView(R.id.mainLayout)
    protected View mainLayout;

    /**
     * Null until setupViews runs, hence the null check in onSongLoaded.
     */
    private YearAdapter adapter;

    private Unbinder unbinder;

    /**
     * Opens the tracks for the chosen year inside R.id.mycontent.
     */
    public void showSongFragment(HitCounter hitCounter) {
        // The fragment receives only the year taken from the HitCounter.
        YearTracksFragment yearTracksFragment = YearTracksFragment.newInstance(hitCounter.getYear());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.mycontent, yearTracksFragment);
        // Adding to the back stack lets back, including the toolbar navigation that calls
        // onBackPressed, pop the fragment and return to the year list.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before any content is set; calling it after
        // setContentView throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // translucent status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_years);
        // bind must follow setContentView so the @BindView ids exist. The returned Unbinder is
        // kept for onDestroy.
        unbinder = ButterKnife.bind(this);
        MediaFiles.isPremium(this);
        // The @Subscribe methods touch views bound above, so registration comes after binding.
        EventBus.getDefault().register(this);
        styleToolbar();
        setupViews();
        setupNavigation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering before unbind stops events from reaching updateVisibility after the view
        // fields have been nulled.
        EventBus.getDefault().unregister(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaFiles.isPremium(this);
    }

    private void setupViews() {
        // The toolbar becomes the action bar first, so the title set next appears on it.
        setSupportActionBar(toolBar);
        setTitle(R.string.years);
        // This reflects the library state at creation; the event handlers below update it later.
        updateVisibility();
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.adapter = new YearAdapter(this);
        this.recyclerView.setAdapter(this.adapter);
    }

    private void setupNavigation() {
        this.toolBar.setNavigationOnClickListener(view -> onBackClicked(view));
    }

    /**
     * The empty branch returns early so that the shared line at the end does not hide the no-song
     * notice.
     */
    private void updateVisibility() {
        if (MediaLibrary.getInstance().getState() == MediaLibrary.STATE_LOADING) {
            this.progressbar.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
        } else if (MediaLibrary.getInstance().getState() == MediaLibrary.STATE_LOADED && MediaLibrary.getInstance().getMusicTracks().size() == 0) {
            this.progressbar.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.GONE);
            this.noSong.setVisibility(View.VISIBLE);
            return;
        } else {
            this.progressbar.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
        }
        this.noSong.setVisibility(View.GONE);
    }

    private void styleToolbar() {
        this.toolBar.setTitleTextColor(Color.WHITE);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrackLoading(TrackLoadingEvent event) {
        updateVisibility();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongLoaded(SongLoadedEvent event) {
        // Visibility is refreshed first, then the years are reloaded from the now-loaded library.
        // A TrackLoadingEvent changes visibility only.
        updateVisibility();
        if (adapter != null) {
            adapter.reloadYears();
        }
    }
}

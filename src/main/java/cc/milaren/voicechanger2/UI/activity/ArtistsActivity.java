/*
 * Lists the artists in the media library and opens a selected artist's tracks as a fragment over
 * the list. Library progress arrives as EventBus events on the main thread, and each event re-runs
 * updateVisibility to switch between a spinner, the list and an empty message. The artist adapter
 * is built in initViews and reloaded when songs finish loading. View fields are filled by
 * ButterKnife in onCreate and cleared through the Unbinder in onDestroy.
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
import cc.milaren.voicechanger2.UI.adapter.ArtistAdapter;
import cc.milaren.voicechanger2.event.SongLoadedEvent;
import cc.milaren.voicechanger2.event.TrackLoadingEvent;
import cc.milaren.voicechanger2.media.MediaFiles;
import cc.milaren.voicechanger2.model.MediaLibrary;
import cc.milaren.voicechanger2.model.TrackInfo;
import cc.milaren.voicechanger2.browse.ArtistTracksFragment;

import org.greenrobot.eventbus.ThreadMode;

public class ArtistsActivity extends BaseTrackActivity {

    private ArtistAdapter artistAdapter;

    private Unbinder unbinder;

    @BindView(R.id.mainLayout)
    protected View mainLayout;

    @BindView(R.id.noSong)
    TextView noSong;

    @BindView(R.id.progressbar)
    ProgressBar progressbar;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.toolBar)
    Toolbar toolBar;

    private void initViews() {
        setSupportActionBar(this.toolBar);
        setTitle(R.string.artists);
        // Visibility is set before the adapter exists, so the screen opens with the spinner if the
        // library is still loading.
        updateVisibility();
        RecyclerView recyclerView = this.recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.artistAdapter = new ArtistAdapter(this);
        this.recyclerView.setAdapter(this.artistAdapter);
    }

    private void setupListeners() {
        this.toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArtistsActivity.this.onBackPressed();
            }
        });
    }

    // Shows the progress bar while loading, or the empty message when no songs were found.
    private void updateVisibility() {
        // Loading shows only the spinner, then falls through to hide the empty message.
        if (MediaLibrary.getInstance().getState() == MediaLibrary.STATE_LOADING) {
            this.progressbar.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
        } else {
            // Any state other than LOADING or LOADED also shows the list. For example, LOADED with
            // 0 music tracks is the only case that takes the else branch and shows noSong.
            if (MediaLibrary.getInstance().getState() != MediaLibrary.STATE_LOADED || MediaLibrary.getInstance().getMusicTracks().size() != 0) {
                this.progressbar.setVisibility(View.GONE);
                this.recyclerView.setVisibility(View.VISIBLE);
            } else {
                this.progressbar.setVisibility(View.GONE);
                this.recyclerView.setVisibility(View.GONE);
                this.noSong.setVisibility(View.VISIBLE);
                return;
            }
        }
        this.noSong.setVisibility(View.GONE);
    }

    private void styleToolbar() {
        this.toolBar.setTitleTextColor(Color.WHITE);
    }

    /**
     * A null trackInfo is ignored. The artist fragment replaces whatever is in R.id.mycontent and
     * goes on the back stack, so Back pops back to the artist list.
     */
    public void showArtistTracks(TrackInfo trackInfo) {
        if (trackInfo != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.mycontent, ArtistTracksFragment.newInstance(trackInfo));
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        // Translucent status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_artist);
        // Binding comes before EventBus registration, so the subscriber methods, which touch these
        // views, can only run once the views are set.
        this.unbinder = ButterKnife.bind(this);
        MediaFiles.isPremium(this);
        // Registered here and unregistered in onDestroy. Without the unregister, the bus would
        // keep a reference to a destroyed activity and keep calling it.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        styleToolbar();
        initViews();
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        if (unbinder != null) {
            // Null only if onCreate never reached the binding; calling unbind() a second time throws
            // IllegalStateException.
            unbinder.unbind();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaFiles.isPremium(this);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongLoaded(SongLoadedEvent songsLoadedEvent) {
        updateVisibility();
        // An event can arrive before initViews has created the adapter, hence the null check.
        if (artistAdapter != null) {
            artistAdapter.reload();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrackLoading(TrackLoadingEvent trackLoadingEvent) {
        updateVisibility();
    }
}

/*
 * Lists the media library's tracks grouped by folder and opens a chosen folder's tracks in a
 * fragment. onCreate configures the window, inflates the layout, binds views, registers with
 * EventBus, then sets up the toolbar and list; onDestroy undoes the registration and binding.
 * Library events arrive on the main thread and call updateVisibility, which reads MediaLibrary's
 * shared state to choose between a progress bar, the list and a no-song message. After songs load,
 * the adapter is reloaded as well.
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
import cc.milaren.voicechanger2.UI.adapter.FolderAdapter;
import cc.milaren.voicechanger2.browse.FolderTracksFragment;
import cc.milaren.voicechanger2.music.model.TagEntry;
import cc.milaren.voicechanger2.event.SongLoadedEvent;
import cc.milaren.voicechanger2.event.TrackLoadingEvent;
import cc.milaren.voicechanger2.model.MediaLibrary;
import cc.milaren.voicechanger2.media.MediaFiles;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FoldersActivity extends BaseTrackActivity {
    /**
     * Created in initViews and null until onCreate reaches that point, which is why onSongLoaded
     * checks it.
     */
    FolderAdapter adapter;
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
    private Unbinder unbinder;

    /**
     * Uses the bound views, so it must run after ButterKnife.bind.
     */
    private void initViews() {
        setSupportActionBar(this.toolBar);
        setTitle(R.string.folders);
        // Sets the initial progress, list or empty state from the library as it is at creation;
        // later changes come through the event handlers.
        updateVisibility();
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.adapter = new FolderAdapter(this);
        this.recyclerView.setAdapter(this.adapter);
    }

    private void setNavigationListener() {
        // The toolbar's navigation icon behaves like the back key. If a folder fragment is on the
        // back stack it is popped; otherwise the activity finishes.
        this.toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FoldersActivity.this.onBackPressed();
            }
        });
    }

    private void updateVisibility() {
        // There are three outcomes. While loading, only the progress bar shows. Loaded with zero
        // tracks, only noSong shows; for example, STATE_LOADED with 0 tracks returns early, before
        // noSong would be hidden. Every other case, including loaded with tracks, shows only the
        // list.
        if (MediaLibrary.getInstance().getState() == MediaLibrary.STATE_LOADING) {
            // GONE views also give up their layout space.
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
        // Shared by the first and third branches only; the empty-library branch returns before
        // reaching it.
        this.noSong.setVisibility(View.GONE);
    }

    private void setToolbarTitleWhite() {
        this.toolBar.setTitleTextColor(Color.WHITE);
    }

    /**
     * tagEntry must not be null. Only its path reaches the fragment, which is placed in
     * R.id.mycontent.
     */
    public void showFolderFragment(TagEntry tagEntry) {
        FolderTracksFragment fragment = FolderTracksFragment.newInstance(tagEntry.getPath());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.mycontent, fragment);
        // The back-stack entry lets back press remove the fragment and reveal the folder list
        // again. commit schedules the transaction rather than running it, and throws if called
        // after the activity's state has been saved.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // no title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        // translucent status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_folder);
        // Binding must come before initViews and setNavigationListener, because both dereference
        // the bound views.
        this.unbinder = ButterKnife.bind(this);
        MediaFiles.isPremium(this);
        // Registered only after binding, since both handlers below touch the bound views.
        EventBus.getDefault().register(this);
        setToolbarTitleWhite();
        initViews();
        setNavigationListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered before unbind: after unbind the view fields are null, so a late event would
        // fail inside updateVisibility.
        EventBus.getDefault().unregister(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeated on every return to the foreground, not only at creation.
        MediaFiles.isPremium(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongLoaded(SongLoadedEvent event) {
        // Visibility is updated first so the list, progress bar or empty message matches the new
        // library state before the adapter is refreshed.
        updateVisibility();
        if (adapter != null) {
            adapter.reloadFolders();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrackLoading(TrackLoadingEvent event) {
        // Only visibility changes here; the adapter is left as it is until a SongLoadedEvent
        // arrives.
        updateVisibility();
    }
}

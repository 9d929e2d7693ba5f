/*
 * Shows the tracks of one folder from the shared MediaLibrary, with the toolbar titled by the
 * folder's last path segment. The path arrives as a fragment argument, and the instance-state copy
 * is used as a fallback. Views switch between progress, list and empty message as the library
 * state changes. EventBus events for loading and loaded re-run that switch, and a finished load
 * also re-queries the folder. Registration starts in onViewCreated and ends in onDestroyView, so
 * events reach the fragment only while its view exists.
 */
package cc.milaren.voicechanger2.browse;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.UI.activity.BaseTrackActivity;
import cc.milaren.voicechanger2.UI.adapter.TrackListAdapter;
import cc.milaren.voicechanger2.model.MediaLibrary;
import cc.milaren.voicechanger2.event.SongLoadedEvent;
import cc.milaren.voicechanger2.event.TrackLoadingEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FolderTracksFragment extends Fragment {
    private RecyclerView recyclerView;
    private TrackListAdapter adapter;
    private ProgressBar progressBar;
    private TextView noSongView;
    private String folder;

    /**
     * Picks one of three displays from the library state: progress while loading, the empty
     * message when loaded with zero music tracks, otherwise the list. The count is of all music
     * tracks in the library, not only this folder's. Only the empty case returns early; the other
     * two fall through to hide noSongView.
     */
    private void updateVisibility() {
        if (MediaLibrary.getInstance().getState() == MediaLibrary.STATE_LOADING) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else if (MediaLibrary.getInstance().getState() == MediaLibrary.STATE_LOADED
                && MediaLibrary.getInstance().getMusicTracks().size() == 0) {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            noSongView.setVisibility(View.VISIBLE);
            return;
        } else {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        noSongView.setVisibility(View.GONE);
    }

    private void onNavigateBack(View v) {
        getActivity().onBackPressed();
    }

    /**
     * Stores the path under "folder", the same key that onSaveInstanceState writes and
     * onViewCreated reads back.
     */
    public static FolderTracksFragment newInstance(String folder) {

        FolderTracksFragment fragment = new FolderTracksFragment();
        Bundle args = new Bundle();
        args.putString("folder", folder);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("folder", folder);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        noSongView = (TextView) view.findViewById(R.id.noSong);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolBar);

        if (getArguments() != null) {
            folder = getArguments().getString("folder");
        }
        // Saved state is consulted only when the arguments gave no path or an empty one.
        if (TextUtils.isEmpty(folder) && savedInstanceState != null) {
            folder = savedInstanceState.getString("folder");
        }
        updateVisibility();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new TrackListAdapter((BaseTrackActivity) getActivity());
        recyclerView.setAdapter(adapter);

        // The title is the text after the last slash, so "/sdcard/Music/Rock" gives index 14 and
        // "Rock". A path with no slash gives -1 + 1 = 0 and keeps the whole path.
        int index = folder.lastIndexOf("/") + 1;
        toolbar.setTitle(folder.substring(index));
        toolbar.setTitleTextColor(Color.WHITE);

        // If the library is still loading, the list stays empty until onSongLoaded fills it.
        if (MediaLibrary.getInstance().getState() == MediaLibrary.STATE_LOADED) {
            adapter.setTracks(MediaLibrary.getInstance().getTracksInFolder(folder));
        }

        // Registered only after the adapter exists, so event handlers delivered from here on find
        // it set.
        EventBus.getDefault().register(this);

        // Back pressed
        toolbar.setNavigationOnClickListener(view1 -> onNavigateBack(view1));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_full_child_track, container, false);
    }

    /**
     * Delivered on the main thread when loading finishes. It refreshes the visible views and
     * replaces the adapter's list with this folder's tracks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongLoaded(SongLoadedEvent event) {
        updateVisibility();
        if (adapter != null) {
            adapter.setTracks(MediaLibrary.getInstance().getTracksInFolder(folder));
        }
    }

    /**
     * Only the visibility changes here. The list keeps its contents until the next
     * SongLoadedEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrackLoading(TrackLoadingEvent event) {
        updateVisibility();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated. Without it, the bus would keep calling
        // handlers that touch views that are gone, and a recreated view would register the same
        // object twice.
        EventBus.getDefault().unregister(this);
    }
}

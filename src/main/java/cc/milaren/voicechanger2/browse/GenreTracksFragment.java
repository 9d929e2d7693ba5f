/*
 * Shows the tracks of one genre, passed in as a serializable UsageRecord. Its name titles the
 * toolbar and its id selects tracks from the shared MediaLibrary. The record comes from the
 * fragment arguments, with the saved instance state as a fallback. Progress bar, list and empty
 * message follow the library state. EventBus handlers, registered from onViewCreated until
 * onDestroyView, update them on loading and refill the list once loading ends.
 */
package cc.milaren.voicechanger2.browse;

import android.graphics.Color;
import android.os.Bundle;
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
import cc.milaren.voicechanger2.model.UsageRecord;
import cc.milaren.voicechanger2.event.SongLoadedEvent;
import cc.milaren.voicechanger2.event.TrackLoadingEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GenreTracksFragment extends Fragment {
    private RecyclerView recyclerView;
    private TrackListAdapter adapter;
    private ProgressBar progressBar;
    private TextView noSongView;
    private UsageRecord genre;

    /**
     * Three outcomes from the library state. Loading shows only the progress bar. Loaded with no
     * music tracks in the whole library shows only the empty message and returns early. Any other
     * state shows the list, and the last line hides the empty message.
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
     * The record is stored with putSerializable under "genre", the key that onViewCreated and
     * onSaveInstanceState also use.
     */
    public static GenreTracksFragment newInstance(UsageRecord genre) {

        GenreTracksFragment fragment = new GenreTracksFragment();
        Bundle args = new Bundle();
        args.putSerializable("genre", genre);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets a restored fragment rebuild its genre when the arguments no longer hold one.
        outState.putSerializable("genre", genre);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        noSongView = (TextView) view.findViewById(R.id.noSong);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolBar);

        if (getArguments() != null) {
            genre = (UsageRecord) getArguments().getSerializable("genre");
        }
        // Falls back to the saved copy only when the arguments held no record.
        if (genre == null && savedInstanceState != null) {
            genre = (UsageRecord) savedInstanceState.getSerializable("genre");
        }
        updateVisibility();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new TrackListAdapter((BaseTrackActivity) getActivity());
        recyclerView.setAdapter(adapter);

        // The genre is dereferenced from here on, so one must have come from the arguments or the
        // saved state.
        toolbar.setTitle(genre.getName());
        toolbar.setTitleTextColor(Color.WHITE);

        // Tracks are filled now only when the library has already loaded; otherwise onSongLoaded
        // supplies them.
        if (MediaLibrary.getInstance().getState() == MediaLibrary.STATE_LOADED) {
            adapter.setTracks(MediaLibrary.getInstance().getTracksByGenre(genre.getId()));
        }

        // Placed after the adapter is built, so handlers called after registration find it
        // present.
        EventBus.getDefault().register(this);

        // Back pressed
        toolbar.setNavigationOnClickListener(view1 -> onNavigateBack(view1));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_full_child_track, container, false);
    }

    /**
     * On the main thread after a load completes, this refreshes visibility and re-queries tracks
     * by the genre id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongLoaded(SongLoadedEvent event) {
        updateVisibility();
        if (adapter != null) {
            adapter.setTracks(MediaLibrary.getInstance().getTracksByGenre(genre.getId()));
        }
    }

    /**
     * Switches to the progress bar while the library reloads, without touching the list contents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrackLoading(TrackLoadingEvent event) {
        updateVisibility();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onViewCreated. Unregistering here stops handlers from
        // reaching a destroyed view and allows a clean re-register if the view is recreated.
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Lists the tracks of one year under a toolbar titled with that year, with the same progress, list
 * and no-song switching as the main track list. The year travels in the fragment arguments from
 * newInstance and in saved instance state, and onViewCreated reads it back before asking
 * MediaLibrary for that year's tracks. If the library is already loaded the adapter is filled at
 * once. Otherwise a refresh is started and onSongLoaded fills the adapter when a SongLoadedEvent
 * arrives. EventBus registration lasts from onViewCreated to onDestroyView.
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
import cc.milaren.voicechanger2.event.SongLoadedEvent;
import cc.milaren.voicechanger2.event.TrackLoadingEvent;
import cc.milaren.voicechanger2.model.MediaLibrary;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class YearTracksFragment extends Fragment {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView noSongView;
    private Toolbar toolbar;
    /**
     * Read in onViewCreated and reused by onSongLoaded to query the library again for the same
     * year.
     */
    private int year;

    TrackListAdapter adapter;

    /**
     * The empty check counts the whole library's music tracks, not this year's tracks, so it does
     * not look at how many tracks the chosen year has.
     */
    private void updateVisibility() {
        if (MediaLibrary.getInstance().getState() == MediaLibrary.STATE_LOADING) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else if (MediaLibrary.getInstance().getState() == MediaLibrary.STATE_LOADED && MediaLibrary.getInstance().getMusicTracks().size() == 0){
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            noSongView.setVisibility(View.VISIBLE);
            return;
        } else{
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        noSongView.setVisibility(View.GONE);
    }

    /**
     * Stores the year under the "year" key that onViewCreated reads back, and setArguments keeps
     * it when the framework recreates the fragment.
     */
    public static YearTracksFragment newInstance(final int year) {
        final YearTracksFragment fragment = new YearTracksFragment();
        final Bundle args = new Bundle();
        args.putInt("year", year);

        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keeps a second copy of the year for the case where onViewCreated finds no year in the
        // arguments.
        outState.putInt("year", year);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        noSongView = (TextView) view.findViewById(R.id.noSong);
        toolbar = (Toolbar) view.findViewById(R.id.toolBar);

        // Restore the selected year from the fragment arguments
        year = -1;
        // Arguments win over saved state, which is read only while year is still -1. If neither
        // source exists, year stays -1. A saved state without the key yields 0 from getInt.
        if (getArguments() != null)
            year = getArguments().getInt("year", -1);
        // Restore the selected year from the saved instance state
        if (year == -1 && savedInstanceState != null)
            year = savedInstanceState.getInt("year");

        updateVisibility();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TrackListAdapter((BaseTrackActivity) getActivity());
        recyclerView.setAdapter(adapter);
        // For example, year 1998 gives the title "1998".
        toolbar.setTitle(String.valueOf(year));
        toolbar.setTitleTextColor(Color.WHITE);
        // Only a loaded library is queried directly. Otherwise refresh is called and the list is
        // filled by onSongLoaded once the load finishes.
        if (MediaLibrary.getInstance().getState() == MediaLibrary.STATE_LOADED) {
            adapter.setTracks(MediaLibrary.getInstance().getTracksByYear(year));
        } else {
            MediaLibrary.getInstance().refresh();
        }
        // EventBus rejects registering the same object twice, so this depends on the unregister in
        // onDestroyView before the view is built again.
        EventBus.getDefault().register(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's navigation button acts like the hosting activity's back action.
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_full_child_track, container, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongLoaded(SongLoadedEvent event) {
        updateVisibility();

        // The guard skips the update while the adapter is null. The re-query uses the stored year,
        // so tracks from the new load replace the old list.
        if (adapter != null) {
            adapter.setTracks(MediaLibrary.getInstance().getTracksByYear(year));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrackLoading(TrackLoadingEvent event) {
        // The list is left as it is, and only the visibility switch runs, so the progress bar
        // shows during a load.
        updateVisibility();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}

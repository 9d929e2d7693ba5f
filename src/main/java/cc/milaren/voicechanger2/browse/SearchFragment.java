/*
 * Search tab of the picker. performSearch filters the shared MediaLibrary by a path and shows the
 * adapter's results, an empty-results view, or a prompt when no search is active. The active path
 * is kept in the static AppConstants.currentFilePath. A recreated view re-runs the search in
 * onViewCreated, and a finished library load re-runs it in onSongLoaded. tabType 2 keeps the base
 * refresh from collapsing the search bar. Back from results clears the stored path and returns to
 * the prompt.
 */
package cc.milaren.voicechanger2.browse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.UI.activity.AudioPickerActivity;
import cc.milaren.voicechanger2.UI.adapter.TrackAdapter2;
import cc.milaren.voicechanger2.model.MediaLibrary;
import cc.milaren.voicechanger2.event.SongLoadedEvent;
import cc.milaren.voicechanger2.event.TrackLoadingEvent;
import cc.milaren.voicechanger2.media.AppConstants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchFragment extends AudioPickerFragment {
    private RecyclerView recyclerView;
    TrackAdapter2 adapter;
    private ProgressBar progressBar;
    private View noSongView, noSearchView;

    /**
     * While loading, only progress shows. Otherwise searchState 0 shows the prompt and falls
     * through to hide the empty-results view. State 1 shows the list and sets that view from the
     * adapter's count, returning early in both branches.
     */
    private void updateVisibility() {
        if (MediaLibrary.getInstance().getState() == MediaLibrary.STATE_LOADING) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            noSearchView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (searchState == 0) {
                recyclerView.setVisibility(View.GONE);
                noSearchView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                noSearchView.setVisibility(View.GONE);
                if (adapter.getItemCount() > 0) {
                    noSongView.setVisibility(View.GONE);
                    return;
                } else {
                    noSongView.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
        noSongView.setVisibility(View.GONE);
    }

    /**
     * Unlike the base version it pops no child fragment. It clears the stored path, so a later
     * onViewCreated or SongLoadedEvent does not run the search again, and switches the views back
     * to the prompt.
     */
    @Override
    public void handleBackPressed() {
        if (getPickerActivity() == null)
            return;
        if (searchState == 0) {
            getPickerActivity().superBackPressed();
        } else if (searchState == 1) {
            searchState = 0;
            AppConstants.currentFilePath = null;
            recyclerView.setVisibility(View.GONE);
            noSearchView.setVisibility(View.VISIBLE);
            noSongView.setVisibility(View.GONE);
            getPickerActivity().resetTitle();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // View lookup, visibility, adapter and registration come before the search, because
        // performSearch uses all of them.
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        noSearchView = view.findViewById(R.id.noSearchLayout);
        noSongView = view.findViewById(R.id.noSongLayout);

        updateVisibility();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new TrackAdapter2((AudioPickerActivity) getActivity(), 3);
        recyclerView.setAdapter(adapter);

        EventBus.getDefault().register(this);

        String path = AppConstants.currentFilePath;
        if (path != null) {
            performSearch(path);
        }
    }

    /**
     * Query, state and stored path are set before the library check. If the library is still
     * loading, filtering is skipped now and onSongLoaded runs the search again with the stored
     * path. For example, while loading, searchState becomes 1 but the views are left as they are.
     */
    public void performSearch(String path) {
        query = path;
        searchState = 1;
        AppConstants.currentFilePath = path;
        if (MediaLibrary.getInstance().getState() == MediaLibrary.STATE_LOADED) {
            MediaLibrary.getInstance().filterTracks(path);
            if (adapter != null) {
                adapter.reloadTracks();
                recyclerView.setVisibility(View.VISIBLE);
                noSearchView.setVisibility(View.GONE);
                // Zero items shows the empty-results view over the empty list; one or more hides
                // it.
                if (adapter.getItemCount() > 0) {
                    noSongView.setVisibility(View.GONE);
                } else {
                    noSongView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set during view creation, before the view exists, so refresh sees 2 for this tab and
        // leaves the search bar open.
        tabType = 2;
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    /**
     * Updates the views for the loaded state, then repeats any stored search so the results match
     * the new library contents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongLoaded(SongLoadedEvent event) {
        updateVisibility();
        String filePath = AppConstants.currentFilePath;
        if (filePath != null) {
            performSearch(filePath);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrackLoading(TrackLoadingEvent event) {
        updateVisibility();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the registration from onViewCreated. The stored path stays in AppConstants, so the
        // search resumes when the view returns.
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Shows the music library's tracks in a vertical list with a fast scroller, and switches between a
 * progress bar, the list and a no-song message according to the shared MediaLibrary state.
 * onCreateView inflates the layout. onViewCreated binds the views, builds the adapter and
 * registers with EventBus, and onDestroyView unregisters. TrackLoadingEvent and SongLoadedEvent
 * arrive on the main thread and re-run the visibility logic, and a load also reloads the adapter.
 * The fast scroller stays visible only while the adapter holds at least ten items.
 */
package cc.milaren.voicechanger2.browse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.UI.activity.AudioPickerActivity;
import cc.milaren.voicechanger2.UI.adapter.TrackGroupSectionIndicator;
import cc.milaren.voicechanger2.UI.adapter.TrackAdapter2;
import cc.milaren.voicechanger2.event.SongLoadedEvent;
import cc.milaren.voicechanger2.event.TrackLoadingEvent;
import cc.milaren.voicechanger2.model.MediaLibrary;

import xyz.danoz.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TrackListFragment extends AudioPickerFragment {
    private RecyclerView recyclerView;
    private VerticalRecyclerViewFastScroller fastScroller;
    private TrackGroupSectionIndicator sectionIndicator;
    private ProgressBar progressBar;
    private TextView noSongView;
    TrackAdapter2 adapter;

    /**
     * Loading shows only the progress bar, and loaded with zero music tracks shows only the
     * message. Any other state shows the list. The loaded-and-empty branch returns early because
     * it is the only case that leaves the message visible.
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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        fastScroller = (VerticalRecyclerViewFastScroller) view.findViewById(R.id.fastScroller);
        sectionIndicator = (TrackGroupSectionIndicator) view.findViewById(R.id.sectionIndicator);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        noSongView = (TextView) view.findViewById(R.id.noSong);
        updateVisibility();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TrackAdapter2((AudioPickerActivity) getActivity(), 1);
        recyclerView.setAdapter(adapter);

        // The scroller reads positions from recyclerView, and the scroll listener added below
        // keeps its handle in step with the list.
        fastScroller.setRecyclerView(recyclerView);
        fastScroller.setVisibility(View.VISIBLE);
        fastScroller.setSectionIndicator(sectionIndicator);
        recyclerView.addOnScrollListener(fastScroller.getOnScrollListener());

        // For example, 5 items hide the scroller. 0 items while not loading also show the message.
        // 10 or more leave the scroller visible as set above.
        int itemCount = adapter.getItemCount();

        if (itemCount == 0 && MediaLibrary.getInstance().getState() != MediaLibrary.STATE_LOADING) {
            noSongView.setVisibility(View.VISIBLE);
            fastScroller.setVisibility(View.GONE);
        }
        if (itemCount < 10) {
            fastScroller.setVisibility(View.GONE);
        }

        // Registration comes after the adapter and views exist because both event handlers use
        // them. EventBus rejects a second registration of the same object, so this relies on
        // onDestroyView unregistering before the view is created again.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tracks_list, container, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongLoaded(SongLoadedEvent event) {
        updateVisibility();
        // The adapter is only created in onViewCreated, and this guard skips the reload while it
        // is null. The message here follows the adapter's own count, not the library count that
        // updateVisibility checks.
        if (adapter != null) {
            adapter.reloadTracks();
            int itemCount = adapter.getItemCount();
            if (itemCount == 0) {
                noSongView.setVisibility(View.VISIBLE);
                fastScroller.setVisibility(View.GONE);
            }
            // Unlike onViewCreated, this branch also turns the scroller back on, so a list that
            // reaches ten or more items after a load regains it.
            if (itemCount < 10) {
                fastScroller.setVisibility(View.GONE);
            } else {
                fastScroller.setVisibility(View.VISIBLE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrackLoading(TrackLoadingEvent event) {
        updateVisibility();
        // The scroller stays hidden for the whole load, and onSongLoaded decides again from the
        // new item count.
        fastScroller.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}

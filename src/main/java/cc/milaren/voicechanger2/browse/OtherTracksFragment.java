/*
 * Picker tab that lists tracks through a TrackAdapter2 built with the argument 2. It shows a
 * progress bar, the list or an empty message according to the shared MediaLibrary state. It hands
 * the adapter no tracks when the view is created; its contents change only through reloadTracks
 * when a SongLoadedEvent arrives. A TrackLoadingEvent just switches to the progress view. Bus
 * registration spans onViewCreated to onDestroyView.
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
import cc.milaren.voicechanger2.UI.adapter.TrackAdapter2;
import cc.milaren.voicechanger2.model.MediaLibrary;
import cc.milaren.voicechanger2.event.SongLoadedEvent;
import cc.milaren.voicechanger2.event.TrackLoadingEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OtherTracksFragment extends AudioPickerFragment {
    private RecyclerView recyclerView;
    TrackAdapter2 adapter;
    private ProgressBar progressBar;
    private TextView noSongView;

    /**
     * Loading shows progress only. Loaded with zero music tracks in the library shows the empty
     * message and returns. Anything else shows the list, and the final line hides the empty
     * message for both non-empty cases.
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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        noSongView = (TextView) view.findViewById(R.id.noSong);

        // Runs before the adapter is set, which works because this method only touches the three
        // views.
        updateVisibility();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Unlike the folder and genre screens, no track list is handed over here. What the adapter
        // shows changes only through reloadTracks below.
        adapter = new TrackAdapter2((AudioPickerActivity) getActivity(), 2);
        recyclerView.setAdapter(adapter);

        // Events can only arrive after this line, when the adapter already exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_others_list, container, false);
    }

    /**
     * After loading finishes, this fixes visibility first and then has the adapter reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongLoaded(SongLoadedEvent event) {
        updateVisibility();
        if (adapter != null) {
            adapter.reloadTracks();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrackLoading(TrackLoadingEvent event) {
        updateVisibility();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the registration begun in onViewCreated, so a recreated view can register again
        // without a duplicate.
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Studio list of recordings. These are tracks that MediaLibrary.queryTracksByArtist returns for
 * AppConstants.superEffectRecordFolder, shown through a MyStudioTrackAdapter with multi-select. As
 * a SelectableFragment, it lets MyStudioActivity read the selection, select all and clear it, and
 * it gets the activity's back presses. A back press leaves selection mode before leaving the
 * screen. Deletions and library loads re-run the query, while track change and state events redraw
 * every row.
 */
package cc.milaren.voicechanger2.browse;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.UI.activity.MyStudioActivity;
import cc.milaren.voicechanger2.UI.adapter.MyStudioTrackAdapter;
import cc.milaren.voicechanger2.model.MediaLibrary;
import cc.milaren.voicechanger2.event.SongDeletedEvent;
import cc.milaren.voicechanger2.event.SongLoadedEvent;
import cc.milaren.voicechanger2.event.TrackChangeEvent;
import cc.milaren.voicechanger2.event.TrackStateChangedEvent;
import cc.milaren.voicechanger2.music.model.Track;
import cc.milaren.voicechanger2.media.AppConstants;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordingsFragment extends SelectableFragment {
    private RecyclerView recyclerView;
    private MyStudioTrackAdapter adapter;
    private TextView noSongView;

    private MyStudioActivity getStudioActivity() {
        return (MyStudioActivity) getActivity();
    }

    /**
     * Runs a fresh query on every call. With one or more results the list replaces the adapter's
     * tracks. With none, only the empty message shows and the adapter keeps its previous list
     * hidden behind it.
     */
    private void reloadRecordings() {
        ArrayList<Track> tracks = MediaLibrary.queryTracksByArtist(getActivity(), AppConstants.superEffectRecordFolder);
        if (tracks.size() > 0) {
            noSongView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setTracks(tracks);
        } else {
            noSongView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Returns a new empty list instead of null before the view exists, so callers can iterate
     * without a check.
     */
    @Override
    public ArrayList<Track> getSelectedItems() {
        if (adapter != null) {
            return adapter.getSelectedTracks();
        }
        return new ArrayList<>();
    }

    /**
     * In selection mode, the first press clears the selection and tells the activity to leave
     * multi-select. Outside selection mode, or before any adapter exists, the press goes to the
     * activity's default back handling.
     */
    @Override
    public void handleBackPressed() {
        if (adapter != null) {
            if (!adapter.selectionMode) {
                getStudioActivity().superOnBackPressed();
            } else {
                adapter.clearSelection();
                getStudioActivity().setMultiSelectMode(false);
            }
        } else
            getStudioActivity().superOnBackPressed();
    }

    /**
     * Does nothing without an adapter or when selection mode is already off. Unlike
     * handleBackPressed, it does not tell the activity to leave multi-select.
     */
    @Override
    public void clearSelection() {
        if (adapter != null) {
            if (!adapter.selectionMode)
                return;
            adapter.clearSelection();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        noSongView = (TextView) view.findViewById(R.id.noSong);
        // The adapter must exist before reloadRecordings, which writes tracks into it.
        adapter = new MyStudioTrackAdapter((MyStudioActivity) getActivity());

        reloadRecordings();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setAdapter(adapter);

        // Registered after the adapter is set, so handlers that call notifyDataSetChanged find
        // one.
        EventBus.getDefault().register(this);
        Log.d("studio_debug", "onviewcreated");
    }

    /**
     * Without an adapter the request is dropped.
     */
    @Override
    public void setAllSelected(boolean selected) {
        if (adapter != null) {
            adapter.selectAll(selected);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recordings_list, container, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongDeleted(SongDeletedEvent event) {
        reloadRecordings();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongLoaded(SongLoadedEvent event) {
        reloadRecordings();
    }

    /**
     * Redraws all rows so each reflects the newly current track.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrackChange(TrackChangeEvent event) {
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrackStateChanged(TrackStateChangedEvent event) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the superclass teardown, so no handler runs while the views are being
        // released.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}

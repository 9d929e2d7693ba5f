/*
 * Lists the tracks returned by MediaLibrary.queryVisibleTracks for a MyStudioActivity host and
 * supports multi-selection through the SelectableFragment overrides. refreshList rebuilds the list
 * or shows the empty message; it runs when the view is created and on each SongLoadedEvent or
 * SongDeletedEvent. Track change and track state events only redraw the current rows. Selection
 * lives in MyStudioTrackAdapter, so each selection method checks the adapter first, and a back
 * press clears an active selection before anything passes to the activity.
 */
package cc.milaren.voicechanger2.browse;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.UI.activity.MyStudioActivity;
import cc.milaren.voicechanger2.UI.adapter.MyStudioTrackAdapter;
import cc.milaren.voicechanger2.music.model.Track;
import cc.milaren.voicechanger2.event.SongDeletedEvent;
import cc.milaren.voicechanger2.event.SongLoadedEvent;
import cc.milaren.voicechanger2.event.TrackChangeEvent;
import cc.milaren.voicechanger2.event.TrackStateChangedEvent;
import cc.milaren.voicechanger2.model.MediaLibrary;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EffectsChangeFragment extends SelectableFragment {

  private RecyclerView trackList;
  private TextView emptyView;
  private MyStudioTrackAdapter adapter;

  private MyStudioActivity getStudioActivity() {
    return (MyStudioActivity) getActivity();
  }

  /**
   * Runs a fresh query on each call. With zero results the adapter is left unchanged and only
   * hidden, so its earlier rows stay until a non-empty query replaces them.
   */
  private void refreshList() {
    ArrayList<Track> list = MediaLibrary.queryVisibleTracks(requireActivity());
    if (list.size() > 0) {
      emptyView.setVisibility(GONE);
      trackList.setVisibility(VISIBLE);
      adapter.setTracks(list);
    } else {
      emptyView.setVisibility(VISIBLE);
      trackList.setVisibility(GONE);
    }
  }

  @Override public void onResume() {
    super.onResume();
  }

  /**
   * Returns a new empty list rather than null before the adapter exists, so callers can iterate
   * without a check.
   */
  @Override public ArrayList<Track> getSelectedItems() {
    if (adapter != null) {
      return adapter.getSelectedTracks();
    }
    return new ArrayList<>();
  }

  /**
   * With a selection active, a back press only clears it and tells the activity to leave
   * multi-select mode; with no selection, or before the adapter exists, superOnBackPressed hands
   * the press to the activity.
   */
  @Override public void handleBackPressed() {
    if (adapter != null) {
      if (adapter.selectionMode) {
        adapter.clearSelection();
        getStudioActivity().setMultiSelectMode(false);
      } else {
        getStudioActivity().superOnBackPressed();
      }
    } else {
      getStudioActivity().superOnBackPressed();
    }
  }

  /**
   * Does nothing unless the adapter is in selection mode; unlike handleBackPressed, it does not
   * tell the activity to leave multi-select mode.
   */
  @Override public void clearSelection() {
    if (adapter != null) {
      if (!adapter.selectionMode) return;
      adapter.clearSelection();
    }
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    trackList = view.findViewById(R.id.recyclerView);
    emptyView = view.findViewById(R.id.noSong);

    // The adapter must exist before refreshList, which calls setTracks on it; attaching it to the
    // RecyclerView afterwards still shows the rows set here.
    adapter = new MyStudioTrackAdapter((MyStudioActivity) getActivity());
    refreshList();

    LinearLayoutManager manager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
    trackList.setLayoutManager(manager);
    trackList.setAdapter(adapter);
    Log.d("devlog", "onviewcreated");
    // Paired with the unregister in onDestroyView, so each view lifetime registers exactly once.
    EventBus.getDefault().register(this);
  }

  @Override public void setAllSelected(boolean b) {
    if (adapter != null) {
      adapter.selectAll(b);
    }
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_effects_change, container, false);
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onSongDeleted(SongDeletedEvent event) {
    refreshList();
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onSongLoaded(SongLoadedEvent event) {
    refreshList();
  }

  @Override public void onDestroyView() {
    // Unregistering before super stops events from reaching the handlers, which touch the views,
    // while the view is torn down.
    EventBus.getDefault().unregister(this);
    super.onDestroyView();
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onTrackChange(TrackChangeEvent event) {
    // Redraws the existing rows without running the query again.
    adapter.notifyDataSetChanged();
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onTrackStateChanged(TrackStateChangedEvent event) {
    adapter.notifyDataSetChanged();
  }
}

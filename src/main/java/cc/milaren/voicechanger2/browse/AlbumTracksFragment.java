/*
 * Lists the tracks of one album, named by the "album" argument that AlbumListFragment.openAlbum
 * supplies. It uses the same loading, empty and ready view states as the album grid, driven by
 * MediaLibrary's state and by EventBus events received on the main thread between onViewCreated
 * and onDestroyView. Tracks are fetched by album title if the library is already loaded, and
 * fetched again on each SongLoadedEvent.
 */
package cc.milaren.voicechanger2.browse;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.UI.activity.AudioPickerActivity;
import cc.milaren.voicechanger2.UI.adapter.TrackAdapter;
import cc.milaren.voicechanger2.event.SongLoadedEvent;
import cc.milaren.voicechanger2.event.TrackLoadingEvent;
import cc.milaren.voicechanger2.model.MediaLibrary;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AlbumTracksFragment extends AudioPickerFragment {

  private RecyclerView albumList;
  private ProgressBar progressBar;
  private TextView emptyView;

  TrackAdapter adapter;

  /**
   * The empty message is chosen when the whole library has no music tracks, not when this album
   * has none; only that branch returns before the final line hides the message.
   */
  private void updateViewState() {
    if (MediaLibrary.getInstance().getState() == MediaLibrary.STATE_LOADING) {
      progressBar.setVisibility(VISIBLE);
      albumList.setVisibility(GONE);
    } else if (MediaLibrary.getInstance().getState() == MediaLibrary.STATE_LOADED
        && MediaLibrary.getInstance().getMusicTracks().size() == 0) {
      progressBar.setVisibility(GONE);
      albumList.setVisibility(GONE);
      emptyView.setVisibility(VISIBLE);
      return;
    } else {
      progressBar.setVisibility(GONE);
      albumList.setVisibility(VISIBLE);
    }
    emptyView.setVisibility(GONE);
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    albumList = view.findViewById(R.id.recyclerView);
    progressBar = view.findViewById(R.id.progressbar);
    emptyView = view.findViewById(R.id.noSong);

    updateViewState();

    LinearLayoutManager manager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
    albumList.setLayoutManager(manager);
    // The host activity must be an AudioPickerActivity, or this cast throws ClassCastException.
    adapter = new TrackAdapter((AudioPickerActivity) getActivity());
    albumList.setAdapter(adapter);
    String album = getArguments().getString("album", "");
    // While the library is still loading, the list stays empty here and is filled by onSongLoaded
    // once SongLoadedEvent arrives.
    if (MediaLibrary.getInstance().getState() == MediaLibrary.STATE_LOADED) {
      adapter.replaceTracks(MediaLibrary.getInstance().getTracksByAlbum(album));
    }

    EventBus.getDefault().register(this);
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_child_tracks_list, container, false);
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    EventBus.getDefault().unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onSongLoaded(SongLoadedEvent event) {
    updateViewState();
    // The argument is read again rather than cached, so the same title used in onViewCreated is
    // queried, and replaceTracks swaps in the fresh result.
    String album = getArguments().getString("album", "");
    if (adapter != null) adapter.replaceTracks(MediaLibrary.getInstance().getTracksByAlbum(album));
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onTrackLoading(TrackLoadingEvent event) {
    updateViewState();
  }
}

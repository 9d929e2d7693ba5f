/*
 * Shows the media library's albums in a two-column grid and opens an album's tracks in a child
 * fragment. updateViewState switches between a progress bar, the grid and an empty message
 * according to MediaLibrary's shared state. It runs once when the view is built and again on each
 * TrackLoadingEvent or SongLoadedEvent, which EventBus delivers on the main thread between
 * onViewCreated and onDestroyView. AlbumAdapter receives this fragment and calls openAlbum, which
 * pushes an AlbumTracksFragment onto the child back stack.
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.UI.activity.AudioPickerActivity;
import cc.milaren.voicechanger2.UI.adapter.AlbumAdapter;
import cc.milaren.voicechanger2.music.model.Album;
import cc.milaren.voicechanger2.event.SongLoadedEvent;
import cc.milaren.voicechanger2.event.TrackLoadingEvent;
import cc.milaren.voicechanger2.model.MediaLibrary;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AlbumListFragment extends AudioPickerFragment {

  private RecyclerView albumList;
  private ProgressBar progressBar;
  private TextView emptyView;

  AlbumAdapter adapter;

  /**
   * Only the loaded-but-empty branch returns early, so the empty message stays shown; loading and
   * every other state fall through to the last line and hide it. The empty test counts the whole
   * library's music tracks, not the albums in the grid.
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

    GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
    albumList.setLayoutManager(manager);
    adapter = new AlbumAdapter(this);
    albumList.setAdapter(adapter);

    // Registered after the adapter is assigned, so onSongLoaded finds it; the matching unregister
    // in onDestroyView matters because greenrobot EventBus throws if the same object registers
    // twice.
    EventBus.getDefault().register(this);
  }

  public void openAlbum(Album album) {
    // searchState and query are inherited; FileBrowserFragment uses 1 for any level below its
    // root, and this sets the same value while an album is open.
    searchState = 1;
    query = album.getTitle();
    ((AudioPickerActivity) getActivity()).setTitleText(query);

    Fragment fragment = new AlbumTracksFragment();
    Bundle bundle = new Bundle();
    // AlbumTracksFragment reads this key back to filter tracks by album title, so both sides must
    // use the same key.
    bundle.putString("album", album.getTitle());
    fragment.setArguments(bundle);
    FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
    fragmentTransaction.replace(R.id.content, fragment);
    // Adding to the child back stack means popping it removes the album's track list and shows the
    // grid again.
    fragmentTransaction.addToBackStack(null);
    fragmentTransaction.commit();
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_album_list, container, false);
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    EventBus.getDefault().unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onSongLoaded(SongLoadedEvent event) {
    updateViewState();
    // The view state is updated first so the grid is visible before the adapter reloads.
    if (adapter != null) adapter.reload();
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onTrackLoading(TrackLoadingEvent event) {
    updateViewState();
  }
}

/*
 * Shows every library track by one artist, under a toolbar that carries the artist's name and an
 * image loaded with Glide. The artist TrackInfo travels in the "artist" argument set by
 * newInstance and is also written to the saved state, so onViewCreated can recover it from either.
 * Like the album screens, it toggles a progress wheel, the list and an empty message from
 * MediaLibrary's state. It reloads the artist's tracks on each SongLoadedEvent delivered on the
 * main thread while its view exists. Unlike them, it extends Fragment directly and fills a
 * TrackListAdapter tied to a BaseTrackActivity host.
 */
package cc.milaren.voicechanger2.browse;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import cc.milaren.voicechanger2.model.TrackInfo;

import com.bumptech.glide.Glide;
import com.pnikosis.materialishprogress.ProgressWheel;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ArtistTracksFragment extends Fragment {

  /**
   * Resolved in onViewCreated; the later calls there and onSongLoaded dereference it, so it must
   * be non-null by then.
   */
  private TrackInfo artist;
  private RecyclerView trackList;
  private ProgressWheel progressWheel;
  private TextView emptyView;
  private ImageView artistImage;
  private Toolbar toolbar;

  TrackListAdapter adapter;

  /**
   * Loading shows the wheel, a loaded library with zero music tracks shows only the empty message
   * and returns early, and any other state shows the list; loading and the ready case both reach
   * the last line that hides the empty message.
   */
  private void updateViewState() {
    if (MediaLibrary.getInstance().getState() == MediaLibrary.STATE_LOADING) {
      progressWheel.setVisibility(VISIBLE);
      trackList.setVisibility(GONE);
    } else if (MediaLibrary.getInstance().getState() == MediaLibrary.STATE_LOADED
        && MediaLibrary.getInstance().getMusicTracks().size() == 0) {
      progressWheel.setVisibility(GONE);
      trackList.setVisibility(GONE);
      emptyView.setVisibility(VISIBLE);
      return;
    } else {
      progressWheel.setVisibility(GONE);
      trackList.setVisibility(VISIBLE);
    }
    emptyView.setVisibility(GONE);
  }

  /**
   * Stores the artist in arguments, which the framework keeps when it recreates the fragment,
   * unlike fields set on a plain constructed instance.
   */
  public static ArtistTracksFragment newInstance(TrackInfo trackInfo) {
    ArtistTracksFragment fragment = new ArtistTracksFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("artist", trackInfo);

    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Saves the resolved artist under the same key as the argument, giving onViewCreated a second
   * place to find it.
   */
  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable("artist", artist);
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    trackList = view.findViewById(R.id.songsRecycleView);
    progressWheel = view.findViewById(R.id.progressbar);
    emptyView = view.findViewById(R.id.noSong);
    toolbar = view.findViewById(R.id.toolBar);
    artistImage = view.findViewById(R.id.iv_icon);

    // Arguments take priority; the saved state is read only when they yield no artist.
    if (getArguments() != null) {
      artist = (TrackInfo) getArguments().getSerializable("artist");
    }
    if (artist == null && savedInstanceState != null) {
      artist = (TrackInfo) savedInstanceState.getSerializable("artist");
    }
    updateViewState();

    // Glide ties this request to the fragment's lifecycle, and the artist icon is shown as a
    // placeholder until the album art is loaded.
    Glide.with(this)
        .load(artist.getAlbumArt())
        .placeholder(R.drawable.ic_artist)
        .into(artistImage);

    LinearLayoutManager manager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
    trackList.setLayoutManager(manager);
    // The host activity must be a BaseTrackActivity, or this cast throws ClassCastException.
    adapter = new TrackListAdapter((BaseTrackActivity) getActivity());
    trackList.setAdapter(adapter);
    toolbar.setTitle(artist.getName());
    toolbar.setTitleTextColor(Color.WHITE);
    // While the library is still loading, the list stays empty until onSongLoaded queries by the
    // same artist name.
    if (MediaLibrary.getInstance().getState() == MediaLibrary.STATE_LOADED) {
      adapter.setTracks(MediaLibrary.getInstance().getTracksByArtist(artist.getName()));
    }

    EventBus.getDefault().register(this);

    // The toolbar's navigation icon runs the host activity's back handling.
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        getActivity().onBackPressed();
      }
    });
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_artist_track, container, false);
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    EventBus.getDefault().unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onSongLoaded(SongLoadedEvent event) {
    updateViewState();
    if (adapter != null) {
      adapter.setTracks(MediaLibrary.getInstance().getTracksByArtist(artist.getName()));
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onTrackLoading(TrackLoadingEvent event) {
    updateViewState();
  }
}

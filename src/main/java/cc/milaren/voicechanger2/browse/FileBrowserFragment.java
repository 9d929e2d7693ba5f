/*
 * Browses storage folders for audio files and plays a chosen file through the picker activity.
 * loadFolder is where every folder change happens: it records currentPath, fills a horizontal
 * header from the path chain and a vertical list with the folder's audio files, and sets the
 * inherited query and searchState along with the activity title. Back presses load the parent path
 * until loadFolder reaches the storage root, which sets searchState to 0 so the next back press
 * goes to the activity. Library loading events only toggle the progress, list and empty views and
 * redraw the file list.
 */
package cc.milaren.voicechanger2.browse;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.os.Bundle;
import android.util.Log;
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
import cc.milaren.voicechanger2.UI.adapter.FileAdapter;
import cc.milaren.voicechanger2.UI.adapter.FileListAdapter;
import cc.milaren.voicechanger2.music.model.FileItem;
import cc.milaren.voicechanger2.event.SongLoadedEvent;
import cc.milaren.voicechanger2.event.TrackLoadingEvent;
import cc.milaren.voicechanger2.model.MediaLibrary;
import cc.milaren.voicechanger2.media.AppConstants;
import cc.milaren.voicechanger2.media.MediaFiles;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FileBrowserFragment extends AudioPickerFragment {

  private RecyclerView fileList;
  private RecyclerView folderHeaderList;
  private ProgressBar progressBar;
  private TextView emptyView;

  private FileAdapter fileAdapter;
  private FileListAdapter folderAdapter;

  /**
   * Last path passed to loadFolder; handleBackPressed derives the parent folder from it.
   */
  private String currentPath;

  /**
   * Same three states as the album screens; only the loaded-but-empty branch skips the final line
   * that hides the empty message.
   */
  private void updateViewState() {
    if (MediaLibrary.getInstance().getState() == MediaLibrary.STATE_LOADING) {
      progressBar.setVisibility(VISIBLE);
      fileList.setVisibility(GONE);
    } else if (MediaLibrary.getInstance().getState() == MediaLibrary.STATE_LOADED
        && MediaLibrary.getInstance().getMusicTracks().size() == 0) {
      progressBar.setVisibility(GONE);
      fileList.setVisibility(GONE);
      emptyView.setVisibility(VISIBLE);
      return;
    } else {
      progressBar.setVisibility(GONE);
      fileList.setVisibility(VISIBLE);
    }
    emptyView.setVisibility(GONE);
  }

  // At the storage root the activity handles back; otherwise go up one folder.
  @Override public void handleBackPressed() {

    // Nothing happens when the base class provides no picker activity.
    if (getPickerActivity() == null) return;
    if (searchState == 0) {
      getPickerActivity().superBackPressed();
      return;
    }

    if (currentPath == null) return;
    // Example: currentPath "root/Music/Rock" has its last slash at index 10, so the parent is
    // "root/Music".
    if (!currentPath.equals(AppConstants.externalStorageRoot)) {

      int index = currentPath.lastIndexOf("/");
      String parent = currentPath.substring(0, index);
      loadFolder(parent);
    } else {
      // loadFolder("folderDefault") takes its non-root branch: lastIndexOf gives -1, so query
      // becomes the whole string "folderDefault" and searchState becomes 1.
      loadFolder("folderDefault");
    }
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    fileList = view.findViewById(R.id.recyclerView);
    folderHeaderList = view.findViewById(R.id.rv_files_header);
    progressBar = view.findViewById(R.id.progressbar);
    emptyView = view.findViewById(R.id.noSong);

    updateViewState();

    LinearLayoutManager manager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
    fileList.setLayoutManager(manager);

    LinearLayoutManager leaderManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
    folderHeaderList.setLayoutManager(leaderManager);

    // Both adapters must exist before the loadFolder call at the end, which calls
    // folderAdapter.setFiles directly.
    fileAdapter = new FileAdapter(this);
    fileList.setAdapter(fileAdapter);

    folderAdapter = new FileListAdapter(this);
    folderHeaderList.setAdapter(folderAdapter);

    EventBus.getDefault().register(this);
    // Opening at the storage root sets searchState to 0 and resets the activity's title.
    loadFolder(AppConstants.externalStorageRoot);
  }

  /**
   * Returns early when getActivity() is null, since both the log line and playback need it.
   */
  public void onFileClicked(FileItem file) {
    if (getActivity() == null) return;
    Log.d("devlogfile", "file:" + MediaFiles.resolveTrack(file, getActivity()));
    getPickerActivity().playTrack(MediaFiles.resolveTrack(file, getActivity()));
  }

  public void loadFolder(String path) {
    currentPath = path;
    List<FileItem> list = new ArrayList<>();
    // Scrolling the horizontal header to its last item keeps the end of the path chain in view.
    folderAdapter.setFiles(MediaFiles.pathChain(path));
    Log.d("devtrace", "fileHeaderAdapter" + folderAdapter.getItemCount());
    if (folderAdapter.getItemCount() > 0) {
      folderHeaderList.scrollToPosition(folderAdapter.getItemCount() - 1);
    }
    list.addAll(MediaFiles.listAudioFiles(getContext(), path));

    // The title is the sd_card string at the root, and otherwise the last path segment; for
    // example, "root/Music/Rock" gives "Rock".
    if (path.equals(AppConstants.externalStorageRoot)) {
      query = getString(R.string.sd_card);
    } else {
      int index = path.lastIndexOf("/");
      query = path.substring(index + 1);
    }

    // searchState 0 at the root makes handleBackPressed pass back presses to the activity; any
    // deeper folder sets 1, so a back press goes up one level instead.
    if (path.equals(AppConstants.externalStorageRoot)) {
      searchState = 0;
      getPickerActivity().resetTitle();
    } else {
      searchState = 1;
      getPickerActivity().setTitleText(query);
    }

    if (fileAdapter != null) fileAdapter.setItems(list);
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_files, container, false);
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    EventBus.getDefault().unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onSongLoaded(SongLoadedEvent event) {
    updateViewState();
    if (fileAdapter != null) {
      // Only redraws the current folder's rows; the folder is not listed again.
      fileAdapter.notifyDataSetChanged();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onTrackLoading(TrackLoadingEvent event) {
    updateViewState();
  }
}

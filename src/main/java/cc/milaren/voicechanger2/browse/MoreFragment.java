/*
 * Menu tab of the picker with five browse buttons: playlist, artist, folder, years and genres.
 * Each click hands the clicked view's id to the activity's navigateWithAd, so the activity tells
 * the entries apart by that id alone. The fragment holds no state of its own beyond what
 * AudioPickerFragment provides.
 */
package cc.milaren.voicechanger2.browse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.milaren.voicechanger.R;

public class MoreFragment extends AudioPickerFragment {

    /**
     * All five handlers make the same call; only the id of the clicked button differs.
     */
    private void onPlaylistClick(View view) {
        getPickerActivity().navigateWithAd(view.getId());
    }

    private void onArtistClick(View view) {
        getPickerActivity().navigateWithAd(view.getId());
    }

    private void onFolderClick(View view) {
        getPickerActivity().navigateWithAd(view.getId());
    }

    private void onYearsClick(View view) {
        getPickerActivity().navigateWithAd(view.getId());
    }

    private void onGenresClick(View view) {
        getPickerActivity().navigateWithAd(view.getId());
    }

    /**
     * Each id must exist in fragment_more. Otherwise findViewById returns null and setting the
     * listener throws.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View btnArtist = view.findViewById(R.id.btn_artist);
        View btnPlaylist = view.findViewById(R.id.btn_playlist);
        View btnFolder = view.findViewById(R.id.btn_folder);
        View btnYears = view.findViewById(R.id.btn_years);
        View btnGenres = view.findViewById(R.id.btn_genres);

        btnPlaylist.setOnClickListener(view1 -> onPlaylistClick(view1));
        btnArtist.setOnClickListener(view1 -> onArtistClick(view1));
        btnFolder.setOnClickListener(view1 -> onFolderClick(view1));
        btnYears.setOnClickListener(view1 -> onYearsClick(view1));
        btnGenres.setOnClickListener(view1 -> onGenresClick(view1));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more, container, false);
    }

    /**
     * Only delegates, since this class registers nothing that needs releasing.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}

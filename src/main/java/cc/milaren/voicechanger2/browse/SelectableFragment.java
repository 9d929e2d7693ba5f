/*
 * Contract for studio list fragments. Subclasses must report their selected tracks, while back
 * handling, clearing and select-all default to doing nothing.
 */
package cc.milaren.voicechanger2.browse;

import androidx.fragment.app.Fragment;

import cc.milaren.voicechanger2.music.model.Track;

import java.util.ArrayList;

public abstract class SelectableFragment extends Fragment {
    public abstract ArrayList<Track> getSelectedItems();

    public void handleBackPressed() {
    }

    public void clearSelection() {
    }

    public void setAllSelected(boolean z) {
    }
}

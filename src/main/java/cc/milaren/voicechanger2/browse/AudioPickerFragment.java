/*
 * Base class for tabs in AudioPickerActivity. It keeps a two-state search flag and the current
 * query, and turns back presses and refreshes into title and search-bar calls on that activity.
 */
package cc.milaren.voicechanger2.browse;

import androidx.fragment.app.Fragment;

import cc.milaren.voicechanger2.UI.activity.AudioPickerActivity;

public class AudioPickerFragment extends Fragment {
    /**
     * Tab kind, 1 by default. A value of 2 stops refresh from collapsing the search bar.
     */
    protected int tabType = 1;
    // 0: not searching, 1: showing results for query
    int searchState = 0;
    String query = "";

    public AudioPickerActivity getPickerActivity() {
        return (AudioPickerActivity) getActivity();
    }

    /**
     * With no results shown, the press goes to the activity's default back handling. With results
     * shown, it leaves the search, restores the title and pops the child back stack.
     */
    public void handleBackPressed() {
        if (getPickerActivity() == null)
            return;
        if (searchState == 0) {
            getPickerActivity().superBackPressed();
        } else if (searchState == 1) {
            searchState = 0;
            getPickerActivity().resetTitle();
            getChildFragmentManager().popBackStack();
        }
    }

    public void refresh() {
        if (getPickerActivity() == null)
            return;
        if (searchState == 0) {
            getPickerActivity().resetTitle();
            if (tabType != 2) {
                getPickerActivity().collapseSearch();
            }
        } else {
            getPickerActivity().setTitleText(query);
        }
    }
}

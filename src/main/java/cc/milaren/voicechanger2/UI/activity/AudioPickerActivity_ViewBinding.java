/*
 * Connects AudioPickerActivity's @BindView fields to the views in its layout and clears them on
 * unbind. ButterKnife.bind(activity) builds this object and returns it as the activity's Unbinder,
 * which onDestroy releases.
 */
package cc.milaren.voicechanger2.UI.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.milaren.voicechanger.R;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class AudioPickerActivity_ViewBinding implements Unbinder {

    private AudioPickerActivity target;

    /**
     * Each field is looked up by id under the given root view, and the call throws if the view is
     * missing or not of the stated class. A layout change that drops or retypes one of these ids
     * fails here, during onCreate.
     */
    public AudioPickerActivity_ViewBinding(AudioPickerActivity audioPickerActivity, View view) {
        this.target = audioPickerActivity;
        audioPickerActivity.mainLayout = Utils.findRequiredViewAsType(view, R.id.mainLayout, "field 'mainLayout'", LinearLayout.class);
        audioPickerActivity.statusBar = Utils.findRequiredViewAsType(view, R.id.statusBar, "field 'statusBar'", FrameLayout.class);
        audioPickerActivity.toolBar = Utils.findRequiredViewAsType(view, R.id.toolBar, "field 'toolBar'", Toolbar.class);
        audioPickerActivity.viewPager = Utils.findRequiredViewAsType(view, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        audioPickerActivity.smartTabLayout = Utils.findRequiredViewAsType(view, R.id.smartTabLayout, "field 'smartTabLayout'", SmartTabLayout.class);
        audioPickerActivity.adBannerContainer = Utils.findRequiredViewAsType(view, R.id.adBannerContainer, "field 'adBannerContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // target is cleared before the fields, so a second unbind finds null and throws
        // IllegalStateException instead of clearing again. The activity's onDestroy relies on
        // calling it once.
        AudioPickerActivity audioPickerActivity = this.target;
        if (audioPickerActivity != null) {
            this.target = null;
            audioPickerActivity.mainLayout = null;
            audioPickerActivity.statusBar = null;
            audioPickerActivity.toolBar = null;
            audioPickerActivity.viewPager = null;
            audioPickerActivity.smartTabLayout = null;
            audioPickerActivity.adBannerContainer = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}

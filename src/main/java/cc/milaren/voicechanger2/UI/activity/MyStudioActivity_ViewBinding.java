/*
 * Binds the studio screen's views into MyStudioActivity's fields: a ViewPager with its
 * SmartTabLayout, a playback box with seek bar, times, title and three control images, a second
 * toolbar with a select-all checkbox and count, and an AdView with its surrounding views. The
 * constructor looks up every id under the given root and stores the results in the activity.
 * unbind nulls those fields so the activity stops holding the views. Construction comes first, and
 * unbind may be called once; a repeated call throws.
 */
package cc.milaren.voicechanger2.UI.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.milaren.voicechanger.R;

import com.google.android.gms.ads.AdView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class MyStudioActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled; nulled on unbind to detect a second call.
     */
    private MyStudioActivity target;

    /**
     * Each lookup throws IllegalStateException, naming the quoted field, if the id is absent under
     * view or the view has the wrong class. A layout without any of these ids therefore fails at
     * bind time instead of leaving a null field.
     */
    public MyStudioActivity_ViewBinding(MyStudioActivity myStudioActivity, View view) {
        this.target = myStudioActivity;
        myStudioActivity.mainLayout = Utils.findRequiredViewAsType(view, R.id.mainLayout, "field 'mainLayout'", LinearLayout.class);
        myStudioActivity.statusBar = Utils.findRequiredViewAsType(view, R.id.statusBar, "field 'statusBar'", FrameLayout.class);
        myStudioActivity.toolBar = Utils.findRequiredViewAsType(view, R.id.toolBar, "field 'toolBar'", Toolbar.class);
        myStudioActivity.viewPager = Utils.findRequiredViewAsType(view, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        myStudioActivity.smartTabLayout = Utils.findRequiredViewAsType(view, R.id.smartTabLayout, "field 'smartTabLayout'", SmartTabLayout.class);
        myStudioActivity.miniBoxLayout = Utils.findRequiredViewAsType(view, R.id.miniBoxLayout, "field 'miniBoxLayout'", LinearLayout.class);
        myStudioActivity.playingTime = Utils.findRequiredViewAsType(view, R.id.playingTime, "field 'playingTime'", TextView.class);
        myStudioActivity.totalTime = Utils.findRequiredViewAsType(view, R.id.totalTime, "field 'totalTime'", TextView.class);
        myStudioActivity.playingSeekBar = Utils.findRequiredViewAsType(view, R.id.playingSeekBar, "field 'playingSeekBar'", SeekBar.class);
        myStudioActivity.trackTitle = Utils.findRequiredViewAsType(view, R.id.trackTitle, "field 'trackTitle'", TextView.class);
        myStudioActivity.playNextButton = Utils.findRequiredViewAsType(view, R.id.playNextButton, "field 'playNextButton'", ImageView.class);
        myStudioActivity.toggleButton = Utils.findRequiredViewAsType(view, R.id.toggleButton, "field 'toggleButton'", ImageView.class);
        myStudioActivity.playBackButton = Utils.findRequiredViewAsType(view, R.id.playBackButton, "field 'playBackButton'", ImageView.class);
        // A second Toolbar, separate from toolBar; both ids must exist and both must be Toolbar
        // instances.
        myStudioActivity.toolBarMulti = Utils.findRequiredViewAsType(view, R.id.toolBarMulti, "field 'toolBarMulti'", Toolbar.class);
        // Must be the AppCompat checkbox class specifically, or binding throws.
        myStudioActivity.selectAllCheckBox = Utils.findRequiredViewAsType(view, R.id.selectAllCheckBox, "field 'selectAllCheckBox'", AppCompatCheckBox.class);
        myStudioActivity.selectNumberText = Utils.findRequiredViewAsType(view, R.id.selectNumberText, "field 'selectNumberText'", TextView.class);
        // Requires the id to hold a Google Mobile Ads AdView.
        myStudioActivity.adView = Utils.findRequiredViewAsType(view, R.id.adView, "field 'adView'", AdView.class);
        // These two are looked up untyped and stored as plain View, so no class is checked.
        myStudioActivity.layout_ads = Utils.findRequiredView(view, R.id.layout_ads, "field 'layout_ads'");
        myStudioActivity.tv_ads_loading = Utils.findRequiredView(view, R.id.tv_ads_loading, "field 'tv_ads_loading'");
    }

    @Override
    public void unbind() {
        // Copied to a local so the field can be cleared first, which sends a repeated unbind to
        // the throw below.
        MyStudioActivity target = this.target;
        if (target != null) {
            this.target = null;
            target.mainLayout = null;
            target.statusBar = null;
            target.toolBar = null;
            target.viewPager = null;
            target.smartTabLayout = null;
            target.miniBoxLayout = null;
            target.playingTime = null;
            target.totalTime = null;
            target.playingSeekBar = null;
            target.trackTitle = null;
            target.playNextButton = null;
            target.toggleButton = null;
            target.playBackButton = null;
            target.toolBarMulti = null;
            target.selectAllCheckBox = null;
            target.selectNumberText = null;
            target.adView = null;
            target.layout_ads = null;
            target.tv_ads_loading = null;
            // Reached only when bindings existed; the return skips the exception used for a second
            // unbind.
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}

/*
 * Puts the effect-playing screen's views into EffectPlayingActivity's fields and releases them
 * later. The constructor looks up each id under the given root view and stores the result directly
 * in the activity, so every field is set when construction returns. unbind sets those same fields
 * back to null so the activity no longer holds the views. Bindings must exist before unbind is
 * called, and unbind works only once: a second call throws.
 */
package cc.milaren.voicechanger2.UI.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.milaren.voicechanger.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class EffectPlayingActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled. It becomes null on unbind, and that null is how a repeated
     * unbind is detected.
     */
    private EffectPlayingActivity target;

    /**
     * view is the root searched for every id. Each lookup throws IllegalStateException, naming the
     * quoted field, if the id is absent or the found view is not of the requested class. A layout
     * missing any of these views therefore fails here, at bind time, instead of later with a null
     * field.
     */
    public EffectPlayingActivity_ViewBinding(EffectPlayingActivity effectPlayingActivity, View view) {
        this.target = effectPlayingActivity;
        effectPlayingActivity.mainLayout = Utils.findRequiredViewAsType(view, R.id.mainLayout, "field 'mainLayout'", LinearLayout.class);
        effectPlayingActivity.statusBar = Utils.findRequiredViewAsType(view, R.id.statusBar, "field 'statusBar'", FrameLayout.class);
        effectPlayingActivity.toolBar = Utils.findRequiredViewAsType(view, R.id.toolBar, "field 'toolBar'", Toolbar.class);
        effectPlayingActivity.playingSeekBar = Utils.findRequiredViewAsType(view, R.id.playingSeekBar, "field 'playingSeekBar'", SeekBar.class);
        effectPlayingActivity.albumArt = Utils.findRequiredViewAsType(view, R.id.albumArt, "field 'albumArt'", CircleImageView.class);
        effectPlayingActivity.trackTitle = Utils.findRequiredViewAsType(view, R.id.trackTitle, "field 'trackTitle'", TextView.class);
        effectPlayingActivity.playingTime = Utils.findRequiredViewAsType(view, R.id.playingTime, "field 'playingTime'", TextView.class);
        effectPlayingActivity.totalTime = Utils.findRequiredViewAsType(view, R.id.totalTime, "field 'totalTime'", TextView.class);
        effectPlayingActivity.recyclerView1 = Utils.findRequiredViewAsType(view, R.id.recyclerView1, "field 'recyclerView1'", RecyclerView.class);
        effectPlayingActivity.recyclerView2 = Utils.findRequiredViewAsType(view, R.id.recyclerView2, "field 'recyclerView2'", RecyclerView.class);
        effectPlayingActivity.recyclerView3 = Utils.findRequiredViewAsType(view, R.id.recyclerView3, "field 'recyclerView3'", RecyclerView.class);
        // The two parent ad containers use the untyped lookup, so they are stored as plain View
        // and no class check is made.
        effectPlayingActivity.parent_layout_ads1 = Utils.findRequiredView(view, R.id.parent_layout_ads1, "field 'parent_layout_ads1'");
        effectPlayingActivity.parent_layout_ads2 = Utils.findRequiredView(view, R.id.parent_layout_ads2, "field 'parent_layout_ads2'");
        // The inner ad containers, by contrast, must be CardView instances or binding fails.
        effectPlayingActivity.layout_ads1 = Utils.findRequiredViewAsType(view, R.id.layout_ads1, "field 'layout_ads1'", CardView.class);
        effectPlayingActivity.layout_ads2 = Utils.findRequiredViewAsType(view, R.id.layout_ads2, "field 'layout_ads2'", CardView.class);
        effectPlayingActivity.toggleButton = Utils.findRequiredViewAsType(view, R.id.toggleButton, "field 'toggleButton'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Copied to a local so the field can be cleared before the activity's fields are, which
        // sends any later call to the throw below.
        EffectPlayingActivity target = this.target;
        if (target != null) {
            this.target = null;
            target.mainLayout = null;
            target.statusBar = null;
            target.toolBar = null;
            target.playingSeekBar = null;
            target.albumArt = null;
            target.trackTitle = null;
            target.playingTime = null;
            target.totalTime = null;
            target.recyclerView1 = null;
            target.recyclerView2 = null;
            target.recyclerView3 = null;
            target.parent_layout_ads1 = null;
            target.parent_layout_ads2 = null;
            target.layout_ads1 = null;
            target.layout_ads2 = null;
            target.toggleButton = null;
            // Reached only when bindings were present. Returning here skips the exception meant
            // for a second unbind.
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}

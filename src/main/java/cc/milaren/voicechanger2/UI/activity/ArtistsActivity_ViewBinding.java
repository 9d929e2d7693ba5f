/*
 * Connects ArtistsActivity's @BindView fields to the views in its layout.
 * ButterKnife.bind(activity) builds this object and returns it as the activity's Unbinder.
 */
package cc.milaren.voicechanger2.UI.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.milaren.voicechanger.R;

public class ArtistsActivity_ViewBinding implements Unbinder {

    private ArtistsActivity target;

    /**
     * Each lookup searches the given root view by id and throws if the view is absent or of
     * another type, naming the field in the message. mainLayout is looked up untyped because the
     * field is declared as a plain View.
     */
    public ArtistsActivity_ViewBinding(ArtistsActivity artistsActivity, View view) {
        this.target = artistsActivity;
        artistsActivity.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        artistsActivity.toolBar = Utils.findRequiredViewAsType(view, R.id.toolBar, "field 'toolBar'", Toolbar.class);
        artistsActivity.progressbar = Utils.findRequiredViewAsType(view, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
        artistsActivity.noSong = Utils.findRequiredViewAsType(view, R.id.noSong, "field 'noSong'", TextView.class);
        artistsActivity.mainLayout = Utils.findRequiredView(view, R.id.mainLayout, "field 'mainLayout'");
    }

    @Override
    public void unbind() {
        // target is cleared before the fields, so a second unbind finds null and throws
        // IllegalStateException. The activity's onDestroy relies on calling it exactly once.
        ArtistsActivity artistsActivity = this.target;
        if (artistsActivity != null) {
            this.target = null;
            artistsActivity.recyclerView = null;
            artistsActivity.toolBar = null;
            artistsActivity.progressbar = null;
            artistsActivity.noSong = null;
            artistsActivity.mainLayout = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}

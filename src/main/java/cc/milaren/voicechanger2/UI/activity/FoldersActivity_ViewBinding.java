/*
 * Fills FoldersActivity's five bound view fields from a root view and clears them on unbind. A
 * second unbind throws IllegalStateException.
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

public class FoldersActivity_ViewBinding implements Unbinder {
    private FoldersActivity target;

    public FoldersActivity_ViewBinding(FoldersActivity foldersActivity, View view) {
        this.target = foldersActivity;
        // Each lookup throws, naming the field, if the id is missing or the view has a different
        // class, so a broken layout fails at bind time.
        foldersActivity.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        foldersActivity.toolBar = Utils.findRequiredViewAsType(view, R.id.toolBar, "field 'toolBar'", Toolbar.class);
        foldersActivity.progressbar = Utils.findRequiredViewAsType(view, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
        foldersActivity.noSong = Utils.findRequiredViewAsType(view, R.id.noSong, "field 'noSong'", TextView.class);
        // mainLayout is looked up without a class, so it is kept as a plain View.
        foldersActivity.mainLayout = Utils.findRequiredView(view, R.id.mainLayout, "field 'mainLayout'");
    }

    @Override
    public void unbind() {
        FoldersActivity target = this.target;
        if (target != null) {
            // Cleared first so any repeated unbind reaches the throw below.
            this.target = null;
            target.recyclerView = null;
            target.toolBar = null;
            target.progressbar = null;
            target.noSong = null;
            target.mainLayout = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}

/*
 * ButterKnife binding that fills YearsActivity's five view fields from the root view and nulls
 * them again on unbind. Because target is cleared by the first unbind, a second call throws.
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

public class YearsActivity_ViewBinding implements Unbinder {
    private YearsActivity target;

    public YearsActivity_ViewBinding(YearsActivity yearsActivity, View view) {
        this.target = yearsActivity;
        // Each lookup throws if its id is missing from the layout, and the typed lookups also
        // throw if the view has another class. The quoted name goes into that message.
        yearsActivity.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        yearsActivity.toolBar = Utils.findRequiredViewAsType(view, R.id.toolBar, "field 'toolBar'", Toolbar.class);
        yearsActivity.progressbar = Utils.findRequiredViewAsType(view, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
        yearsActivity.noSong = Utils.findRequiredViewAsType(view, R.id.noSong, "field 'noSong'", TextView.class);
        // mainLayout is typed only as View, so no cast is checked for it.
        yearsActivity.mainLayout = Utils.findRequiredView(view, R.id.mainLayout, "field 'mainLayout'");
    }

    @Override
    public void unbind() {
        YearsActivity yearsActivity = this.target;
        if (yearsActivity != null) {
            this.target = null;
            yearsActivity.recyclerView = null;
            yearsActivity.toolBar = null;
            yearsActivity.progressbar = null;
            yearsActivity.noSong = null;
            yearsActivity.mainLayout = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}

/*
 * Fills PlayListActivity's five bound view fields from a root view and clears them again on
 * unbind. The constructor does every lookup once, and unbind can succeed only once because it
 * drops its reference to the activity.
 */
package cc.milaren.voicechanger2.UI.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.milaren.voicechanger.R;

public class PlayListActivity_ViewBinding implements Unbinder {
    private PlayListActivity target;

    public PlayListActivity_ViewBinding(PlayListActivity target, View view) {
        this.target = target;

        // Each lookup throws if the id is absent from the layout, naming the field in the message.
        target.mainLayout = Utils.findRequiredView(view, R.id.mainLayout, "field 'mainLayout'");
        target.tv_welcome = Utils.findRequiredView(view, R.id.tv_welcome, "field 'tv_welcome'");
        target.iv_icon = Utils.findRequiredView(view, R.id.iv_icon, "field 'iv_icon'");
        target.btn_policy = Utils.findRequiredView(view, R.id.btn_policy, "field 'btn_policy'");
        target.btn_agree = Utils.findRequiredView(view, R.id.btn_agree, "field 'btn_agree'");
    }

    @Override
    public void unbind() {
        PlayListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference first makes a second call fail with the exception above; nulling
        // the fields drops the activity's references to its views.
        this.target = null;

        target.mainLayout = null;
        target.tv_welcome = null;
        target.iv_icon = null;
        target.btn_policy = null;
        target.btn_agree = null;
    }
}

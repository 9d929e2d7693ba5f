/*
 * Fills PolicyRequestActivity's five bound view fields from a root view and nulls them on unbind.
 * Lookups happen once in the constructor, and unbind works a single time because it forgets the
 * activity.
 */
package cc.milaren.voicechanger2.UI.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.milaren.voicechanger.R;

public class PolicyRequestActivity_ViewBinding implements Unbinder {
    private PolicyRequestActivity target;

    public PolicyRequestActivity_ViewBinding(PolicyRequestActivity target, View view) {
        this.target = target;

        // A missing id makes the lookup throw, with the field name in the message.
        target.mainLayout = Utils.findRequiredView(view, R.id.mainLayout, "field 'mainLayout'");
        target.tv_welcome = Utils.findRequiredView(view, R.id.tv_welcome, "field 'tv_welcome'");
        target.iv_icon = Utils.findRequiredView(view, R.id.iv_icon, "field 'iv_icon'");
        target.btn_policy = Utils.findRequiredView(view, R.id.btn_policy, "field 'btn_policy'");
        target.btn_agree = Utils.findRequiredView(view, R.id.btn_agree, "field 'btn_agree'");
    }

    @Override
    public void unbind() {
        PolicyRequestActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // After this a second unbind throws; clearing the fields removes the activity's references
        // to the views.
        this.target = null;

        target.mainLayout = null;
        target.tv_welcome = null;
        target.iv_icon = null;
        target.btn_policy = null;
        target.btn_agree = null;
    }
}

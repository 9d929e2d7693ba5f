/*
 * Fills PrivacyPolicyActivity's four bound view fields, casting each to its declared type, and
 * clears them on unbind. Three views are required, while the WebView is optional because one of
 * the two layouts the activity can inflate lacks it.
 */
package cc.milaren.voicechanger2.UI.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.milaren.voicechanger.R;

public class PrivacyPolicyActivity_ViewBinding implements Unbinder {
    private PrivacyPolicyActivity target;

    public PrivacyPolicyActivity_ViewBinding(PrivacyPolicyActivity target, View view) {
        this.target = target;

        target.mainLayout = Utils.findRequiredViewAsType(view, R.id.mainLayout, "field 'mainLayout'", LinearLayout.class);
        target.statusBar = Utils.findRequiredViewAsType(view, R.id.statusBar, "field 'statusBar'", FrameLayout.class);
        target.toolBar = Utils.findRequiredViewAsType(view, R.id.toolBar, "field 'toolBar'", Toolbar.class);
        // Unlike the required lookups, this returns null instead of throwing when the id is
        // missing.
        target.wv_policy = Utils.findOptionalViewAsType(view, R.id.wv_policy, "field 'wv_policy'", WebView.class);
    }

    @Override
    public void unbind() {
        PrivacyPolicyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // A second unbind throws, because the reference is already cleared.
        this.target = null;

        target.mainLayout = null;
        target.statusBar = null;
        target.toolBar = null;
        target.wv_policy = null;
    }
}

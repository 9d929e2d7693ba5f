/*
 * ButterKnife binding for UpdatePremiumActivity. The constructor looks up each view by id inside
 * the given root view and stores it in the matching activity field. unbind sets all of those
 * fields back to null so the activity stops holding its views. The target field is the only state:
 * it is set in the constructor and cleared by the first unbind, so each binding can be unbound
 * once.
 */
package cc.milaren.voicechanger2.UI.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.milaren.voicechanger.R;

import com.rd.PageIndicatorView;

public class UpdatePremiumActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled. It becomes null after unbind, which is how a second
     * unbind is detected.
     */
    private UpdatePremiumActivity target;

    public UpdatePremiumActivity_ViewBinding(UpdatePremiumActivity updatePremiumActivity, View view) {
        this.target = updatePremiumActivity;
        // findRequiredViewAsType also casts the found view to the given class. The quoted field
        // name goes into the exception message when the id is missing or the view has another
        // type.
        updatePremiumActivity.statusBar = Utils.findRequiredViewAsType(view, R.id.statusBar, "field 'statusBar'", FrameLayout.class);
        // findRequiredView returns a plain View with no cast, so fields filled this way only need
        // the View type.
        updatePremiumActivity.backButton = Utils.findRequiredView(view, R.id.backButton, "field 'backButton'");
        updatePremiumActivity.tv_title = Utils.findRequiredView(view, R.id.tv_title, "field 'tv_title'");
        updatePremiumActivity.viewPager = Utils.findRequiredViewAsType(view, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        updatePremiumActivity.btn_watch_ads = Utils.findRequiredView(view, R.id.btn_watch_ads, "field 'btn_watch_ads'");
        updatePremiumActivity.btn_already_use = Utils.findRequiredView(view, R.id.btn_already_use, "field 'btn_already_use'");
        updatePremiumActivity.btn_purchase_monthly = Utils.findRequiredView(view, R.id.btn_purchase_monthly, "field 'btn_purchase_monthly'");
        updatePremiumActivity.btn_purchase_yearly = Utils.findRequiredView(view, R.id.btn_purchase_yearly, "field 'btn_purchase_yearly'");
        updatePremiumActivity.btn_purchase_lifetime = Utils.findRequiredView(view, R.id.btn_purchase_lifetime, "field 'btn_purchase_lifetime'");
        updatePremiumActivity.pageIndicatorView = Utils.findRequiredViewAsType(view, R.id.pageIndicatorView, "field 'pageIndicatorView'", PageIndicatorView.class);
        updatePremiumActivity.layout_ads_notice = Utils.findRequiredView(view, R.id.layout_ads_notice, "field 'layout_ads_notice'");
        updatePremiumActivity.btn_left = Utils.findRequiredView(view, R.id.btn_left, "field 'btn_left'");
        updatePremiumActivity.btn_right = Utils.findRequiredView(view, R.id.btn_right, "field 'btn_right'");
        updatePremiumActivity.layout_remove_ads = Utils.findRequiredView(view, R.id.layout_remove_ads, "field 'layout_remove_ads'");
        updatePremiumActivity.layout_more_info_sub = Utils.findRequiredView(view, R.id.layout_more_info_sub, "field 'layout_more_info_sub'");
        updatePremiumActivity.layout_more_info_inapp = Utils.findRequiredView(view, R.id.layout_more_info_inapp, "field 'layout_more_info_inapp'");
        // Each lookup throws on a missing id. The lookups run in this order, so one failure leaves
        // the fields before it set and the fields after it unset.
        updatePremiumActivity.content = Utils.findRequiredView(view, R.id.content, "field 'content'");
    }

    @Override
    public void unbind() {
        // target is read into a local and cleared before the fields are nulled, so any later call
        // finds null and throws below.
        UpdatePremiumActivity updatePremiumActivity = this.target;
        if (updatePremiumActivity != null) {
            this.target = null;
            updatePremiumActivity.statusBar = null;
            updatePremiumActivity.backButton = null;
            updatePremiumActivity.tv_title = null;
            updatePremiumActivity.viewPager = null;
            updatePremiumActivity.btn_watch_ads = null;
            updatePremiumActivity.btn_already_use = null;
            updatePremiumActivity.btn_purchase_monthly = null;
            updatePremiumActivity.btn_purchase_yearly = null;
            updatePremiumActivity.btn_purchase_lifetime = null;
            updatePremiumActivity.pageIndicatorView = null;
            updatePremiumActivity.layout_ads_notice = null;
            updatePremiumActivity.btn_left = null;
            updatePremiumActivity.btn_right = null;
            updatePremiumActivity.layout_remove_ads = null;
            updatePremiumActivity.layout_more_info_sub = null;
            updatePremiumActivity.layout_more_info_inapp = null;
            updatePremiumActivity.content = null;
            return;
        }
        // Reached only when target is already null, that is, on a second unbind of the same
        // binding.
        throw new IllegalStateException("Bindings already cleared.");
    }
}

/*
 * Binds the main screen's views into MainActivity's fields, covering the drawer, the title, the
 * four main buttons, the ad and banner areas, the rate, more-apps, privacy and share cards, and a
 * RecyclerView. The constructor looks up each id under the given root and assigns the result
 * straight into the activity, so all fields are set when it returns. unbind nulls the same fields
 * so the activity stops holding the views, and a second unbind throws. The activity may use its
 * fields only between construction and unbind.
 */
package cc.milaren.voicechanger2.UI.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.milaren.voicechanger.R;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * The activity receiving the views. It is set to null on unbind, and that null marks the
     * bindings as already released.
     */
    private MainActivity target;

    /**
     * view is the root searched for every id. Each lookup throws IllegalStateException, naming the
     * quoted field, if the id is absent or the view is not of the requested class. A layout
     * missing any of these views therefore fails at bind time rather than leaving a null field.
     */
    public MainActivity_ViewBinding(MainActivity mainActivity, View view) {
        this.target = mainActivity;
        mainActivity.mainLayout = Utils.findRequiredViewAsType(view, R.id.mainLayout, "field 'mainLayout'", LinearLayout.class);
        mainActivity.statusBar = Utils.findRequiredViewAsType(view, R.id.statusBar, "field 'statusBar'", FrameLayout.class);
        // Untyped lookups, used here and for item_ads, item_ads_divide, iv_ads_backdrop,
        // btn_ad_banner, layout_ads_more and layout_more_list, store plain View references with no
        // class check.
        mainActivity.btn_navigation = Utils.findRequiredView(view, R.id.btn_navigation, "field 'btn_navigation'");
        mainActivity.btn_purchase_premium = Utils.findRequiredView(view, R.id.btn_purchase_premium, "field 'btn_purchase_premium'");
        mainActivity.tv_title = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tv_title'", TextView.class);
        // The four button ids must be LinearLayout instances; any other view class under these ids
        // makes binding throw.
        mainActivity.recordButton = Utils.findRequiredViewAsType(view, R.id.recordButton, "field 'recordButton'", LinearLayout.class);
        mainActivity.audioPickerButton = Utils.findRequiredViewAsType(view, R.id.audioPickerButton, "field 'audioPickerButton'", LinearLayout.class);
        mainActivity.myStudioButton = Utils.findRequiredViewAsType(view, R.id.myStudioButton, "field 'myStudioButton'", LinearLayout.class);
        mainActivity.settingButton = Utils.findRequiredViewAsType(view, R.id.settingButton, "field 'settingButton'", LinearLayout.class);
        mainActivity.item_ads = Utils.findRequiredView(view, R.id.item_ads, "field 'item_ads'");
        mainActivity.item_ads_divide = Utils.findRequiredView(view, R.id.item_ads_divide, "field 'item_ads_divide'");
        mainActivity.item_ads_icon = Utils.findRequiredViewAsType(view, R.id.item_ads_icon, "field 'item_ads_icon'", ImageView.class);
        mainActivity.item_ads_text = Utils.findRequiredViewAsType(view, R.id.item_ads_text, "field 'item_ads_text'", TextView.class);
        // The rate, moreApp, privacyPolicy and share ids must be CardView instances.
        mainActivity.rate = Utils.findRequiredViewAsType(view, R.id.rate, "field 'rate'", CardView.class);
        mainActivity.moreApp = Utils.findRequiredViewAsType(view, R.id.moreApp, "field 'moreApp'", CardView.class);
        mainActivity.privacyPolicy = Utils.findRequiredViewAsType(view, R.id.privacyPolicy, "field 'privacyPolicy'", CardView.class);
        mainActivity.share = Utils.findRequiredViewAsType(view, R.id.share, "field 'share'", CardView.class);
        // layout_ads must be a LinearLayout and its parent id a CardView, so both checks must pass
        // for binding to succeed.
        mainActivity.layout_ads = Utils.findRequiredViewAsType(view, R.id.layout_ads, "field 'layout_ads'", LinearLayout.class);
        mainActivity.layout_ads_parent = Utils.findRequiredViewAsType(view, R.id.layout_ads_parent, "field 'layout_ads_parent'", CardView.class);
        mainActivity.iv_ads_backdrop = Utils.findRequiredView(view, R.id.iv_ads_backdrop, "field 'iv_ads_backdrop'");
        mainActivity.iv_banner = Utils.findRequiredViewAsType(view, R.id.iv_banner, "field 'iv_banner'", ImageView.class);
        mainActivity.btn_ad_banner = Utils.findRequiredView(view, R.id.btn_ad_banner, "field 'btn_ad_banner'");
        mainActivity.layout_ads_more = Utils.findRequiredView(view, R.id.layout_ads_more, "field 'layout_ads_more'");
        mainActivity.layout_more_list = Utils.findRequiredView(view, R.id.layout_more_list, "field 'layout_more_list'");
        mainActivity.tv_more = Utils.findRequiredViewAsType(view, R.id.tv_more, "field 'tv_more'", TextView.class);
        mainActivity.rv_more = Utils.findRequiredViewAsType(view, R.id.rv_more, "field 'rv_more'", RecyclerView.class);
        // drawerLayout is bound last; if it is missing, every earlier field has already been
        // assigned before the throw.
        mainActivity.drawerLayout = Utils.findRequiredViewAsType(view, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    }

    @Override
    public void unbind() {
        // Read into a local first so the field can be cleared before the activity's fields, which
        // routes any later call to the throw.
        MainActivity target = this.target;
        if (target != null) {
            this.target = null;
            target.mainLayout = null;
            target.statusBar = null;
            target.btn_navigation = null;
            target.btn_purchase_premium = null;
            target.tv_title = null;
            target.recordButton = null;
            target.audioPickerButton = null;
            target.myStudioButton = null;
            target.settingButton = null;
            target.item_ads = null;
            target.item_ads_divide = null;
            target.item_ads_icon = null;
            target.item_ads_text = null;
            target.rate = null;
            target.moreApp = null;
            target.privacyPolicy = null;
            target.share = null;
            target.layout_ads = null;
            target.layout_ads_parent = null;
            target.iv_ads_backdrop = null;
            target.iv_banner = null;
            target.btn_ad_banner = null;
            target.layout_ads_more = null;
            target.layout_more_list = null;
            target.tv_more = null;
            target.rv_more = null;
            target.drawerLayout = null;
            // Reached only when bindings were present, so this return skips the exception meant
            // for a repeated unbind.
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}

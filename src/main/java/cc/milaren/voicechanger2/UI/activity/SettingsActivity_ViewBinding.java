/*
 * Connects SettingsActivity's annotated fields to views in the inflated layout and later clears
 * them. The constructor looks up each id under source and assigns the view to the matching target
 * field. The AsType lookups also cast to the field's type, while the fields declared as plain View
 * use findRequiredView. unbind drops the target reference and nulls every field, so it can succeed
 * only once per binding.
 */
package cc.milaren.voicechanger2.UI.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.milaren.voicechanger.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  /**
   * Each lookup is required: if an id is missing from the layout, ButterKnife's Utils throws, and
   * the description string names the field.
   */
  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mainLayout'", LinearLayout.class);
    target.statusBar = Utils.findRequiredViewAsType(source, R.id.statusBar, "field 'statusBar'", FrameLayout.class);
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", Toolbar.class);
    target.recordQuality = Utils.findRequiredViewAsType(source, R.id.recordQuality, "field 'recordQuality'", LinearLayout.class);
    target.recordQualitySub = Utils.findRequiredViewAsType(source, R.id.recordQualitySub, "field 'recordQualitySub'", TextView.class);
    target.rate = Utils.findRequiredViewAsType(source, R.id.rate, "field 'rate'", LinearLayout.class);
    target.moreApp = Utils.findRequiredViewAsType(source, R.id.moreApp, "field 'moreApp'", LinearLayout.class);
    target.moreAppAds = Utils.findRequiredViewAsType(source, R.id.moreAppAds, "field 'moreAppAds'", LinearLayout.class);
    target.item_ads_icon = Utils.findRequiredViewAsType(source, R.id.item_ads_icon, "field 'item_ads_icon'", ImageView.class);
    target.item_ads_text = Utils.findRequiredViewAsType(source, R.id.item_ads_text, "field 'item_ads_text'", TextView.class);
    target.aboutLayout = Utils.findRequiredViewAsType(source, R.id.aboutLayout, "field 'aboutLayout'", CardView.class);
    target.btn_purchase_premium = Utils.findRequiredView(source, R.id.btn_purchase_premium, "field 'btn_purchase_premium'");
    target.btn_ad_banner = Utils.findRequiredView(source, R.id.btn_ad_banner, "field 'btn_ad_banner'");
    target.iv_banner = Utils.findRequiredViewAsType(source, R.id.iv_banner, "field 'iv_banner'", ImageView.class);
    target.ad_banner = Utils.findRequiredView(source, R.id.ad_banner, "field 'ad_banner'");
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // A second unbind call fails this check, because the first call sets target to null just
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views, so the activity no longer references the destroyed
    // hierarchy; any later access through the activity gets null.
    target.mainLayout = null;
    target.statusBar = null;
    target.toolBar = null;
    target.recordQuality = null;
    target.recordQualitySub = null;
    target.rate = null;
    target.moreApp = null;
    target.moreAppAds = null;
    target.item_ads_icon = null;
    target.item_ads_text = null;
    target.aboutLayout = null;
    target.btn_purchase_premium = null;
    target.btn_ad_banner = null;
    target.iv_banner = null;
    target.ad_banner = null;
  }
}

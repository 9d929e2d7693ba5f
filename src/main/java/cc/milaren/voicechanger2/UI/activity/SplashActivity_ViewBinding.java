/*
 * Assigns SplashActivity's two bound views from the inflated layout and sets them to null on
 * unbind. A missing id throws during binding, and a second unbind throws IllegalStateException.
 */
package cc.milaren.voicechanger2.UI.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.milaren.voicechanger.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.tv_welcome = Utils.findRequiredView(source, R.id.tv_welcome, "field 'tv_welcome'");
    target.iv_icon = Utils.findRequiredView(source, R.id.iv_icon, "field 'iv_icon'");
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_welcome = null;
    target.iv_icon = null;
  }
}

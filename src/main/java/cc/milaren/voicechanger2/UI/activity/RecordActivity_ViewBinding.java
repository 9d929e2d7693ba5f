/*
 * Fills RecordActivity's annotated view fields from the layout and clears them again. The
 * constructor looks up each id under source and assigns it to the matching field, and unbind sets
 * every field back to null once; ButterKnife.bind in RecordActivity returns this object as the
 * Unbinder the activity keeps.
 */
package cc.milaren.voicechanger2.UI.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.milaren.voicechanger.R;

import com.cleveroad.audiovisualization.GLAudioVisualizationView;
import com.google.android.gms.ads.AdView;

public class RecordActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; set to null by unbind, which marks the bindings as
   * cleared.
   */
  private RecordActivity target;

  /**
   * findRequiredViewAsType throws when an id is missing or the view has another type, with the
   * field named in the message, so a layout mismatch fails here rather than later as a null.
   */
  public RecordActivity_ViewBinding(RecordActivity target, View source) {
    this.target = target;

    target.statusBar = Utils.findRequiredViewAsType(source, R.id.statusBar, "field 'statusBar'", FrameLayout.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.backButton, "field 'backButton'", AppCompatImageView.class);
    target.alwayOnButton = Utils.findRequiredViewAsType(source, R.id.alwayOnButton, "field 'alwayOnButton'", AppCompatImageView.class);
    target.settingButton = Utils.findRequiredViewAsType(source, R.id.settingButton, "field 'settingButton'", AppCompatImageView.class);
    target.visualizerView = Utils.findRequiredViewAsType(source, R.id.visualizerView, "field 'visualizerView'", GLAudioVisualizationView.class);
    target.recordNameEditText = Utils.findRequiredViewAsType(source, R.id.recordNameEditText, "field 'recordNameEditText'", EditText.class);
    target.recordExtension = Utils.findRequiredViewAsType(source, R.id.recordExtension, "field 'recordExtension'", TextView.class);
    target.startState = Utils.findRequiredViewAsType(source, R.id.startState, "field 'startState'", TextView.class);
    target.tickText = Utils.findRequiredViewAsType(source, R.id.tickText, "field 'tickText'", TextView.class);
    target.quality = Utils.findRequiredViewAsType(source, R.id.quality, "field 'quality'", TextView.class);
    target.recordNormalStateLayout = Utils.findRequiredViewAsType(source, R.id.recordNormalStateLayout, "field 'recordNormalStateLayout'", LinearLayout.class);
    target.recordRecordingStateLayout = Utils.findRequiredViewAsType(source, R.id.recordRecordingStateLayout, "field 'recordRecordingStateLayout'", LinearLayout.class);
    target.recordButton = Utils.findRequiredViewAsType(source, R.id.recordButton, "field 'recordButton'", AppCompatImageView.class);
    target.recordToggleButton = Utils.findRequiredViewAsType(source, R.id.recordToggleButton, "field 'recordToggleButton'", AppCompatImageView.class);
    target.recordedStopButton = Utils.findRequiredViewAsType(source, R.id.recordedStopButton, "field 'recordedStopButton'", AppCompatImageView.class);
    target.actionMidText = Utils.findRequiredViewAsType(source, R.id.actionMidText, "field 'actionMidText'", TextView.class);
    target.actionRightText = Utils.findRequiredViewAsType(source, R.id.actionRightText, "field 'actionRightText'", TextView.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
    // These two fields are plain View, so they are looked up without a type cast.
    target.layout_ads = Utils.findRequiredView(source, R.id.layout_ads, "field 'layout_ads'");
    target.tv_ads_loading = Utils.findRequiredView(source, R.id.tv_ads_loading, "field 'tv_ads_loading'");
  }

  /**
   * A second call throws IllegalStateException. Nulling the fields lets the views be collected,
   * and RecordActivity's null checks on tickText and other views depend on this.
   */
  @Override
  public void unbind() {
    RecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusBar = null;
    target.backButton = null;
    target.alwayOnButton = null;
    target.settingButton = null;
    target.visualizerView = null;
    target.recordNameEditText = null;
    target.recordExtension = null;
    target.startState = null;
    target.tickText = null;
    target.quality = null;
    target.recordNormalStateLayout = null;
    target.recordRecordingStateLayout = null;
    target.recordButton = null;
    target.recordToggleButton = null;
    target.recordedStopButton = null;
    target.actionMidText = null;
    target.actionRightText = null;
    target.adView = null;
    target.layout_ads = null;
    target.tv_ads_loading = null;
  }
}

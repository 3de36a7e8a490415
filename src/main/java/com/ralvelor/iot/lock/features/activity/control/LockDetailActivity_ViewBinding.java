/*
 * Connects LockDetailActivity to its layout. The constructor looks up each view by resource id in
 * a source view tree and writes it into the matching activity field, and unbind later sets those
 * same fields back to null. The one-argument constructor searches the window's decor view, so the
 * activity's content view must already be set when binding starts. One binding serves one activity
 * and can be unbound only once.
 */
package com.ralvelor.iot.lock.features.activity.control;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ezvizuikit.open.EZUIPlayer;
import com.skyfishjy.library.RippleBackground;
import com.ralvelor.iot.R;
import com.ralvelor.iot.lock.features.view.FormItemLayout;
import com.ralvelor.iot.lock.features.view.IotOptionView;
import com.ralvelor.iot.lock.features.view.LockToolBar;

/**
 * Implements Unbinder so the owner can hold this object and release every bound view with one
 * unbind call.
 */
public class LockDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind, where it is set to null; that null also marks the
   * binding as already cleared.
   */
  private LockDetailActivity target;

  /**
   * Uses the whole window's decor view as the search root, so every id below must exist somewhere
   * in the activity's current view hierarchy.
   */
  public LockDetailActivity_ViewBinding(LockDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is a required binding: a missing id or a view of another class makes the lookup
   * fail right here. The quoted field text is only used to name the field in that failure message,
   * so the whole binding stops at the first absent view.
   */
  public LockDetailActivity_ViewBinding(LockDetailActivity target, View source) {
    this.target = target;

    // Views such as the option view, ripple, toolbar and form items are stored as their concrete
    // classes. Layout files must keep these ids on views of exactly these types, or binding fails.
    target.mOptionView = Utils.findRequiredViewAsType(source, R.id.optionView, "field 'mOptionView'", IotOptionView.class);
    target.lockRippleBackground = Utils.findRequiredViewAsType(source, R.id.lock_ripple, "field 'lockRippleBackground'", RippleBackground.class);
    target.lockStatusImg = Utils.findRequiredViewAsType(source, R.id.lock_status_img, "field 'lockStatusImg'", ImageView.class);
    target.lockStatusText = Utils.findRequiredViewAsType(source, R.id.lock_status_text, "field 'lockStatusText'", TextView.class);
    target.lockToolBar = Utils.findRequiredViewAsType(source, R.id.lockToolBar, "field 'lockToolBar'", LockToolBar.class);
    target.lockOpenLl = Utils.findRequiredViewAsType(source, R.id.lock_open_ll, "field 'lockOpenLl'", LinearLayout.class);
    target.lockNumberLayout = Utils.findRequiredViewAsType(source, R.id.lock_detail_number, "field 'lockNumberLayout'", FormItemLayout.class);
    target.lockIdentifyLayout = Utils.findRequiredViewAsType(source, R.id.lock_detail_identify, "field 'lockIdentifyLayout'", FormItemLayout.class);
    target.lockLocationTv = Utils.findRequiredViewAsType(source, R.id.lock_detail_location, "field 'lockLocationTv'", TextView.class);
    target.lockLatlonLayout = Utils.findRequiredViewAsType(source, R.id.lock_detail_latlon, "field 'lockLatlonLayout'", FormItemLayout.class);
    target.lockLogLayout = Utils.findRequiredViewAsType(source, R.id.lock_detail_operation_log, "field 'lockLogLayout'", FormItemLayout.class);
    target.lockAliasText = Utils.findRequiredViewAsType(source, R.id.lock_alias, "field 'lockAliasText'", TextView.class);
    // The video player view is bound like any other required view, so the layout must contain it
    // even when no video is shown.
    target.mEZUIPlayer = Utils.findRequiredViewAsType(source, R.id.player_ui, "field 'mEZUIPlayer'", EZUIPlayer.class);
    target.controlView = Utils.findRequiredViewAsType(source, R.id.control_view, "field 'controlView'", LinearLayout.class);
    // These two are looked up without a type, so the fields receive a plain View and no class
    // check is made.
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.lockDetailLv = Utils.findRequiredView(source, R.id.lock_detail_lv, "field 'lockDetailLv'");
    target.openTypeSwitch = Utils.findRequiredViewAsType(source, R.id.lock_open_type_switch, "field 'openTypeSwitch'", ImageView.class);
    target.switchLv = Utils.findRequiredViewAsType(source, R.id.lock_video_switch, "field 'switchLv'", LinearLayout.class);
    target.switchLImg = Utils.findRequiredViewAsType(source, R.id.lock_switch_img, "field 'switchLImg'", ImageView.class);
    target.changeMirrorImg = Utils.findRequiredViewAsType(source, R.id.iv_change_mirror, "field 'changeMirrorImg'", ImageView.class);
    target.voiceImg = Utils.findRequiredViewAsType(source, R.id.iv_voice, "field 'voiceImg'", ImageView.class);
    target.switchLText = Utils.findRequiredViewAsType(source, R.id.lock_switch_text, "field 'switchLText'", TextView.class);
    target.mediaQualityText = Utils.findRequiredViewAsType(source, R.id.iv_media_quality, "field 'mediaQualityText'", TextView.class);
    target.lockVideoQualityLv = Utils.findRequiredViewAsType(source, R.id.lock_video_quality_lv, "field 'lockVideoQualityLv'", LinearLayout.class);
    target.qualityHighTv = Utils.findRequiredViewAsType(source, R.id.iv_media_quality_high, "field 'qualityHighTv'", TextView.class);
    target.qualityNormalTv = Utils.findRequiredViewAsType(source, R.id.iv_media_quality_normal, "field 'qualityNormalTv'", TextView.class);
    target.voiceValueTv = Utils.findRequiredViewAsType(source, R.id.lock_voice_value, "field 'voiceValueTv'", TextView.class);
    target.fullScreenModeTv = Utils.findRequiredViewAsType(source, R.id.lock_full_screen_mode, "field 'fullScreenModeTv'", TextView.class);
    target.lockVideoTitleTv = Utils.findRequiredViewAsType(source, R.id.lock_video_title, "field 'lockVideoTitleTv'", TextView.class);
    target.playerLayout = Utils.findRequiredViewAsType(source, R.id.player_layout, "field 'playerLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Reads the field into a local first, so the views can still be cleared after this object's
    // reference is dropped.
    LockDetailActivity target = this.target;
    // A second unbind call lands here because the target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the activity reference first means this binding no longer keeps the activity alive.
    this.target = null;

    // Every field filled in the constructor is nulled in the same order. Code that touches these
    // views after unbind will meet null. A field added to the constructor needs a matching line
    // here.
    target.mOptionView = null;
    target.lockRippleBackground = null;
    target.lockStatusImg = null;
    target.lockStatusText = null;
    target.lockToolBar = null;
    target.lockOpenLl = null;
    target.lockNumberLayout = null;
    target.lockIdentifyLayout = null;
    target.lockLocationTv = null;
    target.lockLatlonLayout = null;
    target.lockLogLayout = null;
    target.lockAliasText = null;
    target.mEZUIPlayer = null;
    target.controlView = null;
    target.emptyView = null;
    target.lockDetailLv = null;
    target.openTypeSwitch = null;
    target.switchLv = null;
    target.switchLImg = null;
    target.changeMirrorImg = null;
    target.voiceImg = null;
    target.switchLText = null;
    target.mediaQualityText = null;
    target.lockVideoQualityLv = null;
    target.qualityHighTv = null;
    target.qualityNormalTv = null;
    target.voiceValueTv = null;
    target.fullScreenModeTv = null;
    target.lockVideoTitleTv = null;
    target.playerLayout = null;
  }
}

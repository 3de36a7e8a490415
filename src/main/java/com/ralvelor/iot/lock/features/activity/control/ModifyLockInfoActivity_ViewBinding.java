/*
 * Connects ModifyLockInfoActivity's view fields to the views in its layout and disconnects them
 * again. The constructor finds each field's view by ID under a root view and assigns it to the
 * target. ButterKnife's Utils fails the lookup when a required view is missing or has another
 * type. unbind sets every field back to null.
 */
package com.ralvelor.iot.lock.features.activity.control;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvelor.iot.R;
import com.ralvelor.iot.lock.features.view.FormItemLayout;
import com.ralvelor.iot.lock.features.view.LockToolBar;

public class ModifyLockInfoActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. unbind sets it to null, which is how a second unbind call is detected.
   */
  private ModifyLockInfoActivity target;

  /**
   * Uses the window's decor view as the root, so each ID is searched across the whole window
   * content.
   */
  public ModifyLockInfoActivity_ViewBinding(ModifyLockInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The description string passed with each lookup names the field in ButterKnife's error when its
   * view cannot be bound.
   */
  public ModifyLockInfoActivity_ViewBinding(ModifyLockInfoActivity target, View source) {
    this.target = target;

    target.lockToolBar = Utils.findRequiredViewAsType(source, R.id.lockToolBar, "field 'lockToolBar'", LockToolBar.class);
    target.nameLayout = Utils.findRequiredViewAsType(source, R.id.lock_modify_name, "field 'nameLayout'", FormItemLayout.class);
    target.numLayout = Utils.findRequiredViewAsType(source, R.id.lock_modify_num, "field 'numLayout'", FormItemLayout.class);
    target.locationLayout = Utils.findRequiredViewAsType(source, R.id.lock_modify_location, "field 'locationLayout'", FormItemLayout.class);
    target.lonDuEdit = Utils.findRequiredViewAsType(source, R.id.lock_lon_du, "field 'lonDuEdit'", EditText.class);
    target.lonFenEdit = Utils.findRequiredViewAsType(source, R.id.lock_lon_fen, "field 'lonFenEdit'", EditText.class);
    target.lonMiaoEdit = Utils.findRequiredViewAsType(source, R.id.lock_lon_miao, "field 'lonMiaoEdit'", EditText.class);
    target.radioButtonE = Utils.findRequiredViewAsType(source, R.id.radio_E, "field 'radioButtonE'", RadioButton.class);
    target.radioButtonW = Utils.findRequiredViewAsType(source, R.id.radio_W, "field 'radioButtonW'", RadioButton.class);
    target.latDuEdit = Utils.findRequiredViewAsType(source, R.id.lock_lat_du, "field 'latDuEdit'", EditText.class);
    target.latFenEdit = Utils.findRequiredViewAsType(source, R.id.lock_lat_fen, "field 'latFenEdit'", EditText.class);
    target.latMiaoEdit = Utils.findRequiredViewAsType(source, R.id.lock_lat_miao, "field 'latMiaoEdit'", EditText.class);
    target.radioButtonN = Utils.findRequiredViewAsType(source, R.id.radio_N, "field 'radioButtonN'", RadioButton.class);
    target.radioButtonS = Utils.findRequiredViewAsType(source, R.id.radio_S, "field 'radioButtonS'", RadioButton.class);
    target.cityRl = Utils.findRequiredViewAsType(source, R.id.lock_city_rl, "field 'cityRl'", RelativeLayout.class);
    target.cityText = Utils.findRequiredViewAsType(source, R.id.lock_city, "field 'cityText'", TextView.class);
    target.lockSaveText = Utils.findRequiredViewAsType(source, R.id.lock_modify_save, "field 'lockSaveText'", TextView.class);
  }

  @Override
  public void unbind() {
    ModifyLockInfoActivity target = this.target;
    // A second call throws instead of clearing fields of an activity that is no longer held.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases every view reference, so the activity no longer points at its views after
    // unbinding.
    target.lockToolBar = null;
    target.nameLayout = null;
    target.numLayout = null;
    target.locationLayout = null;
    target.lonDuEdit = null;
    target.lonFenEdit = null;
    target.lonMiaoEdit = null;
    target.radioButtonE = null;
    target.radioButtonW = null;
    target.latDuEdit = null;
    target.latFenEdit = null;
    target.latMiaoEdit = null;
    target.radioButtonN = null;
    target.radioButtonS = null;
    target.cityRl = null;
    target.cityText = null;
    target.lockSaveText = null;
  }
}

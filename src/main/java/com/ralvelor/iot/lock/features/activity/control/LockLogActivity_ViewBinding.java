/*
 * Binds LockLogActivity's toolbar and log list from a source view tree by id, and unbind nulls
 * them again. The single-argument form searches the window's decor view. Both views are required,
 * so a missing id or wrong type stops binding.
 */
package com.ralvelor.iot.lock.features.activity.control;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvelor.iot.R;
import com.ralvelor.iot.lock.features.view.LockToolBar;
import com.ralvelor.iot.lock.features.view.RefreshRecycleView;

public class LockLogActivity_ViewBinding implements Unbinder {
  private LockLogActivity target;

  public LockLogActivity_ViewBinding(LockLogActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LockLogActivity_ViewBinding(LockLogActivity target, View source) {
    this.target = target;

    target.lockToolBar = Utils.findRequiredViewAsType(source, R.id.lockToolBar, "field 'lockToolBar'", LockToolBar.class);
    target.logView = Utils.findRequiredViewAsType(source, R.id.logView, "field 'logView'", RefreshRecycleView.class);
  }

  @Override
  public void unbind() {
    LockLogActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes any later unbind throw instead of clearing fields twice.
    this.target = null;

    target.lockToolBar = null;
    target.logView = null;
  }
}

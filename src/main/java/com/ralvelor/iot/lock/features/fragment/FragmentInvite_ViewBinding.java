/*
 * Binds FragmentInvite's toolbar and refresh list from the inflated view and nulls them on unbind;
 * the constructor fails if either view id is missing.
 */
package com.ralvelor.iot.lock.features.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvelor.iot.R;
import com.ralvelor.iot.lock.features.view.LockToolBar;
import com.ralvelor.iot.lock.features.view.RefreshRecycleView;

public class FragmentInvite_ViewBinding implements Unbinder {
  private FragmentInvite target;

  public FragmentInvite_ViewBinding(FragmentInvite target, View source) {
    this.target = target;

    target.lockToolBar = Utils.findRequiredViewAsType(source, R.id.lockToolBar, "field 'lockToolBar'", LockToolBar.class);
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.refreshView, "field 'refreshView'", RefreshRecycleView.class);
  }

  @Override
  public void unbind() {
    FragmentInvite target = this.target;
    // Throwing on a second call means unbind is valid exactly once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lockToolBar = null;
    target.refreshView = null;
  }
}

/*
 * Connects ProcessDetailActivity's netErrorView field to the view with id net_error_view and
 * clears it on unbind. By default the view is looked up in the activity window's decor view, and a
 * binding object can be unbound only once.
 */
package com.syvanix.oa.features.work.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class ProcessDetailActivity_ViewBinding implements Unbinder {
  private ProcessDetailActivity target;

  @UiThread
  public ProcessDetailActivity_ViewBinding(ProcessDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProcessDetailActivity_ViewBinding(ProcessDetailActivity target, View source) {
    this.target = target;

    // A missing net_error_view makes this throw with the field named, so the activity never runs
    // with the field unset.
    target.netErrorView = Utils.findRequiredView(source, R.id.net_error_view, "field 'netErrorView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ProcessDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes a repeated unbind fail the check above instead of touching
    // the activity again.
    this.target = null;

    target.netErrorView = null;
  }
}

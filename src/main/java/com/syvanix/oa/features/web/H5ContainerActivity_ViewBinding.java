/*
 * Connects H5ContainerActivity's netErrorView field to the net_error_view view and releases it
 * again. The one-argument constructor searches the activity's decor view; unbind clears the
 * reference and can run only once per binding object.
 */
package com.syvanix.oa.features.web;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class H5ContainerActivity_ViewBinding implements Unbinder {
  private H5ContainerActivity target;

  @UiThread
  public H5ContainerActivity_ViewBinding(H5ContainerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public H5ContainerActivity_ViewBinding(H5ContainerActivity target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id, naming the field in the message, rather than
    // leaving the field null.
    target.netErrorView = Utils.findRequiredView(source, R.id.net_error_view, "field 'netErrorView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    H5ContainerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the field is cleared, so any later unbind call hits the check
    // above and throws.
    this.target = null;

    target.netErrorView = null;
  }
}

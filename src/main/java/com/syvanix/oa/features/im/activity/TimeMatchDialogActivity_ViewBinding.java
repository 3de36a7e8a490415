/*
 * Binds TimeMatchDialogActivity's tvTimeDate field to the tv_time_data view, which initData then
 * fills, and nulls the field on unbind; the one-argument constructor searches the activity's decor
 * view.
 */
package com.syvanix.oa.features.im.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class TimeMatchDialogActivity_ViewBinding implements Unbinder {
  private TimeMatchDialogActivity target;

  public TimeMatchDialogActivity_ViewBinding(TimeMatchDialogActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TimeMatchDialogActivity_ViewBinding(TimeMatchDialogActivity target, View source) {
    this.target = target;

    target.tvTimeDate = Utils.findRequiredViewAsType(source, R.id.tv_time_data, "field 'tvTimeDate'", TextView.class);
  }

  @Override
  public void unbind() {
    TimeMatchDialogActivity target = this.target;
    // unbind may run only once; target is nulled the first time, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTimeDate = null;
  }
}

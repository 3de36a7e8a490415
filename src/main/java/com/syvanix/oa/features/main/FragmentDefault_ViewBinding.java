/*
 * Binds FragmentDefault's titleTv to the TextView with id title, throwing if the view is missing
 * or of another type. unbind clears it and throws if called a second time.
 */
package com.syvanix.oa.features.main;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class FragmentDefault_ViewBinding implements Unbinder {
  private FragmentDefault target;

  public FragmentDefault_ViewBinding(FragmentDefault target, View source) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentDefault target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
  }
}

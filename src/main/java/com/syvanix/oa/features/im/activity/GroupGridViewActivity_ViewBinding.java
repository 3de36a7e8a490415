/*
 * Connects GroupGridViewActivity's toolbar field to the R.id.toolbar view of a given root, by
 * default the window's decor view, and clears it on unbind. findRequiredViewAsType fails if the
 * view is missing or of another type, and a second unbind throws IllegalStateException.
 */
package com.syvanix.oa.features.im.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;

public class GroupGridViewActivity_ViewBinding implements Unbinder {
  private GroupGridViewActivity target;

  public GroupGridViewActivity_ViewBinding(GroupGridViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupGridViewActivity_ViewBinding(GroupGridViewActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", OAToolBar.class);
  }

  @Override
  public void unbind() {
    GroupGridViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}

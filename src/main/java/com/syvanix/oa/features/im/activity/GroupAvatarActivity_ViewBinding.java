/*
 * Looks up GroupAvatarActivity's toolbar and PhotoView by id in the given source view, assigns
 * them to the activity's fields, and sets both fields back to null on unbind.
 */
package com.syvanix.oa.features.im.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.luck.picture.lib.photoview.PhotoView;
import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;

public class GroupAvatarActivity_ViewBinding implements Unbinder {
  private GroupAvatarActivity target;

  public GroupAvatarActivity_ViewBinding(GroupAvatarActivity target) {
    // Without an explicit source, views are searched from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public GroupAvatarActivity_ViewBinding(GroupAvatarActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", OAToolBar.class);
    target.ivGroupAvatar = Utils.findRequiredViewAsType(source, R.id.iv_groupAvatar, "field 'ivGroupAvatar'", PhotoView.class);
  }

  @Override
  public void unbind() {
    GroupAvatarActivity target = this.target;
    // Unbinding is allowed once; after the target is cleared, any later call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ivGroupAvatar = null;
  }
}

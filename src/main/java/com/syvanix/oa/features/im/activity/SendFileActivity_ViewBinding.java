/*
 * Binds SendFileActivity's tvTitle field to the view with id title and clears that field on
 * unbind; the one-argument constructor looks the view up in the activity's decor view.
 */
package com.syvanix.oa.features.im.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class SendFileActivity_ViewBinding implements Unbinder {
  private SendFileActivity target;

  public SendFileActivity_ViewBinding(SendFileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SendFileActivity_ViewBinding(SendFileActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    SendFileActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}

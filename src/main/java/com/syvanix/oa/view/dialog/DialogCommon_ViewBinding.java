/*
 * Assigns DialogCommon's bound view fields by looking up each resource id in the dialog's decor
 * view, and clears them again on unbind(). ButterKnife.bind(this) in DialogCommon.onCreate uses
 * this class, so binding must run after setContentView.
 */
package com.syvanix.oa.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class DialogCommon_ViewBinding implements Unbinder {
  private DialogCommon target;

  public DialogCommon_ViewBinding(DialogCommon target) {
    this(target, target.getWindow().getDecorView());
  }

  public DialogCommon_ViewBinding(DialogCommon target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or if the view has a different type.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    target.tv_left = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tv_left'", TextView.class);
    target.divider = Utils.findRequiredView(source, R.id.view, "field 'divider'");
  }

  @Override
  public void unbind() {
    DialogCommon target = this.target;
    // A second unbind() throws, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_content = null;
    target.tv_right = null;
    target.tv_left = null;
    target.divider = null;
  }
}

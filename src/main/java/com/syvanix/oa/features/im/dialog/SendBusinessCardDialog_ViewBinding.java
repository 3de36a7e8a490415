/*
 * ButterKnife view binding for SendBusinessCardDialog: it looks up each annotated view by id and
 * assigns it to the dialog's fields, and unbind() sets them back to null.
 */
package com.syvanix.oa.features.im.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class SendBusinessCardDialog_ViewBinding implements Unbinder {
  private SendBusinessCardDialog target;

  public SendBusinessCardDialog_ViewBinding(SendBusinessCardDialog target) {
    // Lookups run against the window's decor view, which holds the layout installed by
    // setContentView, so binding must come after that call.
    this(target, target.getWindow().getDecorView());
  }

  public SendBusinessCardDialog_ViewBinding(SendBusinessCardDialog target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    target.tv_left = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tv_left'", TextView.class);
    target.divider = Utils.findRequiredView(source, R.id.view, "field 'divider'");
  }

  @Override
  public void unbind() {
    SendBusinessCardDialog target = this.target;
    // A second unbind() throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_right = null;
    target.tv_left = null;
    target.divider = null;
  }
}

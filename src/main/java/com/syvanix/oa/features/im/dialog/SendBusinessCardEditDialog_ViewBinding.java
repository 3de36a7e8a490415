/*
 * ButterKnife view binding for SendBusinessCardEditDialog: the constructor finds six views by id,
 * casts the text views and the message field to their types, and writes them into the dialog's
 * package-visible fields. unbind() clears those fields again.
 */
package com.syvanix.oa.features.im.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class SendBusinessCardEditDialog_ViewBinding implements Unbinder {
  private SendBusinessCardEditDialog target;

  public SendBusinessCardEditDialog_ViewBinding(SendBusinessCardEditDialog target) {
    // Lookups use the window's decor view, so this must run after setContentView has installed the
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public SendBusinessCardEditDialog_ViewBinding(SendBusinessCardEditDialog target, View source) {
    this.target = target;

    // If an id is missing or a view has the wrong type, these required lookups throw instead of
    // leaving a null field.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    target.tv_left = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tv_left'", TextView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
    target.messageEdit = Utils.findRequiredViewAsType(source, R.id.edit_message, "field 'messageEdit'", EditText.class);
    target.divider = Utils.findRequiredView(source, R.id.view, "field 'divider'");
  }

  @Override
  public void unbind() {
    SendBusinessCardEditDialog target = this.target;
    // A second unbind() throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_right = null;
    target.tv_left = null;
    target.nameTv = null;
    target.messageEdit = null;
    target.divider = null;
  }
}

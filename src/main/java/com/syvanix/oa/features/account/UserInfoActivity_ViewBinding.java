/*
 * Wires each annotated view field of UserInfoActivity by finding its ID under a root view and
 * casting it to the field's type, then clears them all on unbind. The one-argument constructor
 * uses the activity's decor view as that root. A view that is missing or of the wrong type fails
 * when binding, and the field name in the message points to it.
 */
package com.syvanix.oa.features.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.CircleImageView;
import com.syvanix.oa.view.OAToolBar;

public class UserInfoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between binding and unbind. Clearing it makes a second unbind throw.
   */
  private UserInfoActivity target;

  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserInfoActivity_ViewBinding(UserInfoActivity target, View source) {
    this.target = target;

    // Each lookup is required, so the layout must contain every one of these IDs with a matching
    // view class.
    target.headImage = Utils.findRequiredViewAsType(source, R.id.headImage, "field 'headImage'", CircleImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbarLayout, "field 'toolbarLayout'", LinearLayout.class);
    target.callMailLv = Utils.findRequiredViewAsType(source, R.id.callMail, "field 'callMailLv'", LinearLayout.class);
    target.callChatLv = Utils.findRequiredViewAsType(source, R.id.callChat, "field 'callChatLv'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", OAToolBar.class);
    target.staffName = Utils.findRequiredViewAsType(source, R.id.staff_name, "field 'staffName'", TextView.class);
    target.staffNumber = Utils.findRequiredViewAsType(source, R.id.staff_number, "field 'staffNumber'", TextView.class);
    target.staffRole = Utils.findRequiredViewAsType(source, R.id.staff_role, "field 'staffRole'", TextView.class);
    target.staffDesc = Utils.findRequiredViewAsType(source, R.id.staff_desc, "field 'staffDesc'", TextView.class);
    target.staffEmail = Utils.findRequiredViewAsType(source, R.id.staff_email, "field 'staffEmail'", TextView.class);
    target.staffPhone = Utils.findRequiredViewAsType(source, R.id.staff_phone, "field 'staffPhone'", TextView.class);
    target.workPlace = Utils.findRequiredViewAsType(source, R.id.workPlace, "field 'workPlace'", TextView.class);
    target.workStatus = Utils.findRequiredViewAsType(source, R.id.workstatus, "field 'workStatus'", TextView.class);
    target.imgWorkState = Utils.findRequiredViewAsType(source, R.id.img_work_status, "field 'imgWorkState'", ImageView.class);
    target.lvWorkStateTitle = Utils.findRequiredViewAsType(source, R.id.lv_work_status_title, "field 'lvWorkStateTitle'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    UserInfoActivity target = this.target;
    // Rejects a repeated unbind instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be collected once the activity's view tree is gone.
    // Touching a field after this fails.
    target.headImage = null;
    target.userName = null;
    target.toolbarLayout = null;
    target.callMailLv = null;
    target.callChatLv = null;
    target.toolbar = null;
    target.staffName = null;
    target.staffNumber = null;
    target.staffRole = null;
    target.staffDesc = null;
    target.staffEmail = null;
    target.staffPhone = null;
    target.workPlace = null;
    target.workStatus = null;
    target.imgWorkState = null;
    target.lvWorkStateTitle = null;
  }
}

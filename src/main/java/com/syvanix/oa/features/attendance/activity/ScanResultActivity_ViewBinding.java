/*
 * Binds eleven views of ScanResultActivity by resource id into its package-visible fields and
 * nulls them in unbind. The one-argument constructor uses the window's decor view as the search
 * root, and the other accepts any root. Each lookup is required, so a missing id or a view of
 * another class fails immediately with an exception naming the field.
 */
package com.syvanix.oa.features.attendance.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class ScanResultActivity_ViewBinding implements Unbinder {
  private ScanResultActivity target;

  public ScanResultActivity_ViewBinding(ScanResultActivity target) {
    // Uses the decor view so ids in the title bar and the content area are both found.
    this(target, target.getWindow().getDecorView());
  }

  public ScanResultActivity_ViewBinding(ScanResultActivity target, View source) {
    this.target = target;

    target.signStateTv = Utils.findRequiredViewAsType(source, R.id.tv_sign_state, "field 'signStateTv'", TextView.class);
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'textViewTitle'", TextView.class);
    target.tvComeHome = Utils.findRequiredViewAsType(source, R.id.come_home, "field 'tvComeHome'", TextView.class);
    target.recordRl = Utils.findRequiredViewAsType(source, R.id.rl_record_list, "field 'recordRl'", RelativeLayout.class);
    target.signTimeTv1 = Utils.findRequiredViewAsType(source, R.id.tv_sign_time1, "field 'signTimeTv1'", TextView.class);
    target.signAddTv1 = Utils.findRequiredViewAsType(source, R.id.tv_sign_add1, "field 'signAddTv1'", TextView.class);
    target.signTimeTv2 = Utils.findRequiredViewAsType(source, R.id.tv_sign_time2, "field 'signTimeTv2'", TextView.class);
    target.signAddTv2 = Utils.findRequiredViewAsType(source, R.id.tv_sign_add2, "field 'signAddTv2'", TextView.class);
    // viewSign is a plain View, so the untyped lookup is used and no cast is checked.
    target.viewSign = Utils.findRequiredView(source, R.id.view_sign, "field 'viewSign'");
    target.imgDot1 = Utils.findRequiredViewAsType(source, R.id.img_dot1, "field 'imgDot1'", ImageView.class);
    target.imgDot2 = Utils.findRequiredViewAsType(source, R.id.img_dot2, "field 'imgDot2'", ImageView.class);
  }

  @Override
  public void unbind() {
    ScanResultActivity target = this.target;
    // A binding can be cleared once; because target is nulled next, a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signStateTv = null;
    target.textViewTitle = null;
    target.tvComeHome = null;
    target.recordRl = null;
    target.signTimeTv1 = null;
    target.signAddTv1 = null;
    target.signTimeTv2 = null;
    target.signAddTv2 = null;
    target.viewSign = null;
    target.imgDot1 = null;
    target.imgDot2 = null;
  }
}

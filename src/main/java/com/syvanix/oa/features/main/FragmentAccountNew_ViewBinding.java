/*
 * Binds FragmentAccountNew's view fields for ButterKnife: the constructor looks up each id in the
 * inflated view and assigns it to the matching field. unbind clears the same fields, so the
 * fragment holds no references to views after teardown.
 */
package com.syvanix.oa.features.main;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.CircleImageView;

public class FragmentAccountNew_ViewBinding implements Unbinder {
  private FragmentAccountNew target;

  /**
   * Each lookup throws IllegalStateException naming the field if the id is missing from the view,
   * so a layout without one of these ids fails here rather than later with a null field.
   */
  public FragmentAccountNew_ViewBinding(FragmentAccountNew target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.headImage = Utils.findRequiredViewAsType(source, R.id.headImage, "field 'headImage'", CircleImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.position = Utils.findRequiredViewAsType(source, R.id.position, "field 'position'", TextView.class);
    target.myInfo = Utils.findRequiredViewAsType(source, R.id.myInfo, "field 'myInfo'", LinearLayout.class);
    target.rlChangePwd = Utils.findRequiredViewAsType(source, R.id.rl_change_pwd, "field 'rlChangePwd'", RelativeLayout.class);
    target.rlFeedBack = Utils.findRequiredViewAsType(source, R.id.rl_feed_back, "field 'rlFeedBack'", RelativeLayout.class);
    target.rlAboutUs = Utils.findRequiredViewAsType(source, R.id.rl_about_us, "field 'rlAboutUs'", RelativeLayout.class);
    target.rlMyCard = Utils.findRequiredViewAsType(source, R.id.rl_my_card, "field 'rlMyCard'", RelativeLayout.class);
    target.rlFaceCollect = Utils.findRequiredViewAsType(source, R.id.rl_face_collect, "field 'rlFaceCollect'", RelativeLayout.class);
    target.logoutBtn = Utils.findRequiredViewAsType(source, R.id.logoutBtn, "field 'logoutBtn'", AppCompatButton.class);
    target.tvWorkState = Utils.findRequiredViewAsType(source, R.id.account_work_state, "field 'tvWorkState'", TextView.class);
    target.imgWorkState = Utils.findRequiredViewAsType(source, R.id.img_account_work_state, "field 'imgWorkState'", ImageView.class);
    // Plain lookup without a cast, because this field is typed as View.
    target.workStatusSpaceView = Utils.findRequiredView(source, R.id.work_status_space, "field 'workStatusSpaceView'");
    target.jifenCountTv = Utils.findRequiredViewAsType(source, R.id.tv_jifen_count, "field 'jifenCountTv'", TextView.class);
    target.ruleTv = Utils.findRequiredViewAsType(source, R.id.tv_rule, "field 'ruleTv'", TextView.class);
    target.gxzLv = Utils.findRequiredViewAsType(source, R.id.lv_gxz, "field 'gxzLv'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FragmentAccountNew target = this.target;
    // A second unbind fails here instead of clearing a target that is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped first, so any later unbind hits the check above.
    this.target = null;

    target.refreshLayout = null;
    target.headImage = null;
    target.userName = null;
    target.position = null;
    target.myInfo = null;
    target.rlChangePwd = null;
    target.rlFeedBack = null;
    target.rlAboutUs = null;
    target.rlMyCard = null;
    target.rlFaceCollect = null;
    target.logoutBtn = null;
    target.tvWorkState = null;
    target.imgWorkState = null;
    target.workStatusSpaceView = null;
    target.jifenCountTv = null;
    target.ruleTv = null;
    target.gxzLv = null;
  }
}

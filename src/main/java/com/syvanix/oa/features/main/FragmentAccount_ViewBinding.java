/*
 * Binds the views of the account screen's layout to sixteen fields of a FragmentAccount and later
 * clears them. The constructor finds each view by resource id inside the given root view and casts
 * it to the field's type. unbind then sets the same sixteen fields back to null. Each binding is
 * single-use: create it once the view exists, call unbind when the view is torn down, and a second
 * unbind throws.
 */
package com.syvanix.oa.features.main;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.CircleImageView;

public class FragmentAccount_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the fragment. It becomes null after the first unbind, and that
   * null is what the repeated-call check tests.
   */
  private FragmentAccount target;

  public FragmentAccount_ViewBinding(FragmentAccount target, View source) {
    this.target = target;

    // Every lookup is required. findRequiredViewAsType fails when the id is missing from source or
    // the view is of another class, and its message names the field. A layout change that drops or
    // retypes a view therefore fails here instead of leaving a null field.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
    target.rightBtn = Utils.findRequiredViewAsType(source, R.id.rightBtn, "field 'rightBtn'", ImageView.class);
    target.headImage = Utils.findRequiredViewAsType(source, R.id.headImage, "field 'headImage'", CircleImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.position = Utils.findRequiredViewAsType(source, R.id.position, "field 'position'", TextView.class);
    target.myInfo = Utils.findRequiredViewAsType(source, R.id.myInfo, "field 'myInfo'", LinearLayout.class);
    target.rlMyApplication = Utils.findRequiredViewAsType(source, R.id.rl_my_application, "field 'rlMyApplication'", RelativeLayout.class);
    target.rlMyTodo = Utils.findRequiredViewAsType(source, R.id.rl_my_todo, "field 'rlMyTodo'", RelativeLayout.class);
    target.rlMyDone = Utils.findRequiredViewAsType(source, R.id.rl_my_done, "field 'rlMyDone'", RelativeLayout.class);
    target.rlMyDraft = Utils.findRequiredViewAsType(source, R.id.rl_my_draft, "field 'rlMyDraft'", RelativeLayout.class);
    target.rlMyCard = Utils.findRequiredViewAsType(source, R.id.rl_my_card, "field 'rlMyCard'", RelativeLayout.class);
    target.rlFaceCollect = Utils.findRequiredViewAsType(source, R.id.rl_face_collect, "field 'rlFaceCollect'", RelativeLayout.class);
    // The field and id names differ here: tvProcessCount is bound to the view whose id is count.
    target.tvProcessCount = Utils.findRequiredViewAsType(source, R.id.count, "field 'tvProcessCount'", TextView.class);
    target.tvWorkState = Utils.findRequiredViewAsType(source, R.id.account_work_state, "field 'tvWorkState'", TextView.class);
    target.imgWorkState = Utils.findRequiredViewAsType(source, R.id.img_account_work_state, "field 'imgWorkState'", ImageView.class);
  }

  @Override
  public void unbind() {
    FragmentAccount target = this.target;
    // The target is copied to a local and the member is cleared before the fields, so the fields
    // are still reachable for nulling while any later call already sees null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment let go of its views once its view hierarchy is
    // destroyed. This list must stay in step with the constructor's list.
    target.refreshLayout = null;
    target.toolbar = null;
    target.rightBtn = null;
    target.headImage = null;
    target.userName = null;
    target.position = null;
    target.myInfo = null;
    target.rlMyApplication = null;
    target.rlMyTodo = null;
    target.rlMyDone = null;
    target.rlMyDraft = null;
    target.rlMyCard = null;
    target.rlFaceCollect = null;
    target.tvProcessCount = null;
    target.tvWorkState = null;
    target.imgWorkState = null;
  }
}

/*
 * Connects MailDetailActivity's view fields to the views in its layout and forwards focus changes
 * of the reply field to the activity. Each required view is looked up by id and cast to its field
 * type, and ButterKnife's Utils throws if a view is missing or has another type. unbind() reverses
 * this: it clears every field and detaches the focus listener. It can be called only once, because
 * target is nulled on the first call.
 */
package com.syvanix.oa.features.mail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.features.mailnew.webview.MailWebView;
import com.syvanix.oa.view.CircleImageView;
import com.syvanix.oa.view.ScrollViewNestedHorizontalChild;

/**
 * Assigns MailDetailActivity's annotated view fields and wires the reply field's focus changes to
 * onFocusChange. unbind() clears both.
 */
public class MailDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and unbind uses it to detect a second call.
   */
  private MailDetailActivity target;

  /**
   * The reply field is kept separately so unbind can remove the listener set on it.
   */
  private View viewEtReply;

  /**
   * For an activity, the window's decor view is the root searched for every id.
   */
  public MailDetailActivity_ViewBinding(MailDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MailDetailActivity_ViewBinding(final MailDetailActivity target, View source) {
    this.target = target;

    // Reused only for the reply field, which needs both a typed field and a listener.
    View view;
    target.leftImage = Utils.findRequiredViewAsType(source, R.id.leftImage, "field 'leftImage'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.rightImage = Utils.findRequiredViewAsType(source, R.id.rightImage, "field 'rightImage'", ImageView.class);
    target.rightImage2 = Utils.findRequiredViewAsType(source, R.id.rightImage2, "field 'rightImage2'", ImageView.class);
    target.tvSubject = Utils.findRequiredViewAsType(source, R.id.tv_subject, "field 'tvSubject'", TextView.class);
    target.wvContent = Utils.findRequiredViewAsType(source, R.id.wv_content, "field 'wvContent'", MailWebView.class);
    target.tvContentHint = Utils.findRequiredViewAsType(source, R.id.tv_content_hint, "field 'tvContentHint'", TextView.class);
    target.civ = Utils.findRequiredViewAsType(source, R.id.civ, "field 'civ'", CircleImageView.class);
    target.tvFirstName = Utils.findRequiredViewAsType(source, R.id.tv_first_name, "field 'tvFirstName'", TextView.class);
    target.tvFirstMail = Utils.findRequiredViewAsType(source, R.id.tv_first_mail, "field 'tvFirstMail'", TextView.class);
    target.clNameHead = Utils.findRequiredViewAsType(source, R.id.cl_name_head, "field 'clNameHead'", LinearLayout.class);
    target.detailBtn = Utils.findRequiredViewAsType(source, R.id.detailBtn, "field 'detailBtn'", ImageView.class);
    target.tcvFirst = Utils.findRequiredViewAsType(source, R.id.tcv_first, "field 'tcvFirst'", TextView.class);
    target.hasAttach = Utils.findRequiredViewAsType(source, R.id.hasAttach, "field 'hasAttach'", ImageView.class);
    target.llForward = Utils.findRequiredViewAsType(source, R.id.ll_forward, "field 'llForward'", RelativeLayout.class);
    target.forward = Utils.findRequiredViewAsType(source, R.id.forward, "field 'forward'", LinearLayout.class);
    target.ivForward = Utils.findRequiredViewAsType(source, R.id.iv_forward, "field 'ivForward'", ImageView.class);
    target.civ2 = Utils.findRequiredViewAsType(source, R.id.civ2, "field 'civ2'", CircleImageView.class);
    target.tvReceiverNameDetail = Utils.findRequiredViewAsType(source, R.id.tv_receiver_name_detail, "field 'tvReceiverNameDetail'", TextView.class);
    target.tvCopyNameDetail = Utils.findRequiredViewAsType(source, R.id.tv_copy_name_detail, "field 'tvCopyNameDetail'", TextView.class);
    target.tvBCopyNameDetail = Utils.findRequiredViewAsType(source, R.id.tv_b_copy_name_detail, "field 'tvBCopyNameDetail'", TextView.class);
    target.tvSenderNameDetail = Utils.findRequiredViewAsType(source, R.id.tv_sender_name_detail, "field 'tvSenderNameDetail'", TextView.class);
    target.llNameDetail = Utils.findRequiredViewAsType(source, R.id.ll_name_detail, "field 'llNameDetail'", LinearLayout.class);
    target.rlReplyDetail = Utils.findRequiredViewAsType(source, R.id.rl_reply_detail, "field 'rlReplyDetail'", RelativeLayout.class);
    target.tcvReply = Utils.findRequiredViewAsType(source, R.id.tcv_reply, "field 'tcvReply'", TextView.class);
    target.tvReply = Utils.findRequiredViewAsType(source, R.id.tv_reply, "field 'tvReply'", TextView.class);
    // The reply field is fetched as a plain View first, so the same object can be cast into
    // etReply and also receive the focus listener.
    view = Utils.findRequiredView(source, R.id.et_reply, "field 'etReply' and method 'onFocusChange'");
    target.etReply = Utils.castView(view, R.id.et_reply, "field 'etReply'", EditText.class);
    viewEtReply = view;
    // The anonymous listener captures target and passes on only the has-focus flag, so the
    // activity's onFocusChange never sees which view changed.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p1);
      }
    });
    target.rvAttach = Utils.findRequiredViewAsType(source, R.id.rv_attach, "field 'rvAttach'", RecyclerView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollViewNestedHorizontalChild.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
  }

  @Override
  public void unbind() {
    // The field is copied to a local and nulled before anything else, so a second unbind throws
    // instead of clearing the fields twice.
    MailDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field leaves the activity with no references to the bound views after unbind.
    target.leftImage = null;
    target.title = null;
    target.rightImage = null;
    target.rightImage2 = null;
    target.tvSubject = null;
    target.wvContent = null;
    target.tvContentHint = null;
    target.civ = null;
    target.tvFirstName = null;
    target.tvFirstMail = null;
    target.clNameHead = null;
    target.detailBtn = null;
    target.tcvFirst = null;
    target.hasAttach = null;
    target.llForward = null;
    target.forward = null;
    target.ivForward = null;
    target.civ2 = null;
    target.tvReceiverNameDetail = null;
    target.tvCopyNameDetail = null;
    target.tvBCopyNameDetail = null;
    target.tvSenderNameDetail = null;
    target.llNameDetail = null;
    target.rlReplyDetail = null;
    target.tcvReply = null;
    target.tvReply = null;
    target.etReply = null;
    target.rvAttach = null;
    target.scrollView = null;
    target.tvDate = null;

    // The listener holds the activity through target, so it is removed to release that reference
    // from the EditText.
    viewEtReply.setOnFocusChangeListener(null);
    viewEtReply = null;
  }
}

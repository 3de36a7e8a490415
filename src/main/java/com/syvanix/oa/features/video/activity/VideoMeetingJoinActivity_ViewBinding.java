/*
 * Butter Knife view binding for VideoMeetingJoinActivity: the constructor looks up each view by id
 * in the source view and assigns it to the matching activity field. unbind reverses this by
 * nulling those fields and dropping the target reference, so the activity's views can be released.
 */
package com.syvanix.oa.features.video.activity;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;

public class VideoMeetingJoinActivity_ViewBinding implements Unbinder {
  private VideoMeetingJoinActivity target;

  public VideoMeetingJoinActivity_ViewBinding(VideoMeetingJoinActivity target) {
    // The one-argument form binds against the window's decor view, which contains the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public VideoMeetingJoinActivity_ViewBinding(VideoMeetingJoinActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or wrong view type fails with an exception naming the
    // field, instead of leaving it null.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", OAToolBar.class);
    target.meetNumEdit = Utils.findRequiredViewAsType(source, R.id.edit_meet_num, "field 'meetNumEdit'", EditText.class);
    target.joinBtn = Utils.findRequiredViewAsType(source, R.id.meeting_join_Btn, "field 'joinBtn'", AppCompatButton.class);
    target.searchBtn = Utils.findRequiredViewAsType(source, R.id.btn_meeting_search, "field 'searchBtn'", AppCompatButton.class);
    target.meetingDetailLv = Utils.findRequiredViewAsType(source, R.id.lv_meeting_detail, "field 'meetingDetailLv'", LinearLayout.class);
    target.themeTv = Utils.findRequiredViewAsType(source, R.id.tv_meeting_theme, "field 'themeTv'", TextView.class);
    target.typeTv = Utils.findRequiredViewAsType(source, R.id.tv_meeting_type, "field 'typeTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.tv_meeting_time, "field 'timeTv'", TextView.class);
    target.hostTv = Utils.findRequiredViewAsType(source, R.id.tv_meeting_host, "field 'hostTv'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoMeetingJoinActivity target = this.target;
    // A second unbind finds target already null and throws, so bindings can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.meetNumEdit = null;
    target.joinBtn = null;
    target.searchBtn = null;
    target.meetingDetailLv = null;
    target.themeTv = null;
    target.typeTv = null;
    target.timeTv = null;
    target.hostTv = null;
  }
}

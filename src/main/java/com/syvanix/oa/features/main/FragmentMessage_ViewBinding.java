/*
 * Connects FragmentMessage's fields to the views of its inflated layout and clears them again. The
 * constructor looks up ten views by id and assigns them; unbind nulls each field and drops its
 * reference to the fragment.
 */
package com.syvanix.oa.features.main;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvanix.oa.R;
import com.syvanix.oa.view.CircleImageView;
import com.syvanix.oa.view.DragFloatActionButton;

public class FragmentMessage_ViewBinding implements Unbinder {
  private FragmentMessage target;

  public FragmentMessage_ViewBinding(FragmentMessage target, View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup throw with the field name in the
    // message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.btnAddress = Utils.findRequiredViewAsType(source, R.id.btnAddress, "field 'btnAddress'", ImageView.class);
    // Some ids differ from field names: scan fills btnScan, btn_feed_back fills
    // dragFloatActionButton and rl_to_meet fills toMeetRl.
    target.btnScan = Utils.findRequiredViewAsType(source, R.id.scan, "field 'btnScan'", ImageView.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.dragFloatActionButton = Utils.findRequiredViewAsType(source, R.id.btn_feed_back, "field 'dragFloatActionButton'", DragFloatActionButton.class);
    target.toMeetRl = Utils.findRequiredViewAsType(source, R.id.rl_to_meet, "field 'toMeetRl'", RelativeLayout.class);
    target.toMeetCloseImg = Utils.findRequiredViewAsType(source, R.id.img_to_meet_close, "field 'toMeetCloseImg'", ImageView.class);
    target.imgAccount = Utils.findRequiredViewAsType(source, R.id.img_account, "field 'imgAccount'", CircleImageView.class);
  }

  @Override
  public void unbind() {
    FragmentMessage target = this.target;
    // Calling unbind twice throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.btnAddress = null;
    target.btnScan = null;
    target.search = null;
    target.recyclerView = null;
    target.refreshLayout = null;
    target.dragFloatActionButton = null;
    target.toMeetRl = null;
    target.toMeetCloseImg = null;
    target.imgAccount = null;
  }
}

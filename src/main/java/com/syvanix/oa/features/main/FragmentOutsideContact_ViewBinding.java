/*
 * ButterKnife view binding for FragmentOutsideContact. The constructor finds each required view in
 * the inflated layout by id, casts it to the field's type and assigns it to the fragment. unbind
 * clears the same six fields and the stored target, so the binding can be released only once.
 */
package com.syvanix.oa.features.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvanix.oa.R;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersListView;

public class FragmentOutsideContact_ViewBinding implements Unbinder {
  private FragmentOutsideContact target;

  public FragmentOutsideContact_ViewBinding(FragmentOutsideContact target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view id is absent from the layout or the view has another
    // type. The quoted text names the field in that error.
    target.atMemberListViews = Utils.findRequiredViewAsType(source, R.id.at_member_list_views, "field 'atMemberListViews'", StickyListHeadersListView.class);
    target.letterHintTvs = Utils.findRequiredViewAsType(source, R.id.letter_hint_tvs, "field 'letterHintTvs'", TextView.class);
    target.sidebars = Utils.findRequiredViewAsType(source, R.id.sidebars, "field 'sidebars'", SideBar.class);
    target.outsideLayout = Utils.findRequiredViewAsType(source, R.id.outside_layout, "field 'outsideLayout'", FrameLayout.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    FragmentOutsideContact target = this.target;
    // A second unbind throws, because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.atMemberListViews = null;
    target.letterHintTvs = null;
    target.sidebars = null;
    target.outsideLayout = null;
    target.emptyLayout = null;
    target.refreshLayout = null;
  }
}

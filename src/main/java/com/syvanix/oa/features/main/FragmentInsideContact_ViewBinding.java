/*
 * Fills the fragment's six view fields with views found by id in the inflated layout, and sets
 * those fields back to null on unbind.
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

public class FragmentInsideContact_ViewBinding implements Unbinder {
  private FragmentInsideContact target;

  /**
   * findRequiredViewAsType throws when a view is missing or has the wrong type, so
   * fragment_company must contain all six ids with these types.
   */
  public FragmentInsideContact_ViewBinding(FragmentInsideContact target, View source) {
    this.target = target;

    target.atMemberListViews = Utils.findRequiredViewAsType(source, R.id.at_member_list_views, "field 'atMemberListViews'", StickyListHeadersListView.class);
    target.letterHintTvs = Utils.findRequiredViewAsType(source, R.id.letter_hint_tvs, "field 'letterHintTvs'", TextView.class);
    target.sidebars = Utils.findRequiredViewAsType(source, R.id.sidebars, "field 'sidebars'", SideBar.class);
    target.companyLayout = Utils.findRequiredViewAsType(source, R.id.company_layout, "field 'companyLayout'", FrameLayout.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    FragmentInsideContact target = this.target;
    // A second unbind throws, so FragmentInsideContact has to call unbind exactly once for each
    // bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields are set to null, so any later unbind call
    // fails at the check above.
    this.target = null;

    target.atMemberListViews = null;
    target.letterHintTvs = null;
    target.sidebars = null;
    target.companyLayout = null;
    target.emptyLayout = null;
    target.refreshLayout = null;
  }
}

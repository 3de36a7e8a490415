/*
 * Looks up the RecyclerView and SwipeRefreshLayout by id in the fragment's view and assigns them
 * to its fields, then sets the fields back to null in unbind. Both lookups are required, so a
 * layout missing either id fails when binding. A second unbind throws, because the target is
 * already cleared.
 */
package com.syvanix.oa.features.news.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class FragmentNews_ViewBinding implements Unbinder {
  private FragmentNews target;

  public FragmentNews_ViewBinding(FragmentNews target, View source) {
    this.target = target;

    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    FragmentNews target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleView = null;
    target.refreshLayout = null;
  }
}

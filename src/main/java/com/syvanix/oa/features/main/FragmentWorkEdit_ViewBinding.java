/*
 * Looks up the four FragmentWorkEdit views by id and assigns each to its field, cast to the
 * declared type. ButterKnife's findRequiredViewAsType fails when a view is absent or has another
 * type. unbind nulls those fields and drops the target.
 */
package com.syvanix.oa.features.main;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class FragmentWorkEdit_ViewBinding implements Unbinder {
  private FragmentWorkEdit target;

  public FragmentWorkEdit_ViewBinding(FragmentWorkEdit target, View source) {
    this.target = target;

    target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
    target.mCategoryRecylerView = Utils.findRequiredViewAsType(source, R.id.categoryRecylerView, "field 'mCategoryRecylerView'", RecyclerView.class);
    target.mRecentRecylerView = Utils.findRequiredViewAsType(source, R.id.recentRecylerView, "field 'mRecentRecylerView'", RecyclerView.class);
    target.mCommonTabLayout = Utils.findRequiredViewAsType(source, R.id.commonTabLayout, "field 'mCommonTabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    FragmentWorkEdit target = this.target;
    // A null target means unbind already ran. Clearing the target before the fields makes a repeat
    // call throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoordinatorLayout = null;
    target.mCategoryRecylerView = null;
    target.mRecentRecylerView = null;
    target.mCommonTabLayout = null;
  }
}

/*
 * Looks up the ten FragmentWorkNormal views by id and assigns each to its field, cast to the
 * declared type, with mMyRecylerView cast to FixedRecyclerView. ButterKnife's
 * findRequiredViewAsType fails when a view is absent or has another type. unbind nulls every field
 * and the stored target, so a second call throws IllegalStateException.
 */
package com.syvanix.oa.features.main;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.FixedRecyclerView;

public class FragmentWorkNormal_ViewBinding implements Unbinder {
  private FragmentWorkNormal target;

  public FragmentWorkNormal_ViewBinding(FragmentWorkNormal target, View source) {
    this.target = target;

    // Each lookup is independent, so the binding order need not match the field order.
    target.mMyRecylerView = Utils.findRequiredViewAsType(source, R.id.myRecylerView, "field 'mMyRecylerView'", FixedRecyclerView.class);
    target.mBtnEdit = Utils.findRequiredViewAsType(source, R.id.btnEdit, "field 'mBtnEdit'", TextView.class);
    target.mCategoryRecylerView = Utils.findRequiredViewAsType(source, R.id.categoryRecylerView, "field 'mCategoryRecylerView'", RecyclerView.class);
    target.placeImage = Utils.findRequiredViewAsType(source, R.id.placeImage, "field 'placeImage'", ImageView.class);
    target.placeTitle = Utils.findRequiredViewAsType(source, R.id.placeTitle, "field 'placeTitle'", TextView.class);
    target.placeDesc = Utils.findRequiredViewAsType(source, R.id.placeDesc, "field 'placeDesc'", TextView.class);
    target.btn1 = Utils.findRequiredViewAsType(source, R.id.btn1, "field 'btn1'", TextView.class);
    target.btn2 = Utils.findRequiredViewAsType(source, R.id.btn2, "field 'btn2'", TextView.class);
    target.btnLayout = Utils.findRequiredViewAsType(source, R.id.btnLayout, "field 'btnLayout'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    FragmentWorkNormal target = this.target;
    // A null target means the bindings were already released. It is cleared before the fields so
    // that a repeat call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMyRecylerView = null;
    target.mBtnEdit = null;
    target.mCategoryRecylerView = null;
    target.placeImage = null;
    target.placeTitle = null;
    target.placeDesc = null;
    target.btn1 = null;
    target.btn2 = null;
    target.btnLayout = null;
    target.refreshLayout = null;
  }
}

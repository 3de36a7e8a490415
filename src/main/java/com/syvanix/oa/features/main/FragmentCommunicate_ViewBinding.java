/*
 * Binds FragmentCommunicate's seven @BindView fields to views found by id in the inflated root,
 * and unbind clears them again. Each lookup throws if the id is missing or the view has another
 * type, and the error names the field. The binding is single-use: unbind clears its target
 * reference first, so a second call throws.
 */
package com.syvanix.oa.features.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syvanix.oa.R;
import com.syvanix.oa.view.NoScrollViewPager;

public class FragmentCommunicate_ViewBinding implements Unbinder {
  private FragmentCommunicate target;

  public FragmentCommunicate_ViewBinding(FragmentCommunicate target, View source) {
    this.target = target;

    // The toolbar is bound as a RelativeLayout, but initView casts its layout params to
    // LinearLayout.LayoutParams. Its parent in the layout must therefore be a LinearLayout.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
    target.searchTitle = Utils.findRequiredViewAsType(source, R.id.search_title, "field 'searchTitle'", TextView.class);
    target.callAddressBook = Utils.findRequiredViewAsType(source, R.id.callAddressBook, "field 'callAddressBook'", LinearLayout.class);
    target.xtablayout = Utils.findRequiredViewAsType(source, R.id.xtablayout, "field 'xtablayout'", XTabLayout.class);
    target.searchPager = Utils.findRequiredViewAsType(source, R.id.search_pager, "field 'searchPager'", NoScrollViewPager.class);
    target.commonLayout = Utils.findRequiredViewAsType(source, R.id.common_layout, "field 'commonLayout'", LinearLayout.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FragmentCommunicate target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.searchTitle = null;
    target.callAddressBook = null;
    target.xtablayout = null;
    target.searchPager = null;
    target.commonLayout = null;
    target.emptyLayout = null;
  }
}

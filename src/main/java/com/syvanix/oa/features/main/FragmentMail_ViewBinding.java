/*
 * Connects FragmentMail's annotated fields to the views of its inflated layout and later clears
 * them. The constructor looks up each view by id in source and assigns it to the matching field;
 * unbind nulls every field so the fragment no longer holds on to the views.
 */
package com.syvanix.oa.features.main;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.FixedRecyclerView;

public class FragmentMail_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private FragmentMail target;

  public FragmentMail_ViewBinding(FragmentMail target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name in its message when the id is missing from the
    // layout or the view has another type, so the layout must contain all sixteen ids.
    target.leftBtn = Utils.findRequiredViewAsType(source, R.id.leftBtn, "field 'leftBtn'", ImageView.class);
    target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.cancelBtn, "field 'cancelBtn'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.unReadCount = Utils.findRequiredViewAsType(source, R.id.unReadCount, "field 'unReadCount'", TextView.class);
    target.mailAddress = Utils.findRequiredViewAsType(source, R.id.mailAddress, "field 'mailAddress'", TextView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", LinearLayout.class);
    target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
    target.rightBtn = Utils.findRequiredViewAsType(source, R.id.rightBtn, "field 'rightBtn'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
    target.mailList = Utils.findRequiredViewAsType(source, R.id.mailList, "field 'mailList'", FixedRecyclerView.class);
    target.addNewMail = Utils.findRequiredViewAsType(source, R.id.addNewMail, "field 'addNewMail'", LinearLayout.class);
    target.mailMenu = Utils.findRequiredViewAsType(source, R.id.mailMenu, "field 'mailMenu'", FixedRecyclerView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.mSearchView, "field 'mSearchView'", SearchView.class);
    // The rl_search id fills the rlSearch field.
    target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FragmentMail target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftBtn = null;
    target.cancelBtn = null;
    target.title = null;
    target.unReadCount = null;
    target.mailAddress = null;
    target.titleLayout = null;
    target.title2 = null;
    target.rightBtn = null;
    target.toolbar = null;
    target.mailList = null;
    target.addNewMail = null;
    target.mailMenu = null;
    target.drawerLayout = null;
    target.container = null;
    target.mSearchView = null;
    target.rlSearch = null;
  }
}

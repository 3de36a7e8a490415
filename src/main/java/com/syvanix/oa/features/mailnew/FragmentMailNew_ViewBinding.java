/*
 * Binds FragmentMailNew's toolbar, list, drawer, container and search views to its layout, on top
 * of the bindings made by FragmentMail_ViewBinding. The constructor calls super first, so the
 * superclass's fields are bound before these. unbind clears this class's fields and calls
 * super.unbind last, reversing that order. Each lookup is by id in source with a cast to the
 * field's type, and it fails at bind time if the view is absent or of another type.
 */
package com.syvanix.oa.features.mailnew;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.features.main.FragmentMail_ViewBinding;
import com.syvanix.oa.view.FixedRecyclerView;

public class FragmentMailNew_ViewBinding extends FragmentMail_ViewBinding {
  /**
   * Holds its own reference to the target, typed as FragmentMailNew, apart from the superclass's
   * reference, so this class can reach the subclass's fields.
   */
  private FragmentMailNew target;

  public FragmentMailNew_ViewBinding(FragmentMailNew target, View source) {
    super(target, source);

    this.target = target;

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
    // The layout id rl_search feeds the rlSearch field; the message string names the field, not
    // the id.
    target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FragmentMailNew target = this.target;
    // A second unbind throws here before super.unbind runs, so neither this class's nor the
    // superclass's fields are cleared twice.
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

    super.unbind();
  }
}

/*
 * Fills CompanyStructureActivity's view fields by looking up each resource id in a given root view
 * and casting the result to the field's type, then clears them on unbind. The one-argument
 * constructor uses the activity window's decor view as that root. unbind may run only once; a
 * second call throws IllegalStateException because target is already null.
 */
package com.syvanix.oa.features.addressbook;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersListView;

public class CompanyStructureActivity_ViewBinding implements Unbinder {
  private CompanyStructureActivity target;

  public CompanyStructureActivity_ViewBinding(CompanyStructureActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CompanyStructureActivity_ViewBinding(CompanyStructureActivity target, View source) {
    this.target = target;

    // Each lookup throws if source lacks the id or the view has another type; the quoted field
    // name appears in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", OAToolBar.class);
    target.btnVoice = Utils.findRequiredViewAsType(source, R.id.btnVoice, "field 'btnVoice'", ImageView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.mSearchView, "field 'mSearchView'", SearchView.class);
    target.rvMember = Utils.findRequiredViewAsType(source, R.id.rv_member, "field 'rvMember'", RecyclerView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.at_member_list_view, "field 'mListView'", StickyListHeadersListView.class);
    target.letterHintTv = Utils.findRequiredViewAsType(source, R.id.letter_hint_tv, "field 'letterHintTv'", TextView.class);
    target.sidebar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'sidebar'", SideBar.class);
    target.flSearch = Utils.findRequiredViewAsType(source, R.id.fl_search, "field 'flSearch'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    CompanyStructureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields makes a repeated unbind fail at once instead of
    // clearing the activity again.
    this.target = null;

    target.toolbar = null;
    target.btnVoice = null;
    target.mSearchView = null;
    target.rvMember = null;
    target.mListView = null;
    target.letterHintTv = null;
    target.sidebar = null;
    target.flSearch = null;
  }
}

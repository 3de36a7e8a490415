/*
 * Connects each annotated view field of AddressBookActivity to its view in a given tree, using the
 * window's decor view when no tree is passed. A missing or mistyped view makes
 * Utils.findRequiredViewAsType fail when the binding is made. unbind sets the same fields back to
 * null and works once only.
 */
package com.syvanix.oa.features.addressbook;

import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersListView;

public class AddressBookActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind call then throws.
   */
  private AddressBookActivity target;

  public AddressBookActivity_ViewBinding(AddressBookActivity target) {
    // Decor view covers the whole window, so every id in the activity layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  public AddressBookActivity_ViewBinding(AddressBookActivity target, View source) {
    this.target = target;

    // Each description names the field so a failed lookup says which one broke.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", OAToolBar.class);
    target.btnVoice = Utils.findRequiredViewAsType(source, R.id.btnVoice, "field 'btnVoice'", ImageView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.mSearchView, "field 'mSearchView'", SearchView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.at_member_list_view, "field 'mListView'", StickyListHeadersListView.class);
    target.letterHintTv = Utils.findRequiredViewAsType(source, R.id.letter_hint_tv, "field 'letterHintTv'", TextView.class);
    target.sidebar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'sidebar'", SideBar.class);
    target.myGroup = Utils.findRequiredViewAsType(source, R.id.myGroup, "field 'myGroup'", LinearLayout.class);
    target.groupTitile = Utils.findRequiredViewAsType(source, R.id.groupTitile, "field 'groupTitile'", TextView.class);
    target.tvNodataTip = Utils.findRequiredViewAsType(source, R.id.tv_search_nodata_tip, "field 'tvNodataTip'", TextView.class);
  }

  @Override
  public void unbind() {
    AddressBookActivity target = this.target;
    // Guards against double unbinding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.btnVoice = null;
    target.mSearchView = null;
    target.mListView = null;
    target.letterHintTv = null;
    target.sidebar = null;
    target.myGroup = null;
    target.groupTitile = null;
    target.tvNodataTip = null;
  }
}

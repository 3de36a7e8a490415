/*
 * Copies the activity's seven bound views from an inflated view tree into its fields and clears
 * them again on unbind. Each lookup goes through Utils.findRequiredViewAsType, which throws an
 * exception naming the field when the id is absent or the view has the wrong type. A layout
 * missing any of these views therefore stops binding in the constructor.
 */
package com.syvanix.oa.features.addressbook;

import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersListView;

public class JsAddressBookActivity_ViewBinding implements Unbinder {
    private JsAddressBookActivity target;

    /**
     * Searches from the window's decor view, so the content layout has to be set before this runs.
     */
    public JsAddressBookActivity_ViewBinding(JsAddressBookActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public JsAddressBookActivity_ViewBinding(JsAddressBookActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", OAToolBar.class);
        target.btnVoice = Utils.findRequiredViewAsType(source, R.id.btnVoice, "field 'btnVoice'", ImageView.class);
        target.mSearchView = Utils.findRequiredViewAsType(source, R.id.mSearchView, "field 'mSearchView'", SearchView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.at_member_list_view, "field 'mListView'", StickyListHeadersListView.class);
        target.letterHintTv = Utils.findRequiredViewAsType(source, R.id.letter_hint_tv, "field 'letterHintTv'", TextView.class);
        target.sidebar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'sidebar'", SideBar.class);
        target.tvNoDataTip = Utils.findRequiredViewAsType(source, R.id.tv_search_nodata_tip, "field 'tvNoDataTip'", TextView.class);
    }

    @Override
    public void unbind() {
        JsAddressBookActivity target = this.target;
        // A second unbind throws instead of doing nothing, because the first call sets target to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.btnVoice = null;
        target.mSearchView = null;
        target.mListView = null;
        target.letterHintTv = null;
        target.sidebar = null;
        target.tvNoDataTip = null;

    }
}

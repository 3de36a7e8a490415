/*
 * Binds five views from CreateNewChatActivity's layout into its fields, and clears them again
 * later. Either constructor finds each view by id under a root view. The one-argument form uses
 * the window's decor view as that root. unbind nulls the same fields and may run only once.
 */
package com.syvanix.oa.features.share;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersListView;

public class CreateNewChatActivity_ViewBinding implements Unbinder {
    private CreateNewChatActivity target;

    public CreateNewChatActivity_ViewBinding(CreateNewChatActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup fails at once if the id is missing or the view has another type; the quoted
     * string names the field in that error.
     */
    public CreateNewChatActivity_ViewBinding(CreateNewChatActivity target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.rightTxt, "field 'tvRight'", TextView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.at_member_list_view, "field 'mListView'", StickyListHeadersListView.class);
        target.sidebar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'sidebar'", SideBar.class);
        target.letterHintTv = Utils.findRequiredViewAsType(source, R.id.letter_hint_tv, "field 'letterHintTv'", TextView.class);
    }

    @Override
    public void unbind() {
        CreateNewChatActivity target = this.target;
        // A second unbind throws here, because the first one already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvRight = null;
        target.mListView = null;
        target.sidebar = null;
        target.letterHintTv = null;
    }
}

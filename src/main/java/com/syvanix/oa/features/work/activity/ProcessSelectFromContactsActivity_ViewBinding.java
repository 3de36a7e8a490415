/*
 * ButterKnife-style binder that, when constructed, looks up five views of
 * ProcessSelectFromContactsActivity by id and assigns them to its fields. On unbind it nulls those
 * fields, so the activity no longer holds the views. The one-argument constructor binds against
 * the activity's decor view, and unbind may be called only once.
 */
package com.syvanix.oa.features.work.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersListView;

public class ProcessSelectFromContactsActivity_ViewBinding implements Unbinder {
    private ProcessSelectFromContactsActivity target;

    public ProcessSelectFromContactsActivity_ViewBinding(ProcessSelectFromContactsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ProcessSelectFromContactsActivity_ViewBinding(ProcessSelectFromContactsActivity target, View source) {
        this.target = target;

        // Each lookup throws, naming the quoted field, if the id is missing from source or the
        // view is not of the given class, so a layout mismatch shows up at bind time.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.rightTxt, "field 'tvRight'", TextView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.at_member_list_view, "field 'mListView'", StickyListHeadersListView.class);
        target.sidebar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'sidebar'", SideBar.class);
        target.letterHintTv = Utils.findRequiredViewAsType(source, R.id.letter_hint_tv, "field 'letterHintTv'", TextView.class);
    }

    @Override
    public void unbind() {
        ProcessSelectFromContactsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvRight = null;
        target.mListView = null;
        target.sidebar = null;
        target.letterHintTv = null;
    }
}

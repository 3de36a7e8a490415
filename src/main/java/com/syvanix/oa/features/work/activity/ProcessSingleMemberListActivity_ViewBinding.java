/*
 * Binds the title TextView of ProcessSingleMemberListActivity by id when constructed and clears it
 * on unbind. The one-argument constructor searches the activity's decor view.
 */
package com.syvanix.oa.features.work.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class ProcessSingleMemberListActivity_ViewBinding implements Unbinder {
    private ProcessSingleMemberListActivity target;

    public ProcessSingleMemberListActivity_ViewBinding(ProcessSingleMemberListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ProcessSingleMemberListActivity_ViewBinding(ProcessSingleMemberListActivity target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        ProcessSingleMemberListActivity target = this.target;
        // A second unbind throws, because target was set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
    }
}

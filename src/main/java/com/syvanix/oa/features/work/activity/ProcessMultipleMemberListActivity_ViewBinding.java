/*
 * Binds the title and right-button text views of ProcessMultipleMemberListActivity from a root
 * view, which defaults to the window's decor view; each lookup fails if the view is missing or of
 * another type, and unbind clears both fields.
 */
package com.syvanix.oa.features.work.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class ProcessMultipleMemberListActivity_ViewBinding implements Unbinder {
    private ProcessMultipleMemberListActivity target;

    public ProcessMultipleMemberListActivity_ViewBinding(ProcessMultipleMemberListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ProcessMultipleMemberListActivity_ViewBinding(ProcessMultipleMemberListActivity target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.rightTxt, "field 'tvRight'", TextView.class);
    }

    @Override
    public void unbind() {
        ProcessMultipleMemberListActivity target = this.target;
        // A second unbind throws, since the first one cleared the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvRight = null;
    }
}

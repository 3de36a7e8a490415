/*
 * Looks up three views of GenH5Activity by id and assigns them to its fields, then clears those
 * fields again on unbind.
 */
package com.syvanix.oa.features.main.gen;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;

public class GenH5Activity_ViewBinding implements Unbinder {
    private GenH5Activity target;

    public GenH5Activity_ViewBinding(GenH5Activity target) {
        // Without an explicit root, the lookups search the activity window's whole decor view.
        this(target, target.getWindow().getDecorView());
    }

    public GenH5Activity_ViewBinding(GenH5Activity target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing and names the field in the message; the
        // typed variants also check the view's class.
        target.backFragment = Utils.findRequiredViewAsType(source, R.id.leftBtn, "field 'backFragment'", FrameLayout.class);
        target.mOAToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mOAToolBar'", OAToolBar.class);
        target.netErrorView = Utils.findRequiredView(source, R.id.net_error_view, "field 'netErrorView'");
    }

    @Override
    public void unbind() {
        GenH5Activity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is nulled before the fields are cleared, so a second unbind fails the check
        // above and throws.
        this.target = null;

        target.backFragment = null;
        target.mOAToolBar = null;
        target.netErrorView = null;
    }
}

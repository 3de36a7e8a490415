/*
 * Binds the toolbar, its two text buttons and the left image found under the given root view to
 * FragmentWork's fields, and unbind clears them again.
 */
package com.syvanix.oa.features.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class FragmentWork_ViewBinding implements Unbinder {
    private FragmentWork target;

    public FragmentWork_ViewBinding(FragmentWork target, View source) {
        this.target = target;

        // Each lookup throws at bind time if the id is absent from the view tree or the view has a
        // different type.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
        target.leftBtn = Utils.findRequiredViewAsType(source, R.id.leftBtn, "field 'leftBtn'", TextView.class);
        target.rightBtn = Utils.findRequiredViewAsType(source, R.id.rightBtn, "field 'rightBtn'", TextView.class);
        target.leftImage = Utils.findRequiredViewAsType(source, R.id.leftImage, "field 'leftImage'", ImageView.class);
    }

    @Override
    public void unbind() {
        FragmentWork target = this.target;
        // Clearing target below makes any later unbind call fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.leftBtn = null;
        target.rightBtn = null;
        target.leftImage = null;
    }
}

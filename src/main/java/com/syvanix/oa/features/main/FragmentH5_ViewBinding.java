/*
 * Fills FragmentH5's back button container, toolbar and network-error view from the inflated
 * layout, and nulls them on unbind.
 */
package com.syvanix.oa.features.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;

public class FragmentH5_ViewBinding implements Unbinder {
	private FragmentH5 target;

	@UiThread
	public FragmentH5_ViewBinding(FragmentH5 target, View source) {
		this.target = target;

		target.backFragment = Utils.findRequiredViewAsType(source, R.id.leftBtn, "field 'backFragment'", FrameLayout.class);
		target.mOAToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mOAToolBar'", OAToolBar.class);
		// This one uses findRequiredView with no cast, so noNetView is typed only as View. It
		// still fails if the id is missing.
		target.noNetView = Utils.findRequiredView(source, R.id.net_error_view, "field 'noNetView'");
	}

	@Override
	@CallSuper
	public void unbind() {
		FragmentH5 target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// A second unbind finds target null and throws.
		this.target = null;

		target.backFragment = null;
		target.mOAToolBar = null;
		target.noNetView = null;
	}
}

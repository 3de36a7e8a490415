/*
 * Links FragmentFrameWork's three annotated view fields to the views whose ids they name, and
 * clears those fields again on unbind.
 */
package com.syvanix.oa.features.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvanix.oa.R;

public class FragmentFrameWork_ViewBinding implements Unbinder {
	private FragmentFrameWork target;

	@UiThread
	public FragmentFrameWork_ViewBinding(FragmentFrameWork target, View source) {
		this.target = target;

		// findRequiredViewAsType throws if the id is missing from the layout or the view is of
		// another type, so the layout must contain all three views.
		target.rvMember = Utils.findRequiredViewAsType(source, R.id.rv_member, "field 'rvMember'", RecyclerView.class);
		target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
		target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		FragmentFrameWork target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// The target is cleared before the fields, so a second unbind reaches the exception above.
		this.target = null;

		target.rvMember = null;
		target.emptyLayout = null;
		target.refreshLayout = null;
	}
}

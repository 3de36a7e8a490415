/*
 * Links FragmentGroup's list, empty-layout and refresh-layout fields to their views by id, and
 * nulls them on unbind.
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

public class FragmentGroup_ViewBinding implements Unbinder {
	private FragmentGroup target;

	@UiThread
	public FragmentGroup_ViewBinding(FragmentGroup target, View source) {
		this.target = target;

		// The lookup throws when a view is absent or not of the requested class, so
		// fragment_contact must provide all three ids.
		target.rvMember = Utils.findRequiredViewAsType(source, R.id.rv_member, "field 'rvMember'", RecyclerView.class);
		target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
		target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		FragmentGroup target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Clearing target first makes any repeat unbind throw instead of silently passing.
		this.target = null;

		target.rvMember = null;
		target.emptyLayout = null;
		target.refreshLayout = null;
	}
}

/*
 * Fills the sixteen view fields of FragmentHome from the inflated layout, and sets each of them
 * back to null on unbind. Each lookup is required, so the home layout must contain every id listed
 * here or construction fails.
 */
package com.syvanix.oa.features.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.mtjsoft.www.gridpager.GridPager;

import com.haibin.calendarview.CalendarView;
import com.sunfusheng.marqueeview.MarqueeView;
import com.syvanix.oa.R;
import com.syvanix.oa.view.MyScrollView;
import com.syvanix.oa.view.VpSwipeRefreshLayout;
import com.syvanix.oa.view.ZGBanner;

public class FragmentHome_ViewBinding implements Unbinder {
	private FragmentHome target;

	@UiThread
	public FragmentHome_ViewBinding(FragmentHome target, View source) {
		this.target = target;

		target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", VpSwipeRefreshLayout.class);
		target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", ZGBanner.class);
		// lineView and toolbarBg are bound as plain View with no type check. The other fields are
		// cast to the class given.
		target.lineView = Utils.findRequiredView(source, R.id.home_search_line, "field 'lineView'");
		target.callAddressBook = Utils.findRequiredViewAsType(source, R.id.callAddressBook, "field 'callAddressBook'", LinearLayout.class);
		target.searchTitle = Utils.findRequiredViewAsType(source, R.id.searchTitle, "field 'searchTitle'", RelativeLayout.class);
		target.toolbarBg = Utils.findRequiredView(source, R.id.toolbarBg, "field 'toolbarBg'");
		// Some field names do not match their ids: gridPager uses app_gridpager, imgRightBtn uses
		// rightBtn, marqueeView uses tv_banner and addNewLv uses addNew. Renaming either side
		// means changing this binding too.
		target.gridPager = Utils.findRequiredViewAsType(source, R.id.app_gridpager, "field 'gridPager'", GridPager.class);
		target.moreNews = Utils.findRequiredViewAsType(source, R.id.moreNews, "field 'moreNews'", TextView.class);
		target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", CalendarView.class);
		target.scheduleLayout = Utils.findRequiredViewAsType(source, R.id.scheduleLayout, "field 'scheduleLayout'", LinearLayout.class);
		target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", MyScrollView.class);
		target.calendarTxt = Utils.findRequiredViewAsType(source, R.id.calendarTxt, "field 'calendarTxt'", TextView.class);
		target.imgRightBtn = Utils.findRequiredViewAsType(source, R.id.rightBtn, "field 'imgRightBtn'", ImageView.class);
		target.marqueeView = Utils.findRequiredViewAsType(source, R.id.tv_banner, "field 'marqueeView'", MarqueeView.class);
		target.addNewLv = Utils.findRequiredViewAsType(source, R.id.addNew, "field 'addNewLv'", LinearLayout.class);
		target.rlNews = Utils.findRequiredViewAsType(source, R.id.rl_news, "field 'rlNews'", RelativeLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		FragmentHome target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Clearing target before the fields makes a repeated unbind throw the exception above.
		this.target = null;

		// The sixteen fields cleared here must match the sixteen assigned in the constructor. Any
		// field added there must also be nulled here.
		target.refreshLayout = null;
		target.banner = null;
		target.lineView = null;
		target.callAddressBook = null;
		target.searchTitle = null;
		target.toolbarBg = null;
		target.gridPager = null;
		target.moreNews = null;
		target.calendarView = null;
		target.scheduleLayout = null;
		target.scrollView = null;
		target.calendarTxt = null;
		target.imgRightBtn = null;
		target.marqueeView = null;
		target.addNewLv = null;
		target.rlNews = null;
	}
}

/*
 * Shows one day's attendance. The status badge comes from extra_status, and extra_date serves both
 * as the heading and as the query key for that day's sign-in and leave records. The app grid lists
 * the apps under the menuId menu, and tapping one opens it through WorkHelper. The presenter
 * requests both data sets in initData and hands the results back through loadDetail and
 * loadComponent.
 */
package com.syvanix.oa.features.attendance.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.api.response.AppMenusResponse;
import com.syvanix.oa.api.response.SignDayDetailBean;
import com.syvanix.oa.features.attendance.adapter.AttendanceLeaveAdapter;
import com.syvanix.oa.features.attendance.adapter.AttendanceSignInAdapter;
import com.syvanix.oa.features.attendance.presenter.AttendanceDetailPresenter;
import com.syvanix.oa.features.main.adapter.TopAppAdapter;
import com.syvanix.oa.features.main.helper.WorkHelper;
import com.syvanix.oa.view.OAToolBar;

import java.util.List;

/**
 * 考勤详情：extra_date 一天的打卡记录与请假记录，extra_status 为该天的考勤状态（无则正常），
 * 下方是考勤菜单（menuId）下的应用，如补卡、请假。
 */
public class AttendanceDetailActivity extends BaseActivity<AttendanceDetailPresenter> {
    private AttendanceSignInAdapter signInAdapter;
    private AttendanceLeaveAdapter leaveAdapter;
    private TopAppAdapter componentAdapter;

    @Override
    protected int contentLayout() {
        return R.layout.activity_attendance_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        OAToolBar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("考勤详情").setOnLeftListener(this::finish);
        ((TextView) findViewById(R.id.tv_date)).setText(getIntent().getStringExtra("extra_date"));
        String status = getIntent().getStringExtra("extra_status");
        TextView tvStatus = findViewById(R.id.tv_status);
        // Null or empty status means "正常" with a green badge; any other text is shown as is on a
        // yellow badge.
        tvStatus.setText(TextUtils.isEmpty(status) ? "正常" : status);
        tvStatus.setBackgroundResource(TextUtils.isEmpty(status) ? R.drawable.bg_tv_round_green : R.drawable.bg_tv_round_yellow);

        signInAdapter = new AttendanceSignInAdapter();
        leaveAdapter = new AttendanceLeaveAdapter();
        componentAdapter = new TopAppAdapter();
        bind(R.id.rv_sign_in, new LinearLayoutManager(this)).setAdapter(signInAdapter);
        bind(R.id.rv_leave, new LinearLayoutManager(this)).setAdapter(leaveAdapter);
        // App entries are laid out four per row.
        bind(R.id.rv_component, new GridLayoutManager(this, 4)).setAdapter(componentAdapter);
    }

    /**
     * Nested scrolling is disabled, so these lists do not scroll on their own inside the page.
     */
    private RecyclerView bind(int id, RecyclerView.LayoutManager layoutManager) {
        RecyclerView recyclerView = findViewById(id);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        return recyclerView;
    }

    @Override
    protected void initEvent() {
        // The item is looked up by position in the adapter's current data.
        componentAdapter.setOnItemClickListener((adapter, view, position) ->
                WorkHelper.openApp(this, componentAdapter.getItem(position)));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The same extra_date shown in the heading is sent as the query; a missing extra is passed
        // on as null.
        getP().getAttendanceRecords(getIntent().getStringExtra("extra_date"));
        // A missing menuId defaults to 0. It is wrapped in a one-element array because
        // getComponent takes several ids.
        getP().getComponent(new int[]{getIntent().getIntExtra("menuId", 0)});
    }

    public void loadDetail(SignDayDetailBean detail) {
        // The bean's lists are handed straight to the adapters.
        signInAdapter.setNewData(detail.getAttDayDetails());
        leaveAdapter.setNewData(detail.getAttendanceLeaves());
    }

    public void loadComponent(List<AppMenusResponse> list) {
        componentAdapter.setNewData(list);
    }

    @Override
    public AttendanceDetailPresenter newP() {
        return new AttendanceDetailPresenter();
    }
}

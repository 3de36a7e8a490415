/*
 * Shows the unlock log of one device as a refreshable list. initData reads the device name and
 * alias from the intent, sets the title and starts a refresh. The refresh listener asks the
 * presenter for log entries, and the presenter then answers through refreshLogData on success or
 * netErrorLog on failure. Both callbacks end the refresh state and show an empty or network-error
 * view when needed.
 */
package com.ralvelor.iot.lock.features.activity.control;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.ralvelor.base.ui.BaseActivity;
import com.ralvelor.base.view.recyclerDivider.HorizontalDividerItemDecoration;
import com.ralvelor.iot.R;
import com.ralvelor.iot.lock.entity.response.LogEntity;
import com.ralvelor.iot.lock.features.activity.present.LockLogPresenter;
import com.ralvelor.iot.lock.features.adapter.LockLogAdapter;
import com.ralvelor.iot.lock.features.view.LockToolBar;
import com.ralvelor.iot.lock.features.view.RefreshRecycleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 锁的操作记录
 */

public class LockLogActivity extends BaseActivity<LockLogPresenter> {

  @BindView(R.id.lockToolBar) LockToolBar lockToolBar;

  @BindView(R.id.logView) RefreshRecycleView logView;



  /**
   * Backs the adapter. It is replaced by whatever list refreshLogData receives, so it can be the
   * presenter's own list and not a copy.
   */
  private List<LogEntity.ListBean> mLogList = new ArrayList<>();
  private LockLogAdapter mLogAdapter;
  /**
   * Set in initData from the intent and sent with every refresh request; it is null until initData
   * runs.
   */
  private String mDeviceName;


  @Override protected int contentLayout() {
    return R.layout.activity_lock_log;
  }

  @Override protected void initView(Bundle savedInstanceState) {
    mLogAdapter = new LockLogAdapter(mLogList);
    // Adds a fixed header above the log rows; it stays visible even when the list is empty.
    mLogAdapter.addHeaderView(View.inflate(this,R.layout.header_lock_log,null));
    logView.bindAdapter(mLogAdapter).addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
        .color(getResources().getColor(R.color.lock_line))
        .size(1)
        .build()).setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
      @Override public void onLoadMore(RefreshLayout refreshLayout) {

      }

      @Override public void onRefresh(RefreshLayout refreshLayout) {
        // Every pull-to-refresh sends the same fixed type, page and size arguments together with
        // the current device name.
        getP().getLogList("openLog",mDeviceName,1,10);
      }
    });
  }

  @Override protected void initData(Bundle savedInstanceState) {
    mDeviceName = getIntent().getStringExtra("deviceName");
    String alias = getIntent().getStringExtra("alias");

    lockToolBar.setTitle(alias);
    // Called after mDeviceName is assigned, so the automatic first refresh sends the device name
    // taken from the intent.
    logView.autoRefresh();
  }

  public void refreshLogData(List<LogEntity.ListBean> list){
    // A null result becomes an empty list, so the adapter never receives null and the empty-state
    // check below is reached.
    mLogList = list == null ? new ArrayList<>() : list;
    mLogAdapter.setNewData(mLogList);
    logView.finishRefresh();
    // Closes any loading indicator and ends the refresh. An empty result, as in a device with no
    // records, switches the view to the no-unlock-records state.
    dismissLoading();
    if (mLogList == null || mLogList.isEmpty()){
      logView.toggleEmptyType(RefreshRecycleView.StateType.TYPE_LIST_NULL, "", "暂无开锁记录");
    }
  }

  public void netErrorLog() {
    // Clears the list in place. If that list came from refreshLogData, the caller's list is
    // emptied too.
    mLogList.clear();
    mLogAdapter.setNewData(mLogList);
    logView.finishRefresh();
    logView.toggleEmptyType(RefreshRecycleView.StateType.TYPE_NET_ERROR);
  }

  @Override protected void initEvent() {
    lockToolBar.setOnCloseListenser(v -> finish());
  }

  @Override public LockLogPresenter newP() {
    return new LockLogPresenter();
  }

  @Override public boolean isUseButterknife() {
    return true;
  }

  @Override public boolean swipeBackEnable() {
    return true;
  }
}

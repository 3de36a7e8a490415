/*
 * Shows an operation log for the devices named in the intent's "deviceNames" extra, filtered by a
 * date range from two form fields and an unlock type from a picker. A second record list can share
 * the screen, but the menu never switches to it. Pull-to-refresh and the commit button turn the
 * form dates into range strings with initDate, then call the presenter. The public refresh and
 * netError methods take the results into the adapters and empty states. The type filter runs
 * locally over mLogList, so a type change needs no new request. initData's initOptionData uses
 * mOptionPicker, so initView must have run first.
 */
package com.ralvelor.iot.lock.features.activity.option;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.ljy.devring.other.toast.RingToast;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.ralvelor.base.ui.BaseActivity;
import com.ralvelor.base.utils.ListUtils;
import com.ralvelor.base.view.recyclerDivider.HorizontalDividerItemDecoration;
import com.ralvelor.iot.R;
import com.ralvelor.iot.lock.entity.bean.LogOptionTypeBean;
import com.ralvelor.iot.lock.entity.response.LogEntity;
import com.ralvelor.iot.lock.entity.response.MutiLogEntity;
import com.ralvelor.iot.lock.features.activity.present.LogPresenter;
import com.ralvelor.iot.lock.features.adapter.LogAdapter;
import com.ralvelor.iot.lock.features.adapter.RecordAdapter;
import com.ralvelor.iot.lock.features.view.FormItemLayout;
import com.ralvelor.iot.lock.features.view.LockToolBar;
import com.ralvelor.iot.lock.features.view.PickerHelper;
import com.ralvelor.iot.lock.features.view.RefreshRecycleView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LogActivity extends BaseActivity<LogPresenter> {

    @BindView(R.id.lockToolBar)
    LockToolBar lockToolBar;
    @BindView(R.id.logView)
    RefreshRecycleView logView;
    @BindView(R.id.recordView)
    RefreshRecycleView recordView;
    @BindView(R.id.start)
    FormItemLayout mStart;
    @BindView(R.id.end)
    FormItemLayout mEnd;
    @BindView(R.id.type)
    FormItemLayout mType;

    /**
     * Header view inflated once in initView and added above the log rows; logTotalTv inside it
     * shows the count of filtered rows.
     */
    private View logTotalView;
    TextView logTotalTv;
    /**
     * 0 makes onViewClicked query the operation log, any other value the record list; the log menu
     * entry resets it to 0.
     */
    int currentPage = 0;

    private LogAdapter mLogAdapter;
    /**
     * Unfiltered result of the last log query; the adapter receives the filtered list, and the
     * type picker filters this list again.
     */
    private List<MutiLogEntity.ListBean> mLogList = new ArrayList<>();

    private RecordAdapter mRecordAdapter;
    private List<LogEntity.ListBean> mRecordList = new ArrayList<>();

    private OptionsPickerView mOptionPicker;
    private TimePickerView mTimePicker;
    /**
     * Sent as a list for log queries and as its toString() text for record queries; stays null
     * until initData reads the intent.
     */
    private List<String> mDeviceNames;

    /**
     * "-1" means no type filter and matches the first option added in initOptionData.
     */
    private String mCurrentType = "-1";
    private String mStartDate;
    private String mEndDate;

    /**
     * Picker rows: the selected index maps to a display text and to the id stored in mCurrentType.
     */
    private ArrayList<LogOptionTypeBean> options1Items = new ArrayList<>();

    /**
     * Created on the first press of the toolbar's right button and reused afterwards.
     */
    private MenuPopup mMenuPopup;

    @Override
    protected int contentLayout() {
        return R.layout.activity_option_log;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        logTotalView = LayoutInflater.from(this).inflate(R.layout.view_log_total, null);
        logTotalTv = logTotalView.findViewById(R.id.lock_log_total);
        mLogAdapter = new LogAdapter(mLogList);
        mLogAdapter.addHeaderView(logTotalView);
        // onLoadMore is empty, so each refresh asks for everything at once with the fixed
        // arguments 1 and 100 and an empty type string.
        logView.bindAdapter(mLogAdapter)
                .addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                        .color(getResources().getColor(R.color.transparent)).sizeResId(R.dimen.dp_10)
                        .build())
                .setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                    @Override
                    public void onLoadMore(RefreshLayout refreshLayout) {

                    }
                    @Override
                    public void onRefresh(RefreshLayout refreshLayout) {
                        // initDate runs first so the request uses the dates currently shown in the
                        // forms, not those of an earlier query.
                        initDate();
                        getP().getMultiLogList(mDeviceNames, mStartDate, mEndDate, "", 1, 100);
                    }
                });
        mRecordAdapter = new RecordAdapter(mRecordList);
        recordView.bindAdapter(mRecordAdapter)
                .addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                        .color(getResources().getColor(R.color.transparent)).sizeResId(R.dimen.dp_10)
                        .build())
                .setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                    @Override
                    public void onLoadMore(RefreshLayout refreshLayout) {

                    }
                    @Override
                    public void onRefresh(RefreshLayout refreshLayout) {
                        initDate();
                        // The record request takes the device list's string form rather than the
                        // list itself.
                        getP().getRecordList(mDeviceNames.toString(), mStartDate, mEndDate, "", 1, 100);
                    }
                });

        mTimePicker = PickerHelper.init(this).getTimePicker();
        // The callback casts the view handed to show() to EditText, so the form view passed by
        // mType's click must be one.
        mOptionPicker = PickerHelper.init(this).getOptionPicker((options1, option2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            String tx = options1Items.get(options1).getPickerViewText();
            EditText editText = (EditText) v;
            editText.setText(tx);

            mCurrentType = options1Items.get(options1).getId();
            // Keeps every entry when the id is "-1", otherwise only entries whose outputData JSON
            // yields an openType equal to the id; each entry is parsed with Gson on every filter.
            List<MutiLogEntity.ListBean> list = ListUtils.filter(mLogList, it -> "-1".equals(mCurrentType) || mCurrentType.equals(new Gson().fromJson(it.getOutputData(),
                    LogAdapter.OutputData.class).getOpenType()));
            mLogAdapter.setNewData(list);
            // The count text becomes "共N条" with N the filtered size; on an empty result the header
            // stays as it was and only its text changes.
            if(list != null && list.size()>0){
                logTotalTv.setVisibility(View.VISIBLE);
                logTotalTv.setText("共"+list.size()+"条");
            }else {
                logTotalTv.setText("共0条");
            }
            if (list == null || list.isEmpty())
                logView.toggleEmptyType(RefreshRecycleView.StateType.TYPE_LIST_NULL, "", "暂无操作日志");
        });
    }

    private void initDate() {
        // A form value such as yyyy-MM-dd becomes "yyyy/MM/dd 00:00" and the end value "yyyy/MM/dd
        // 23:59", so the range covers both whole days in the format compareDate parses.
        mStartDate = mStart.getFormValue().replace("-", "/") + " 00:00";
        mEndDate = mEnd.getFormValue().replace("-", "/") + " 23:59";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initOptionData();
        // The default range runs from three days before now to now.
        String start = PickerHelper.getTime(getDateBefore(Calendar.getInstance().getTime(), 3));
        String end = PickerHelper.getTime(Calendar.getInstance().getTime());

        mStart.setFormValue(start);
        mEnd.setFormValue(end);

        // Read before autoRefresh, whose onRefresh callback sends mDeviceNames to the presenter.
        mDeviceNames = getIntent().getStringArrayListExtra("deviceNames");
        logView.autoRefresh();
    }


    public void refreshLogData(List<MutiLogEntity.ListBean> mutiLogList) {
        // A null result is replaced by an empty list, so the filter and netErrorLog's clear()
        // always work on a list.
        this.mLogList = mutiLogList == null ? new ArrayList<>() : mutiLogList;
        List<MutiLogEntity.ListBean> list = ListUtils.filter(mLogList, it -> "-1".equals(mCurrentType) || mCurrentType.equals(new Gson().fromJson(it.getOutputData(),
                LogAdapter.OutputData.class).getOpenType()));
        mLogAdapter.setNewData(list);
        if(list != null && list.size()>0){
            logTotalTv.setVisibility(View.VISIBLE);
            logTotalTv.setText("共"+list.size()+"条");
        }else {
            logTotalTv.setText("共0条");
        }
        logView.finishRefresh();
        dismissLoading();
        // The empty state here depends on the unfiltered result, while the count text follows the
        // filtered list.
        if (mLogList == null || mLogList.isEmpty())
            logView.toggleEmptyType(RefreshRecycleView.StateType.TYPE_LIST_NULL, "", "暂无操作日志");
    }

    public void refreshRecordData(List<LogEntity.ListBean> logList) {
        // Null is replaced by an empty list for the same reason as in refreshLogData.
        this.mRecordList = logList == null ? new ArrayList<>() : logList;
        mRecordAdapter.setNewData(mRecordList);

        recordView.finishRefresh();
        dismissLoading();
        if (mRecordList == null || mRecordList.isEmpty())
            recordView.toggleEmptyType(RefreshRecycleView.StateType.TYPE_LIST_NULL, "", "暂无报修记录");
    }

    public void netErrorLog() {
        // The list is cleared in place, so the adapter keeps the same list instance.
        // TYPE_NET_ERROR is used here, where no-data cases use TYPE_LIST_NULL.
        mLogList.clear();
        mLogAdapter.setNewData(mLogList);

        logView.finishRefresh();
        logView.toggleEmptyType(RefreshRecycleView.StateType.TYPE_NET_ERROR);
        dismissLoading();
    }

    /**
     * Mirrors netErrorLog for the record list and its view.
     */
    public void netErrorRecord() {
        mRecordList.clear();
        mRecordAdapter.setNewData(mRecordList);

        recordView.finishRefresh();
        recordView.toggleEmptyType(RefreshRecycleView.StateType.TYPE_NET_ERROR);
        dismissLoading();
    }

    @Override
    protected void initEvent() {
        lockToolBar.setOnCloseListenser(v -> finish());
        lockToolBar.setOnRightBtnListenser(v -> {
            if (mMenuPopup == null) {
                mMenuPopup = new MenuPopup(this);
                mMenuPopup.setOnMenuClickListener(new MenuPopup.OnMenuClickListener() {
                    @Override
                    public void log() {
                        // Switches back to the log list: shows the type form, hides the record
                        // list, refreshes, and resets currentPage.
                        lockToolBar.setTitle("操作日志");
                        mType.setVisibility(View.VISIBLE);
                        logView.setVisibility(View.VISIBLE);
                        recordView.setVisibility(View.GONE);
                        logView.autoRefresh();
                        currentPage = 0;
                    }

                    @Override
                    public void record() {
                        // The record entry only shows a toast; it changes neither the visible list
                        // nor currentPage.
                        RingToast.show("此功能需定制，暂不实现");
                    }
                });
            }

            mMenuPopup.showPopupWindow(v);
        });
        // Both date forms share one time picker; the clicked form view is passed to show() so the
        // chosen time is written into that form.
        mStart.setOnFormClick(v -> mTimePicker.show(v, true));
        mEnd.setOnFormClick(v -> mTimePicker.show(v, true));
        mType.setOnFormClick(v -> mOptionPicker.show(v, true));
    }

    private void initOptionData() {
        // Ids are strings compared with the openType parsed from each log entry's outputData.
        options1Items.add(new LogOptionTypeBean("-1", "全部"));
        options1Items.add(new LogOptionTypeBean("0", "远程开锁"));
        options1Items.add(new LogOptionTypeBean("1", "访客开锁"));
        options1Items.add(new LogOptionTypeBean("2", "蓝牙开锁"));
        mOptionPicker.setPicker(options1Items);
    }

    @Override
    public LogPresenter newP() {
        return new LogPresenter();
    }

    @Override
    public boolean swipeBackEnable() {
        return true;
    }

    @Override
    public boolean isUseButterknife() {
        return true;
    }

    @OnClick(R.id.commit)
    public void onViewClicked() {
        initDate();
        // compareDate returns false only when the start is strictly earlier than the end; equal
        // times or unparseable strings lead to the toast.
        if (!compareDate(mStartDate, mEndDate)) {
            if (currentPage == 0) {
                showLoading("查询中...");
                // The commit query passes "openLog" as the type argument, where pull-to-refresh
                // passes an empty string.
                getP().getMultiLogList(mDeviceNames, mStartDate, mEndDate, "openLog", 1, 100);
            } else {
                showLoading("查询中...");
                getP().getRecordList(mDeviceNames.toString(),
                        mStartDate, mEndDate, "openLog", 1, 100);
            }
        } else {
            RingToast.show("开始时间不能晚于结束时间");
        }
    }

    /**
     * 获取指定日期之前若干天的日期
     */
    public static Date getDateBefore(Date specifiedDay, int differentDay) {
        // Day-of-month is set to day minus differentDay, and out-of-range values roll over into
        // the previous month: on the 2nd, minus 3 gives -1, which is the 29th of a 30-day previous
        // month.
        Calendar c = Calendar.getInstance();
        c.setTime(specifiedDay);
        int day = c.get(Calendar.DATE);
        c.set(Calendar.DATE, day - differentDay);
        return c.getTime();
    }

    /**
     * 获取指定日期之后若干天的日期
     */
    public static Date getDateAfter(Date specifiedDay, int differentDay) {
        // Adding works the same way: the 30th of a 31-day month plus 3 gives 33, which rolls over
        // to the 2nd of the next month.
        Calendar c = Calendar.getInstance();
        c.setTime(specifiedDay);
        int day = c.get(Calendar.DATE);
        c.set(Calendar.DATE, day + differentDay);
        return c.getTime();
    }

    /**
     * Returns true when start is later than or equal to end, and also when either string fails to
     * parse, because the catch falls through to the final return.
     */
    private boolean compareDate(String start, String end) {
        // The pattern matches the "yyyy/MM/dd HH:mm"-style strings built by initDate; a new
        // formatter is created on each call.
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm");
        try {
            Date startDate = dateFormat.parse(start);
            Date endDate = dateFormat.parse(end);
            if (startDate.getTime() > endDate.getTime()) {
                System.out.println("dt1在dt2前");
                return true;
            } else if (startDate.getTime() < endDate.getTime()) {
                System.out.println("dt1在dt2后");
                return false;
            } else {
                return true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return true;
    }
}

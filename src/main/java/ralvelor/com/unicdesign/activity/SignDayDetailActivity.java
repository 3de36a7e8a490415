/*
 * Shows one day's attendance detail: the date and status passed in by the caller, then clock-in
 * records, leave records and worked hours loaded from the server for that date. initView builds
 * the header and two vertical lists with their adapters. initData must run after it, because it
 * fills those views and adapters. The request shows a progress dialog that both the success and
 * the error callbacks dismiss, and a response code other than "200" closes the screen.
 */
package ralvelor.com.unicdesign.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.adapter.SignDayDetailClockInAdapter;
import ralvelor.com.unicdesign.adapter.SignDayDetailLeaveAdapter;
import ralvelor.com.unicdesign.bean.SignDayDetailBean;
import ralvelor.com.unicdesign.net.ApiManager;
import ralvelor.com.unicdesign.net.MyObserver;
import ralvelor.com.unicdesign.net.NetExceptionHandle;
import ralvelor.com.unicdesign.net.response.BaseResponse;

public class SignDayDetailActivity extends BaseActivity {

    private TextView tvDate;
    private TextView tvStatus;
    private TextView tvWorkTime;
    private RecyclerView rvDaySignClockIn;
    private RecyclerView rvDaySignLeave;
    /**
     * These are the intent keys a caller sets: the date string, which is also sent as the request
     * parameter, and the status text.
     */
    public static final String EXTRA_DATE = "extra_date";
    public static final String EXTRA_STATUS = "extra_status";

    private String date, status;
    private SignDayDetailClockInAdapter clockInAdapter;
    private SignDayDetailLeaveAdapter leaveAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_day_detail);
        initView();
        initData();
    }

    private void initData() {
        date = getIntent().getStringExtra(EXTRA_DATE);
        status = getIntent().getStringExtra(EXTRA_STATUS);
        tvDate.setText(date);
        // The three listed statuses keep their own text on a yellow background; any other value,
        // and a null or empty one, shows 正常 on green.
        if (!TextUtils.isEmpty(status)) {
            switch (status) {
                case "迟到":
                    tvStatus.setText(status);
                    tvStatus.setBackgroundResource(R.drawable.bg_tv_round_yellow);
                    break;
                case "旷工":
                    tvStatus.setText(status);
                    tvStatus.setBackgroundResource(R.drawable.bg_tv_round_yellow);
                    break;
                case "早退":
                    tvStatus.setText(status);
                    tvStatus.setBackgroundResource(R.drawable.bg_tv_round_yellow);
                    break;
                default:
                    tvStatus.setText("正常");
                    tvStatus.setBackgroundResource(R.drawable.bg_tv_round_green);
                    break;
            }
        } else {
            tvStatus.setText("正常");
            tvStatus.setBackgroundResource(R.drawable.bg_tv_round_green);
        }
        showProgressDialog("加载中...");
        // The date is sent to the server exactly as it was read from the intent, with no format
        // check.
        ApiManager.getInstence().getDayRecordDetail(date,new MyObserver<BaseResponse<SignDayDetailBean>>(this){
            @Override
            public void onNext(BaseResponse<SignDayDetailBean> t) {
                super.onNext(t);
                cancelProgressDialog();
                // The code is compared as a string, so only exactly "200" counts as success;
                // anything else shows a toast and closes the screen.
                if (t.getCode().equals("200")){
                    SignDayDetailBean data = t.getData();
                    clockInAdapter.setNewData(data.getAttDayDetails());
                    leaveAdapter.setNewData(data.getAttendanceLeaves());
                    // Worked hours are rounded to two decimals; for example, 7.456 becomes
                    // "工作时长：7.46小时".
                    String workTime = String.format("工作时长：%.2f小时",data.getPunchedTime());
                    tvWorkTime.setText(workTime);
                }else{
                    showToast("获取数据失败");
                    finish();
                }
            }

            @Override
            public void onError(NetExceptionHandle.ResponeThrowable exception) {
                // On a network error only the dialog is dismissed; the screen stays open with
                // empty lists and no worked hours.
                cancelProgressDialog();
            }
        });
    }


    private void initView() {
        initTitle();
        rlv.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        titleTextView.setText("考勤详情");
        titleTextView.setVisibility(View.VISIBLE);
        tvDate = findViewById(R.id.tv_date);
        tvStatus = findViewById(R.id.tv_status);
        tvWorkTime = findViewById(R.id.tv_work_time);
        rvDaySignClockIn = findViewById(R.id.rv_day_sign_clock_in);
        rvDaySignLeave = findViewById(R.id.rv_day_sign_leave);
        clockInAdapter = new SignDayDetailClockInAdapter();
        leaveAdapter = new SignDayDetailLeaveAdapter();
        // Each list gets its own layout manager, since one instance cannot be attached to two
        // RecyclerViews.
        LinearLayoutManager clockInLayoutManager = new LinearLayoutManager(this);
        clockInLayoutManager.setAutoMeasureEnabled(true);
        clockInLayoutManager.setSmoothScrollbarEnabled(true);
        rvDaySignClockIn.setLayoutManager(clockInLayoutManager);
        LinearLayoutManager leaveLayoutManager = new LinearLayoutManager(this);
        leaveLayoutManager.setAutoMeasureEnabled(true);
        leaveLayoutManager.setSmoothScrollbarEnabled(true);
        rvDaySignLeave.setLayoutManager(leaveLayoutManager);
        // Binding attaches each adapter to its list, which setNewData in initData later fills.
        clockInAdapter.bindToRecyclerView(rvDaySignClockIn);
        leaveAdapter.bindToRecyclerView(rvDaySignLeave);
        rvDaySignLeave.setHasFixedSize(true);
        // Both lists are set to a fixed size, so data changes don't resize them, and nested
        // scrolling is turned off for each.
        rvDaySignLeave.setNestedScrollingEnabled(false);
        rvDaySignClockIn.setHasFixedSize(true);
        rvDaySignClockIn.setNestedScrollingEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // There is no click handling beyond what BaseActivity provides.
        super.onClick(v);

    }
}

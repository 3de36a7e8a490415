/*
 * Shows a user's monthly attendance: a header of counts, a calendar that marks each day's status
 * and type, and a list of one day's records. initView wires the views, the adapter and the
 * calendar listeners. initData then loads the current month through getAttendanceRecords, the
 * user's name and department through getUserInfo, and today's records through getDayRecord. The
 * month buttons, calendar paging and date taps keep the year and month fields in step and reload
 * data through the same loaders. headerModel is the shared store that the network callbacks fill
 * and getAttendanceRecords renders. Tapping a list item opens a popup whose choices lead to a card
 * or leave application.
 */
package ralvelor.com.unicdesign.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.adapter.SignListAdapter;
import ralvelor.com.unicdesign.app.RalvelorSignApp;
import ralvelor.com.unicdesign.bean.RecordCalendarBean;
import ralvelor.com.unicdesign.bean.UserDetailBean;
import ralvelor.com.unicdesign.model.SignDetailHeaderModel;
import ralvelor.com.unicdesign.net.MyObserver;
import ralvelor.com.unicdesign.net.NetExceptionHandle;
import ralvelor.com.unicdesign.net.response.AttendanceRecordsResponse;
import ralvelor.com.unicdesign.net.response.BaseResponse;
import ralvelor.com.unicdesign.sharepreferences.SharePreferencesHelper;
import ralvelor.com.unicdesign.utils.DividerItemDecoration;
import ralvelor.com.unicdesign.view.CardApplyPopWin;

public class SignListActivity extends BaseActivity implements CalendarView.OnDateSelectedListener, CalendarView.OnMonthChangeListener {

    private TextView userNameTv;
    private TextView userDepTv;
    private TextView monthWorkDaysTv;
    private TextView monthWorkTimesTv;
    private TextView lateTimesTv;
    private TextView holidayTv;
    private TextView leaveEarlyTimesTv;
    private TextView businessTripTv;
    private TextView dateTextView;
    private SignListAdapter singListAdapter;
    private RecyclerView signListRecycleView;
    private WindowManager.LayoutParams params;
    /**
     * Abnormal type of the last tapped list item, sent as the "type" extra when the card
     * application is opened.
     */
    private int errorType;
    /**
     * Attendance time of the last tapped list item, sent as the "date" extra together with
     * errorType, so an item must be tapped before the popup's apply button.
     */
    private String date;
    private CardApplyPopWin cardApplyPopWin;
    /**
     * Month on display, from 1 to 12 rather than java.util.Calendar's 0-based month, kept in step
     * with year by the month buttons and onMonthChange.
     */
    private int month;
    private int year;
    private CalendarView calendarView;
    /**
     * Day marks handed to the calendar, keyed by each Calendar's string form; it is never cleared,
     * so marks from earlier loaded months stay and a reload of the same day replaces its entry.
     */
    private Map<String, Calendar> calendarSchemeMap = new HashMap<>();
    /**
     * Filled first from stored preferences, then by getUserInfo and getAttendanceRecords; only the
     * success path of getAttendanceRecords writes it to the views.
     */
    private SignDetailHeaderModel headerModel;

    /**
     * Debounce source for date text; created in initData and completed in onDestroy.
     */
    private PublishSubject<String> dateSelectSubject;
    private Disposable disposable;
    /**
     * Per-day entries of the last loaded month, read by updateCalendar.
     */
    private List<RecordCalendarBean.RecordCalendarDayBean> signMonthListData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_list);
        initView();
    }


    /**
     * Order matters: headerModel must exist before setAdaperHeader writes into it, and
     * calendarView must be found before initCalendar and initData register listeners and start
     * loads that touch it.
     */
    private void initView() {
        initTitle();
        rlv.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        titleTextView.setText("考勤详情");
        titleTextView.setVisibility(View.VISIBLE);
        userNameTv = findViewById(R.id.sign_detail_name);
        userDepTv = findViewById(R.id.sign_detail_dep);
        monthWorkDaysTv = findViewById(R.id.sign_detail_monthWorkDays);
        monthWorkTimesTv = findViewById(R.id.sign_detail_monthWorkTimes);
        lateTimesTv = findViewById(R.id.sign_detail_lateTimes);
        holidayTv = findViewById(R.id.sign_detail_holiday);
        leaveEarlyTimesTv = findViewById(R.id.sign_detail_leaveEarlyTimes);
        businessTripTv = findViewById(R.id.sign_detail_businessTrip);
        dateTextView = findViewById(R.id.sign_detail_date);
        // Both month buttons are handled in this activity's onClick.
        findViewById(R.id.date_increase).setOnClickListener(this);
        findViewById(R.id.date_decrease).setOnClickListener(this);

        signListRecycleView = findViewById(R.id.recycler_view);
        signListRecycleView.setLayoutManager(new LinearLayoutManager(this));
        singListAdapter = new SignListAdapter(this);
        signListRecycleView.setAdapter(singListAdapter);
        singListAdapter.setItemClickListener(new SignListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // an abnormal day's record: apply for its card or a leave
                date = singListAdapter.getItem(position).attendanceTime;
                errorType = singListAdapter.getItem(position).abnormalType;
                showPopWin();
            }
        });
        signListRecycleView.setItemAnimator(new DefaultItemAnimator());
        signListRecycleView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        headerModel = new SignDetailHeaderModel();

        setAdaperHeader();

        calendarView = findViewById(R.id.calendarView);
        initCalendar();
        initData();
    }

    private void initCalendar() {
        calendarView.setOnDateSelectedListener(this);
        calendarView.setOnMonthChangeListener(this);
    }

    /**
     * Seeds the header with the name and department saved in preferences, so they still show if
     * getUserInfo fails; a missing department becomes "暂无".
     */
    private void setAdaperHeader() {
        UserDetailBean userInfo = SharePreferencesHelper.getUserInfo();
        if (userInfo != null && userInfo.getName() != null) {
            headerModel.name = userInfo.getName() == null ? "暂无" : userInfo.getName();
            headerModel.deptName = userInfo.getDeptName() == null ? "暂无" : userInfo.getDeptName();
        }
    }

    private void initData() {
        //防抖动
        dateSelectSubject = PublishSubject.create();
        // Only the last value in any 200 ms burst reaches the consumer, and it is delivered on the
        // main thread so that a toast can be shown.
        disposable = dateSelectSubject.debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDateSelectComsummer());

        java.util.Calendar today = java.util.Calendar.getInstance();
        year = today.get(java.util.Calendar.YEAR);
        // java.util.Calendar months are 0-based, so adding 1 gives 1 to 12, matching the "yyyy-MM"
        // request strings and the month buttons.
        month = today.get(java.util.Calendar.MONTH) + 1;
        today.set(year, month, 0);

        // Single-digit months get a leading zero: month 3 gives "03" and month 10 stays "10", so
        // the request string is always "yyyy-MM".
        dateTextView.setText("本月(" + year + "-" + (month > 9 ? month : ("0" + month)) + ")");
        getAttendanceRecords(year + "-" + (month > 9 ? month : ("0" + month)));

        getUserInfo();
        getDayRecord(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        // The dialog is cancelled by the callbacks of getAttendanceRecords on success, error or
        // completion.
        showProgressDialog("获取签到记录");
    }

    /**
     * Consumer for the debounced subject; it shows each value it receives as a toast.
     */
    private Consumer<? super String> getDateSelectComsummer() {
        return new Consumer<String>() {
            @Override
            public void accept(String text) throws Exception {
                showToast(text);
            }
        };
    }

    /**
     * On a "200" code, stores the name and department in headerModel; otherwise toasts the server
     * message if there is one. No view is refreshed here, so the new name appears only when the
     * next getAttendanceRecords response is rendered. Transport errors are only logged.
     */
    private void getUserInfo() {
        RalvelorSignApp.getInstance().apiManager.getMyUserInfo(new MyObserver<BaseResponse<UserDetailBean>>(this) {
            @Override
            public void onNext(BaseResponse<UserDetailBean> userDetailBeanBaseResponse) {
                if (userDetailBeanBaseResponse.getCode().equals("200")) {
                    headerModel.name = userDetailBeanBaseResponse.getData().getName();
                    headerModel.deptName = userDetailBeanBaseResponse.getData().getDeptName();
                } else {
                    if (!TextUtils.isEmpty(userDetailBeanBaseResponse.getMessage())) {
                        showToast(userDetailBeanBaseResponse.getMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.d(TAG, e.toString());
            }

            @Override
            public void onError(NetExceptionHandle.ResponeThrowable responeThrowable) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /** The day's attendance record under the calendar (the adapter shows the record of its seletedDay). */
    private void getDayRecord(String day) {
        // Set before the request so the adapter knows which day the incoming records belong to.
        singListAdapter.seletedDay = day;
        // The same day is passed as start and end, so the query covers that single day.
        RalvelorSignApp.getInstance().apiManager.getAttendanceRecords(SharePreferencesHelper.getUserID(), day, day,
                new MyObserver<AttendanceRecordsResponse>(this) {
                    @Override
                    public void onNext(AttendanceRecordsResponse response) {
                        List<AttendanceRecordsResponse.AtrEntities> records = response.data == null ? null : response.data.atrEntities;
                        // today's anomaly shows once the day's work has ended (endTime: "yyyy-MM-dd HH:mm:ss")
                        String end = records == null || records.isEmpty() ? "00:00" : records.get(0).endTime.substring(11, 16);
                        // substring(11, 16) takes "HH:mm" from the end time; for example "18:30"
                        // gives hour 18 and minute 30, and with no records the hour and minute are
                        // both 0.
                        singListAdapter.updateUi(records, Integer.parseInt(end.substring(0, 2)), Integer.parseInt(end.substring(3)));
                    }

                    @Override
                    public void onError(NetExceptionHandle.ResponeThrowable responeThrowable) {
                    }
                });
    }

    /**
     * Loads the month summary for a "yyyy-MM" string, fills headerModel, marks the calendar and
     * writes every header view. The progress dialog is cancelled on any outcome; a non-"200" code
     * or null data leaves the views as they were.
     */
    private void getAttendanceRecords(String date) {
        RalvelorSignApp.getInstance().apiManager.getRecordCalendar(date, new MyObserver<BaseResponse<RecordCalendarBean>>(this) {
            @Override
            public void onNext(BaseResponse<RecordCalendarBean> associateBeanBaseResponse) {
                cancelProgressDialog();
                if (associateBeanBaseResponse.getCode().equals("200")) {
                    RecordCalendarBean recordCalendarBean = associateBeanBaseResponse.getData();
                    if (recordCalendarBean == null)
                        return;
                    // Counts become plain strings, while the monthly days and hours totals get the
                    // unit suffixes "天" (days) and "小时" (hours).
                    headerModel.attendanceDays = "" + recordCalendarBean.getHaveAttendance();
                    headerModel.monthDays = recordCalendarBean.getThisMonthDays() + "天";
                    headerModel.monthTimes = recordCalendarBean.getThisMonthTims() + "小时";
                    headerModel.attendanceHours = recordCalendarBean.getPunchedTime() + "小时";
                    headerModel.lateDays = "" + recordCalendarBean.getLateNum();
                    headerModel.vacationDays = "" + recordCalendarBean.getVacationNum();
                    headerModel.retreatDays = "" + recordCalendarBean.getEarlyRetreatNum();
                    headerModel.travelDays = "" + recordCalendarBean.getBusinessTravelNum();

                    // Must be set before updateCalendar, which reads this field.
                    signMonthListData = recordCalendarBean.getList();
                    updateCalendar();

                    userNameTv.setText(headerModel.name);
                    userDepTv.setText(headerModel.deptName);

                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                    stringBuilder.append(headerModel.attendanceDays)
                            .append("天/").append(headerModel.monthDays);
                    // Colours the attended count plus the "天" after it: with attendanceDays "12"
                    // the span is 0 to 3, covering "12天" but neither the "/" nor the month total.
                    stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, headerModel.attendanceDays.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    monthWorkDaysTv.setText(stringBuilder);

                    SpannableStringBuilder sb = new SpannableStringBuilder();
                    sb.append(headerModel.attendanceHours)
                            .append("/").append(headerModel.monthTimes);
                    // Here only the attended hours are coloured, unit included, e.g. "160小时"
                    // within "160小时/176小时".
                    sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, headerModel.attendanceHours.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    monthWorkTimesTv.setText(sb);

                    lateTimesTv.setText(headerModel.lateDays);
                    holidayTv.setText(headerModel.vacationDays);
                    leaveEarlyTimesTv.setText(headerModel.retreatDays);
                    businessTripTv.setText(headerModel.travelDays);
                }
            }

            @Override
            public void onError(NetExceptionHandle.ResponeThrowable responeThrowable) {
                cancelProgressDialog();
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {
                cancelProgressDialog();
            }
        });
    }

    /**
     * Turns each day entry into a library Calendar mark. The status sets the scheme text, which
     * onDateSelected later passes on as the status extra, and the type adds a white sub-scheme.
     * Returns early when no month has been loaded.
     */
    private void updateCalendar() {
        if (signMonthListData == null)
            return;
        for (RecordCalendarBean.RecordCalendarDayBean bean : signMonthListData) {
            Calendar calendar = new Calendar();
            String date = bean.getDay();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date date1 = null;
            try {
                // A day that fails to parse as yyyy-MM-dd is skipped after its stack trace is
                // printed.
                date1 = format.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if(date1 == null)
                continue;
            java.util.Calendar calendarNow = java.util.Calendar.getInstance();
            calendarNow.setTime(date1);
            calendar.setYear(calendarNow.get(java.util.Calendar.YEAR));
            // The library Calendar month is set 1-based, from java.util.Calendar's 0-based month.
            calendar.setMonth(calendarNow.get(java.util.Calendar.MONTH) + 1);
            calendar.setDay(calendarNow.get(java.util.Calendar.DATE));
            int status = bean.getStatus();
            // Statuses 1, 2 and 3 set the scheme to late, left early and absent; any other value
            // leaves the scheme unset.
            switch (status) {
                case 0:
                    break;
                case 1:
                    calendar.setScheme("迟到");
                    break;
                case 2:
                    calendar.setScheme("早退");
                    break;
                case 3:
                    calendar.setScheme("旷工");
                    break;
                case 4:
                    break;
                case 5:
                    break;
                default:
                    break;
            }
            int type = bean.getType();
            // Types 0, 1 and 2 add a white sub-scheme for a workday, a rest day and leave; any
            // other type adds none.
            switch (type) {
                case 0:
                    calendar.addScheme(Color.WHITE, "班");
                    break;
                case 1:
                    calendar.addScheme(Color.WHITE, "休");
                    break;
                case 2:
                    calendar.addScheme(Color.WHITE, "假");
                    break;
                case 3:
                    break;
                default:
                    break;
            }
            calendarSchemeMap.put(calendar.toString(), calendar);
        }
        // Passes the whole accumulated map, so marks from earlier loaded months are included.
        calendarView.setSchemeDate(calendarSchemeMap);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.card_apply:
                // Dismissing the popup also restores the window opacity through the listener set
                // in showPopWin.
                cardApplyPopWin.dismiss();
                Intent intent = new Intent(this, CardApplyActivity.class);
                intent.putExtra("date", date);
                intent.putExtra("type", errorType);
                startActivity(intent);
                break;
            case R.id.card_request_leave:
                cardApplyPopWin.dismiss();
                startActivity(new Intent(this, LeaveApplyActivity.class));
                break;
            case R.id.date_decrease:
                // Stepping back from month 1 wraps to month 12 of the previous year.
                month--;
                if (month <= 0) {
                    month = 12;
                    year--;
                }

                dateTextView.setText("本月(" + year + "-" + (month > 9 ? month : ("0" + month)) + ")");
                java.util.Calendar today = java.util.Calendar.getInstance();
                today.set(year, month, 0);
                showProgressDialog("获取签到记录");

                getAttendanceRecords(year + "-" + (month > 9 ? month : ("0" + month)));
                // Moves the calendar page to match the month just requested.
                calendarView.scrollToPre(true);
                break;
            case R.id.date_increase:
                // Stepping past month 12 wraps to month 1 of the next year.
                month++;
                if (month > 12) {
                    month = 1;
                    year++;
                }

                dateTextView.setText("本月(" + year + "-" + (month > 9 ? month : ("0" + month)) + ")");
                java.util.Calendar today2 = java.util.Calendar.getInstance();
                today2.set(year, month, 0);
                showProgressDialog("获取签到记录");

                getAttendanceRecords(year + "-" + (month > 9 ? month : ("0" + month)));
                calendarView.scrollToNext(true);
                break;
            case R.id.right:
                // Opens the list of reissued-card records.
                startActivity(new Intent(this, ReissueCardRecordActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Completing the subject and disposing the subscription end the debounce pipeline, so no
        // queued value reaches the toast consumer after the activity is gone.
        if (dateSelectSubject != null) {
            dateSelectSubject.onComplete();
            dateSelectSubject = null;
        }

        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Creates the popup once and reuses it, anchors it at the bottom centre of the main layout,
     * and dims the window to 70% opacity until it is dismissed.
     */
    private void showPopWin() {
        if (cardApplyPopWin == null) {
            cardApplyPopWin = new CardApplyPopWin(this, this);
        }
        cardApplyPopWin.showAtLocation((View) findViewById(R.id.sign_detail_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
        // The dismiss listener restores full opacity however the popup closes.
        cardApplyPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }

    /**
     * Every selection, tapped or not, reloads the day list; only a tap opens the day detail
     * screen. %02d pads the month and day, so 5 becomes "05" and the string matches the yyyy-MM-dd
     * form that getDayRecord uses.
     */
    @Override
    public void onDateSelected(Calendar calendar, boolean isClick) {
        Calendar calendarSelected = calendarView.getSelectedCalendar();
        String date = String.format("%02d-%02d-%02d", calendarSelected.getYear(), calendarSelected.getMonth(), calendarSelected.getDay());
        getDayRecord(date);
        if (isClick) {
            // The scheme is the status text set in updateCalendar; a day without a mark sends no
            // status extra.
            String status = calendarSelected.getScheme();
            Intent intent = new Intent(this, SignDayDetailActivity.class);
            intent.putExtra("extra_date", date);
            if (!TextUtils.isEmpty(status)) {
                intent.putExtra("extra_status", status);
            }
            startActivity(intent);
        }
    }

    @Override
    public void onMonthChange(int year, int month) {
        this.year = year;
        this.month = month;
        dateTextView.setText("本月(" + year + "-" + (month > 9 ? month : ("0" + month)) + ")");
        java.util.Calendar today = java.util.Calendar.getInstance();
        today.set(year, month, 0);
        showProgressDialog("获取签到记录");

        getAttendanceRecords(year + "-" + (month > 9 ? month : ("0" + month)));
    }

    private static final String TAG = "SignListActivity";
}

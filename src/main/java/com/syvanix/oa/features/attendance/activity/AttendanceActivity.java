/*
 * Shows one month of the signed-in user's attendance: header counts, a calendar with each day
 * marked, and links to four web statistics pages. initData sets year and month from the current
 * date and requests that month's records from the presenter as a "yyyy-MM" string.
 * loadAttendanceRecords takes a month's RecordCalendarBean, fills the header model and text views,
 * and adds day marks to the calendar. The previous and next buttons and the calendar's own month
 * change all update the shared year and month fields and request the new month again. Tapping a
 * day opens a detail screen for that date.
 */
package com.syvanix.oa.features.attendance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.RecordCalendarBean;
import com.syvanix.oa.api.entity.UserDetailBean;
import com.syvanix.oa.api.response.H5ModuleResponse;
import com.syvanix.oa.api.response.SignDetailHeaderModel;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.features.attendance.presenter.AttendancePresenter;
import com.syvanix.oa.features.web.H5ContainerActivity;
import com.syvanix.oa.utils.ImageUtils;
import com.syvanix.oa.view.OAToolBar;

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

public class AttendanceActivity extends BaseActivity<AttendancePresenter> implements View.OnClickListener, CalendarView.OnDateSelectedListener, CalendarView.OnMonthChangeListener {

    private static final String TAG = "AttendanceActivity";
    private OAToolBar toolbar;
    private CalendarView calendarView;
    private ImageView avator;
    private TextView dateTextView;
    private SignDetailHeaderModel headerModel;
    private TextView userNameTv;
    private TextView userDepTv;
    private TextView monthWorkDaysTv;
    private TextView monthWorkTimesTv;
    private TextView lateTimesTv;
    private TextView holidayTv;
    private TextView leaveEarlyTimesTv;
    private TextView businessTripTv;
    private TextView flexibleNumTv;
    /**
     * Holds a 1-based month, 1 to 12, together with year. These two fields drive the date label,
     * each records request, and the month parameter of the web statistics URLs. Both onClick and
     * onMonthChange update them.
     */
    private int year;
    private int month;
    private List<RecordCalendarBean.RecordCalendarDayBean> signMonthListData;
    /**
     * Keyed by each Calendar's toString() and passed whole to setSchemeDate. It is never cleared
     * between loads, so marks from months already fetched stay in it.
     */
    private Map<String, Calendar> calendarSchemeMap = new HashMap<>();

    /**
     * Debounced stream; its subscriber shows each value that gets through as a toast.
     */
    private PublishSubject<String> dateSelectSubject;
    private Disposable disposable;
    /**
     * Read from the launching intent with a default of 0, and forwarded unchanged to the detail
     * screen.
     */
    private int menuId;


    @Override
    protected int contentLayout() {
        return R.layout.activity_attendance;
    }

    @Override
    public AttendancePresenter newP() {
        return new AttendancePresenter();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        menuId = getIntent().getIntExtra("menuId", 0);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        // The toolbar's left button behaves like the system back action.
        toolbar.setOnLeftListener(this::onBackPressed);

        avator = findViewById(R.id.sign_detail_img);
        ImageUtils.displayImage(avator, DataManager.getUserInfo().getHeadImg());

        flexibleNumTv = findViewById(R.id.tv_tx_count);
        userNameTv = findViewById(R.id.sign_detail_name);
        userDepTv = findViewById(R.id.sign_detail_dep);
        monthWorkDaysTv = findViewById(R.id.sign_detail_monthWorkDays);
        monthWorkTimesTv = findViewById(R.id.sign_detail_monthWorkTimes);
        lateTimesTv = findViewById(R.id.sign_detail_lateTimes);
        holidayTv = findViewById(R.id.sign_detail_holiday);
        leaveEarlyTimesTv = findViewById(R.id.sign_detail_leaveEarlyTimes);
        businessTripTv = findViewById(R.id.sign_detail_businessTrip);

        dateTextView = findViewById(R.id.sign_detail_date);

        findViewById(R.id.date_increase).setOnClickListener(this);
        findViewById(R.id.date_decrease).setOnClickListener(this);

        // Created before any records arrive, so the name and department are ready when
        // loadAttendanceRecords fills the header.
        headerModel = new SignDetailHeaderModel();
        setAdaperHeader();

        calendarView = findViewById(R.id.calendarView);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        dateSelectSubject = PublishSubject.create();
        // A value is held for 200 ms and dropped if another arrives in that window, so only the
        // last of a burst reaches the consumer, on the main thread.
        disposable = dateSelectSubject
                //最后一次有效  防抖  只有最后一次会被发射出去
                .debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDateSelectComsummer());


        java.util.Calendar currentCal = java.util.Calendar.getInstance();
        year = currentCal.get(java.util.Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12; March comes back as 2 and
        // becomes 3.
        month = currentCal.get(java.util.Calendar.MONTH)+ 1;
        currentCal.set(year, month, 0);
        // Months below 10 get a leading zero, so month 3 prints as "03" and month 11 stays "11".
        // Every request and URL below uses the same "yyyy-MM" form.
        dateTextView.setText(year + "-" + (month > 9 ? month : ("0" + month)));


        getP().getAttendanceRecords(year + "-" + (month > 9 ? month : ("0" + month)));
    }

    @Override
    protected void initEvent() {
        //设置日期点选监听
        calendarView.setOnDateSelectedListener(this);
        // Keeps year and month in step when the user swipes the calendar to another month.
        calendarView.setOnMonthChangeListener(this);

        //                                   迟到统计
        findViewById(R.id.rl_chi_dao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToH5(0);
            }
        });
        //                                         休假统计
        findViewById(R.id.rl_xiu_jia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                goToH5(1);
            }
        });
        //                                         早退统计
        findViewById(R.id.rl_zao_tui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToH5(2);
            }
        });
        //                              出差统计
        findViewById(R.id.rl_chu_chai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToH5(3);
            }
        });
    }

    /**
     * Builds the URL of one of four statistics pages from JMessageManager.BASE_URL, each carrying
     * the currently shown year and month as its month parameter. It then opens the page in
     * H5ContainerActivity under the given title. A type outside 0 to 3 leaves url and title empty,
     * so the module gets only the token parameter.
     */
    private void goToH5(int type) {
        String url = "";
        String title = "";

        switch (type) {
            case 0:
                url = JMessageManager.BASE_URL + "webgui/page/#/viewPage?pageId=5da830ec55421e5819b34dee&applicationId=5cad41a2d3048f17a9628dfa&" +
                        "month=" + year + "-" + (month > 9 ? month : ("0" + month));
                title = "迟到统计";
                break;
            case 1:
                url = JMessageManager.BASE_URL + "webgui/page/#/viewPage?pageId=5da7ff7955421e5819b34ddf&applicationId=5cad41a2d3048f17a9628dfa&" +
                        "month=" + year + "-" + (month > 9 ? month : ("0" + month));
                title = "休假统计";
                break;
            case 2:
                url = JMessageManager.BASE_URL + "webgui/page/#/viewPage?pageId=5da83c0455421e5819b34df2&applicationId=5cad41a2d3048f17a9628dfa&" +
                        "month=" + year + "-" + (month > 9 ? month : ("0" + month));
                title = "早退统计";
                break;
            case 3:
                url = JMessageManager.BASE_URL + "webgui/page/#/viewPage?pageId=5da81da655421e5819b34de5&applicationId=5cad41a2d3048f17a9628dfa&" +
                        "month=" + year + "-" + (month > 9 ? month : ("0" + month));
                title = "出差统计";
                break;
            default:
                break;
        }

        H5ModuleResponse.Module module = new H5ModuleResponse.Module();
        module.setName(title);
        // The session token is appended last, after the month parameter, and the module travels to
        // the web container as the "H5Module" extra.
        module.setWebUrl(url + "&token=" + DataManager.getToken());
        Intent intent = new Intent(this, H5ContainerActivity.class);
        intent.putExtra("H5Module", module);
        startActivity(intent);

    }

    private void setAdaperHeader() {
        UserDetailBean userInfo = DataManager.getUserInfo();
        // Only null is replaced with "暂无"; an empty name or department string is kept as it is.
        headerModel.name = userInfo.getName() == null ? "暂无" : userInfo.getName();
        headerModel.deptName = userInfo.getDeptName() == null ? "暂无" : userInfo.getDeptName();
    }

    private Consumer<? super String> getDateSelectComsummer() {
        // Shows each debounced string as a toast.
        return (Consumer<String>) s -> {
            showToast(s);
        };
    }

    public void loadAttendanceRecords(RecordCalendarBean response) {
        // A null response returns before any view is touched, so the previously shown month stays
        // on screen.
        if (response == null) return;

        headerModel.attendanceDays = "" + response.getHaveAttendance();
        headerModel.monthDays = response.getThisMonthDays() + "天";
        // %.2f keeps two decimals using the default locale, so 176.5 becomes "176.50小时".
        headerModel.monthTimes = String.format("%.2f",response.getThisMonthTims())+ "小时";
        headerModel.attendanceHours = response.getPunchedTime() + "小时";
        // These counts are plain number strings with no suffix, because the colour checks below
        // compare them with "0".
        headerModel.lateDays = "" + response.getLateNum();
        headerModel.vacationDays = "" + response.getVacationNum();
        headerModel.retreatDays = "" + response.getEarlyRetreatNum();
        headerModel.travelDays = "" + response.getBusinessTravelNum();

        signMonthListData = response.getList();

        updateCalendar(signMonthListData);


        userNameTv.setText(headerModel.name);
        userDepTv.setText(headerModel.deptName);

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        // For example, attendanceDays "20" and monthDays "22天" give "20天/22天". The span runs from
        // 0 to length + 1 = 3, so only "20天" is drawn in the accent colour.
        stringBuilder.append(headerModel.attendanceDays).append("天/").append(headerModel.monthDays);
        stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)),
                0, headerModel.attendanceDays.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.monthWorkDaysTv.setText(stringBuilder);

        SpannableStringBuilder timeStringBuilder = new SpannableStringBuilder();
        timeStringBuilder.append(headerModel.attendanceHours).append("/").append(headerModel.monthTimes);
        // The span covers the whole of attendanceHours, including its "小时" suffix. With
        // "160小时/176.50小时", the part "160小时" is coloured.
        timeStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 0, headerModel.attendanceHours.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        this.monthWorkTimesTv.setText(timeStringBuilder);

        //true,则颜色为黑色，否则为红色
        if ("0".equals(headerModel.lateDays)) {
            lateTimesTv.setTextColor(getResources().getColor(R.color.app_black_4));
        } else {
            lateTimesTv.setTextColor(getResources().getColor(R.color.app_red));
        }
        lateTimesTv.setText(headerModel.lateDays);

        holidayTv.setText(headerModel.vacationDays);

        // Uses the same rule as the late count: "0" is shown in black, and any other value in red.
        if ("0".equals(headerModel.retreatDays)) {
            leaveEarlyTimesTv.setTextColor(getResources().getColor(R.color.app_black_4));
        } else {
            leaveEarlyTimesTv.setTextColor(getResources().getColor(R.color.app_red));
        }
        leaveEarlyTimesTv.setText(headerModel.retreatDays);

        businessTripTv.setText(headerModel.travelDays);

        flexibleNumTv.setText("当月弹性打卡次数：" + response.getFlexibleNum() + "次");

    }

    /**
     * Each day's "yyyy-MM-dd" string is parsed into a calendar entry that carries a status text
     * and type marks. Entries go into calendarSchemeMap, and the whole map is handed to the
     * calendar view. An empty list still calls setSchemeDate with the map as it already stands.
     */
    private void updateCalendar(List<RecordCalendarBean.RecordCalendarDayBean> list) {
        for (RecordCalendarBean.RecordCalendarDayBean item : list) {
            Calendar calendar = new Calendar();
            String dateStr = item.getDay();//yyyy-MM-dd
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                // On a ParseException the stack trace is printed and date stays null, so that day
                // is skipped just below.
                date = sdf.parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date == null) continue;
            java.util.Calendar cd = java.util.Calendar.getInstance();
            cd.setTime(date);

            calendar.setYear(cd.get(java.util.Calendar.YEAR));
            // Adds 1 to the zero-based java.util month so it matches the 1-based months used by
            // CalendarView and by this class.
            calendar.setMonth(cd.get(java.util.Calendar.MONTH) + 1);
            calendar.setDay(cd.get(java.util.Calendar.DAY_OF_MONTH));

            //0:正常，1：迟到，2：早退，3：旷工，4：迟到早退，5：打卡一次
            switch (item.getStatus()) {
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
                    calendar.setScheme("迟到早退");
                    break;
                case 5:
                    calendar.setScheme("打卡一次考勤异常");
                    break;
                default:
                    break;
            }

            //0:上班，1：公休，2：请假
            switch (item.getType()) {
                case 0:
                    if (item.getWeek() == 6 || item.getWeek() == 7) {
                        calendar.addScheme(getResources().getColor(R.color.app_red), "班");
                    }
                    break;
                case 1:
                    break;
                case 2:
                    calendar.addScheme(getResources().getColor(R.color.app_yellow), "休");
                    break;
                default:
                    break;
            }
            calendarSchemeMap.put(calendar.toString(), calendar);
        }
        calendarView.setSchemeDate(calendarSchemeMap);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.date_decrease://上一个月
                // Going back from month 1 gives 0, which wraps to month 12 of the previous year.
                month--;
                if (month <= 0) {
                    month = 12;//第12个月
                    year--;
                }
                dateTextView.setText(year + "-" + (month > 9 ? month : ("0" + month)));
                java.util.Calendar calendar = java.util.Calendar.getInstance();
                calendar.set(year, month, 0);
                // Only the button and swipe paths show this indicator; the first load in initData
                // does not.
                showLoading("获取签到记录");
                getP().getAttendanceRecords(year + "-" + (month > 9 ? month : ("0" + month)));
                // The calendar page moves after the fields and the request are updated, so the
                // label and the grid show the same month.
                calendarView.scrollToPre(true);
                break;
            case R.id.date_increase://下一个月
                month++;
                // Going forward from month 12 gives 13, which wraps to month 1 of the next year.
                if (month > 12) {
                    month = 1;
                    year++;
                }
                dateTextView.setText(year + "-" + (month > 9 ? month : ("0" + month)));
                calendar = java.util.Calendar.getInstance();
                calendar.set(year, month, 0);
                showLoading("获取签到记录");
                getP().getAttendanceRecords(year + "-" + (month > 9 ? month : ("0" + month)));
                calendarView.scrollToNext(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dateSelectSubject != null) {
            // The subject is completed and its reference cleared before the subscription is
            // disposed; the isDisposed check avoids disposing twice.
            dateSelectSubject.onComplete();
            dateSelectSubject = null;
        }

        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

    }

    @Override
    public void onDateSelected(Calendar calendar, boolean isClick) {
        // Reads the calendar's selected day rather than the callback argument. %02d pads the month
        // and day, so month 4 and day 7 give "-04-07", while a four-digit year is left unchanged.
        Calendar selected = calendarView.getSelectedCalendar();

        StringBuilder sb = new StringBuilder();

        sb.append(String.format("%02d", selected.getYear()))
                .append("-").append(String.format("%02d", selected.getMonth()))
                .append("-").append(String.format("%02d", selected.getDay()));

        // Only a user click opens the detail screen; a selection made in code (isClick false) only
        // builds the date string.
        if (isClick) {

            String scheme = selected.getScheme();

            Intent intent = new Intent(AttendanceActivity.this, AttendanceDetailActivity.class);
            intent.putExtra("menuId", menuId);
            intent.putExtra("extra_date", sb.toString());
            // extra_status is added only when the day carries status text set in updateCalendar.
            if(!TextUtils.isEmpty(scheme)) {
                intent.putExtra("extra_status", scheme);
            }

            startActivity(intent);
        }
    }

    @Override
    public void onMonthChange(int year, int month) {
        this.year = year;
        // The month is stored as it arrives, matching the 1-based months set in updateCalendar.
        // The month is then requested the same way as the button path.
        this.month = month;
        dateTextView.setText(year + "-" + (month > 9 ? month : ("0" + month)) + "");
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.set(year, month, 0);
        showLoading("获取签到记录");
        getP().getAttendanceRecords(year + "-" + (month > 9 ? month : ("0" + month)));
    }
}

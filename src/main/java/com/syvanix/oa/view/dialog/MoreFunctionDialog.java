/*
 * Shows a full-screen menu sheet with the current date and shortcuts to check-in, feedback, a new
 * schedule entry and the company structure. onCreate sets the layout and wires every click. show()
 * registers a minute-tick receiver on the host activity and fills in the date, and dismiss()
 * unregisters it, so the date stays current only while the sheet is shown. Each shortcut starts
 * its activity from the host activity and then dismisses the sheet, and the close icon and the
 * background also dismiss it.
 */
package com.syvanix.oa.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.syvanix.oa.R;
import com.syvanix.oa.api.response.H5ModuleResponse;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.features.addressbook.CompanyStructureActivity;
import com.syvanix.oa.features.attendance.activity.PlaceCheckInActivity;
import com.syvanix.oa.features.blur.BlurBuilder;
import com.syvanix.oa.features.feedback.FeedbackMenuListActivity;
import com.syvanix.oa.features.web.H5ContainerActivity;

import java.util.Calendar;

public class MoreFunctionDialog extends Dialog {
    private Activity activity;
    private TextView tvMonthDay;
    private TextView tvWeek;
    private TextView tvYear;
    private RelativeLayout bgRl;
    /**
     * The status bar style is changed as soon as the dialog is constructed, not when it is shown.
     */
    public MoreFunctionDialog(Activity activity) {
        super(activity, R.style.Dialog_sign);
        this.activity = activity;
        MApplication.setStatuBarIsLight(activity, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_more_function);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        bgRl = findViewById(R.id.rl_bg);
        tvMonthDay = findViewById(R.id.tv_month_day);
        tvWeek = findViewById(R.id.tv_week);
        tvYear = findViewById(R.id.tv_year);
        initEvent();
    }
    /**
     * ACTION_TIME_TICK is delivered once a minute and only to receivers registered at runtime.
     * Registering on the activity ties the receiver to that context, so dismiss() unregisters it
     * from the same activity.
     */
    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        activity.registerReceiver(broadcastReceiver, intentFilter);
    }
    private void initEvent() {
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 打卡
        findViewById(R.id.tv_place_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,PlaceCheckInActivity.class);
                intent.putExtra("title","地点打卡");
                activity.startActivity(intent);
                dismiss();
            }
        });
        // 反馈
        findViewById(R.id.tv_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FeedbackMenuListActivity.class);
                activity.startActivity(intent);
                dismiss();
            }
        });
        // 新建日程
        findViewById(R.id.tv_new_schedule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the first day of the current month. Calendar.MONTH is zero-based, hence
                // the +1, and months below 10 get a leading zero, so March gives ...-03-01.
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH)+1;
                String date = year + "-" +(month < 10 ? "0"+month : month) +"-01";
                // The page URL carries that date and the token from DataManager, and the H5 module
                // wraps it for H5ContainerActivity with the toolbar hidden.
                String scheduleUrl = JMessageManager.BASE_URL + "web-oa"
                        + "/page/index.html#/mobile/schedule/add?date=" + date + "&token=" + DataManager.getToken() + "&isAppCreate=true";
                H5ModuleResponse.Module h5 = new H5ModuleResponse.Module();
                h5.setName("新建日程");
                h5.setWebUrl(scheduleUrl);
                Intent intent = new Intent(activity, H5ContainerActivity.class);
                intent.putExtra("H5Module", h5);
                intent.putExtra("isSchList",true);
                intent.putExtra("isShowToolBar",false);
                activity.startActivity(intent);
                dismiss();
            }
        });
        // 通讯录
        findViewById(R.id.tv_tong_xl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CompanyStructureActivity.class);
                activity.startActivity(intent);
                dismiss();
            }
        });
        // A tap on the background layer closes the sheet; child views with their own listeners
        // consume their taps first.
        findViewById(R.id.rl_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // BlurBuilder.recycle() runs on every dismiss, after the window is gone.
        BlurBuilder.recycle();
        // unregisterReceiver throws if the receiver is not currently registered, for example on a
        // second dismiss() or on a dismiss() without a prior show(). The exception is only logged,
        // so dismissal still completes.
        try{
            if(broadcastReceiver != null) {
                activity.unregisterReceiver(broadcastReceiver);
            }
        }catch (Exception e){
            LogUtils.d("Exception", e.toString());
        }
    }

    @Override
    public void show() {
        super.show();
        // Registering on each show and releasing on each dismiss keeps the pair balanced.
        initReceiver();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);
        // Fills in the date right away instead of waiting up to a minute for the first tick.
        updateTime();
    }

    private void updateTime(){
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH)+1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int week = c.get(Calendar.DAY_OF_WEEK);
        // Pads month and day to two digits: month 3 and day 7 give 03/07.
        String monDay = (month < 10 ? "0"+month : month) + "/" + (day < 10 ? "0"+day : day);
        tvMonthDay.setText(monDay);
        tvYear.setText(year + "");
        tvWeek.setText(getWeek(week));
    }
    /**
     * Maps a Calendar.DAY_OF_WEEK value from SUNDAY through SATURDAY to its label; any other value
     * yields an empty string.
     */
    private String getWeek(int week){
        switch (week) {
            case Calendar.SUNDAY:
                return "星期日";
            case Calendar.MONDAY:
                return "星期一";
            case Calendar.TUESDAY:
                return "星期二";
            case Calendar.WEDNESDAY:
                return "星期三";
            case Calendar.THURSDAY:
                return "星期四";
            case Calendar.FRIDAY:
                return "星期五";
            case Calendar.SATURDAY:
                return "星期六";
        }
        return "";
    }

    /**
     * Field initializers run before the constructor body, so the receiver exists before show() can
     * register it. It ignores every action except the tick.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                updateTime();
            }
        }
    };
}

/*
 * Shows a live clock on a field check-in screen and submits the check-in using a place picked on a
 * map screen. While the screen is resumed, a background thread posts a message about once a second
 * to mHandler on the main thread, and mHandler calls getTime to redraw the date, the time and the
 * button label. The chosen latitude, longitude and address come back through onActivityResult and
 * stay in fields until the submit button calls sign. sign sends them through the app's API
 * manager, then opens the result screen with result 1 or 0 and closes this one.
 */
package ralvelor.com.unicdesign.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.TimeZone;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.app.RalvelorSignApp;
import ralvelor.com.unicdesign.net.MyObserver;
import ralvelor.com.unicdesign.net.NetExceptionHandle;
import ralvelor.com.unicdesign.net.response.BaseResponse;

public class TravelOnBusinessActivity extends BaseActivity {

    private TextView signTextView;
    private TextView dateTextView;

    private TextView tiemTextView;

    private EditText reasonTextView;

    private TextView locationTextView;

    private String mYear;
    private String mMonth;
    private String mDay;
    private String mHour;
    private String mMinute;
    private String mSecond;
    private boolean mRunning;
    /**
     * Created on the main thread, so handleMessage runs there; only messages whose what equals
     * msgKey refresh the clock.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == msgKey) {
                getTime();
            }
        }
    };
    private TimeThread timeThread;
    private static final int msgKey = 1;
    //选择地址之后位置
    private String lat = "";///纬度
    /**
     * These stay empty strings until onActivityResult fills them, and sign refuses to submit while
     * location is empty.
     */
    private String lon = "";//经度
    private String location = "";//详细地址
    /**
     * Request code passed to startActivityForResult for the map screen and checked again in
     * onActivityResult.
     */
    public static int CODE_CHOOSE_ADDRESS = 10;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_on_business);
        initView();
    }

    private void initView() {
        initTitle();
        titleTextView.setText("外勤打卡");
        signTextView = (TextView) findViewById(R.id.sign_submit_tv);
        signTextView.setOnClickListener(this);
        dateTextView = (TextView) findViewById(R.id.travel_date);
        tiemTextView = (TextView) findViewById(R.id.travel_hour);
        reasonTextView = (EditText) findViewById(R.id.travel_reason);
        locationTextView = (TextView) findViewById(R.id.travel_location);
        //包裹 单位 地点的布局的监听
        findViewById(R.id.choose_address_rl).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Draws the time at once, because the thread's first tick comes only after a one-second
        // sleep. A new thread starts only if none is alive, so returning to the screen does not
        // stack threads.
        getTime();
        mRunning = true;
        if (timeThread == null || !timeThread.isAlive()) {
            timeThread = new TimeThread();
            timeThread.start();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the flag lets the thread's loop end after its current sleep and one more posted
        // tick.
        mRunning = false;
    }

    //用来获取当前时间的方法
    public void getTime() {
        Calendar mCalendar = Calendar.getInstance();
        // The fields are read in the fixed GMT+8 zone, whatever the device zone is.
        mCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        mYear = String.valueOf(mCalendar.get(Calendar.YEAR)); // 获取当前年份
        // Calendar.MONTH is zero-based, so March comes back as 2 and is shown as 3.
        mMonth = String.valueOf(mCalendar.get(Calendar.MONTH) + 1);// 获取当前月份
        mDay = String.valueOf(mCalendar.get(Calendar.DAY_OF_MONTH));// 获取当前月份的日期号码
        // Hour, minute and second are padded to two digits, so 9:05:07 shows as 09:05:07 rather
        // than 9:5:7. Month and day are not padded, so single-digit values show as one character.
        mHour = mCalendar.get(Calendar.HOUR_OF_DAY) < 10 ? "0" + String.valueOf(mCalendar.get(Calendar.HOUR_OF_DAY)) : String.valueOf(mCalendar.get(Calendar.HOUR_OF_DAY));
        mMinute = mCalendar.get(Calendar.MINUTE) < 10 ? "0" + String.valueOf(mCalendar.get(Calendar.MINUTE)) : String.valueOf(mCalendar.get(Calendar.MINUTE));
        mSecond = mCalendar.get(Calendar.SECOND) < 10 ? "0" + String.valueOf(mCalendar.get(Calendar.SECOND)) : String.valueOf(mCalendar.get(Calendar.SECOND));
        dateTextView.setText(mYear + "-" + mMonth + "-" + mDay);
        tiemTextView.setText(mHour + ":" + mMinute + ":" + mSecond);
        signTextView.setText("外勤打卡\n" + mHour + ":" + mMinute + ":" + mSecond);


    }

    /**
     * 这个类是用来获取当前时间
     * 我使用  while (mRunning)这个的作用是保证当前时间持续刷新
     * 我获取了最新的时间，使用new Message消息机制，将
     * 获取的数据传到handler中，调用getTime函数显示最新的数据
     */
    public class TimeThread extends Thread {
        @Override
        public void run() {
            // This is a do-while, so at least one tick is posted even if mRunning is already
            // false. The sleep comes before each send, so ticks are about a second apart.
            do {
                try {
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = msgKey;
                    mHandler.sendMessage(msg);
                } catch (InterruptedException e) {
                    // An interrupt skips that tick, but the loop goes on while mRunning holds.
                    e.printStackTrace();
                }
            } while (mRunning);
        }
    }

    /**
     * 外勤打卡
     */
    private void sign(String location,String position) {
        // position is built as lon + "," + lat, so it always holds at least the comma; in effect
        // only an empty location stops the call.
        if (location.isEmpty() || position.isEmpty() ){
            showToast("请选择出差地");
            return;
        }

         // One intent serves every outcome: each branch sets result to 1 or 0 before starting
         // ScanResultActivity and finishing this screen.
         final Intent intent = new Intent(this, ScanResultActivity.class);
        showProgressDialog("正在签到");
        RalvelorSignApp.getInstance().apiManager.doSign(lon, lat, location, 2, null, 0, new MyObserver<BaseResponse>(this) {
            @Override
            public void onError(NetExceptionHandle.ResponeThrowable e) {
                cancelProgressDialog();
                intent.putExtra("result", 0);
                startActivity(intent);
                finish();
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                super.onNext(baseResponse);
                TravelOnBusinessActivity.this.cancelProgressDialog();
                if (baseResponse != null) {
                    // Only the code string "200" counts as success; any other code, or a null
                    // response, is sent on as result 0.
                    if (baseResponse.getCode().equals("200")) {
                        intent.putExtra("result", 1);
                        TravelOnBusinessActivity.this.showToast("打卡成功");
                        startActivity(intent);
                        TravelOnBusinessActivity.this.finish();
                    } else {
                        intent.putExtra("result", 0);
                        TravelOnBusinessActivity.this.showToast("打卡失败请重试");
                        startActivity(intent);
                        finish();
                    }
                } else {
                    intent.putExtra("result", 0);
                    startActivity(intent);
                    TravelOnBusinessActivity.this.finish();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.choose_address_rl:
                Intent intent = new Intent(this, TravelSignMapActivity.class);
                startActivityForResult(intent, CODE_CHOOSE_ADDRESS);
                break;
            case R.id.sign_submit_tv:
                // Packed as longitude first, then latitude.
                String position = lon + "," + lat;
                sign(location, position);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择地址后返回
        if (resultCode == RESULT_OK && requestCode == CODE_CHOOSE_ADDRESS) {
            // Expects latitude, longitude and address in that order, as packed by
            // TravelSignMapActivity. Any other length leaves the previous choice in place.
            String[] chooseData = data.getStringArrayExtra("chooseData");
            if (chooseData.length == 3) {
                lat = chooseData[0];
                lon = chooseData[1];
                location = chooseData[2];
                //最终的地址显示
                locationTextView.setText(location);
            }
        }
    }
}

/*
 * Shows the outcome of an attendance check-in and today's punch records. initData reads the
 * "result" and "type" intent extras and picks the success or failure text and image. On success it
 * starts a three-second countdown on a main-thread Handler that finishes the activity. In both
 * cases it asks the presenter for today's records. loadDetailSucceed is the public entry that
 * renders a SignDayDetailBean into at most two rows of time and address. onDestroy cancels any
 * pending countdown step.
 */
package com.syvanix.oa.features.attendance.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.api.response.SignDayDetailBean;
import com.syvanix.oa.features.attendance.presenter.ScanResultPresenter;

import java.util.Calendar;
import java.util.List;

public class ScanResultActivity extends BaseActivity<ScanResultPresenter> {
    private ImageView signStateImg;
    @BindView(R.id.tv_sign_state)
    TextView signStateTv;
    @BindView(R.id.title)
    TextView textViewTitle;
    @BindView(R.id.come_home)
    TextView tvComeHome;
    @BindView(R.id.rl_record_list)
    RelativeLayout recordRl;
    @BindView(R.id.tv_sign_time1)
    TextView signTimeTv1;
    @BindView(R.id.tv_sign_add1)
    TextView signAddTv1;
    @BindView(R.id.tv_sign_time2)
    TextView signTimeTv2;
    @BindView(R.id.tv_sign_add2)
    TextView signAddTv2;
    @BindView(R.id.view_sign)
    View viewSign;
    @BindView(R.id.img_dot1)
    ImageView imgDot1;
    @BindView(R.id.img_dot2)
    ImageView imgDot2;
    /**
     * 1 means success; any other value, including the default 0 used when the extra is missing, is
     * shown as a failure.
     */
    private int result = 0;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables can touch
     * views.
     */
    private Handler mHandler = new Handler();
    /**
     * Seconds left in the success countdown; timeRunnale decrements it once per second.
     */
    private int time;

    /**
     * Read from the "type" extra: 0 and 1 pick the retry label on failure, and the default -1
     * leaves the layout's own text.
     */
    private int type;//打卡类型

    @Override
    protected int contentLayout() {
        return R.layout.activity_scan_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending countdown step so it cannot update views or call finish after the
        // activity is destroyed.
        mHandler.removeCallbacks(timeRunnale);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Drawable drawable = getResources().getDrawable(R.mipmap.location_on_map);
        // setCompoundDrawables draws with the drawable's existing bounds, so without this 40x60
        // pixel box the icon would have no size.
        drawable.setBounds(0, 0, 40, 60);
        // The same Drawable instance and bounds are shared by both address rows.
        signAddTv2.setCompoundDrawables(drawable, null, null, null);
        signAddTv1.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (textViewTitle != null)
            textViewTitle.setText("打卡动态");

        type = getIntent().getIntExtra("type", -1);
        String today;
        // Looked up by hand because this field has no @BindView annotation.
        signStateImg = (ImageView) findViewById(R.id.sign_state_img);
        result = getIntent().getIntExtra("result", 0);
        if (result == 1) {
            signStateTv.setText("签到成功!");
            signStateImg.setImageDrawable(getResources().getDrawable(R.mipmap.sign_success));
            // Trace: the label shows 3s; after 1 s the runnable makes it 2, then 1, and on the
            // third tick time reaches 0 and the activity finishes about three seconds after
            // opening.
            time = 3;
            tvComeHome.setText(time + "s后返回");
            mHandler.postDelayed(timeRunnale, 1000);

        } else {
            signStateTv.setText("签到失败，请重新打卡!");
            signStateImg.setImageDrawable(getResources().getDrawable(R.mipmap.sign_failed));
            // Both retry labels only change text; the click handler in initEvent still just calls
            // finish.
            if (type == 0)
                tvComeHome.setText("重新扫码");
            if (type == 1)
                tvComeHome.setText("重新打卡");
        }

        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1; %02d pads month and day to two digits and
        // prints the year in full, giving the yyyy-MM-dd form.
        today = String.format("%02d-%02d-%02d", calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DATE));
        getP().getAttendanceRecords(today);
    }

    @Override
    protected void initEvent() {
        // The same button serves as the countdown label and the retry action, and in every case it
        // closes this screen.
        findViewById(R.id.come_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();


            }
        });

        findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Posted every second while time is positive, and finishes the activity once it counts down to
     * zero.
     */
    private Runnable timeRunnale = new Runnable() {
        @Override
        public void run() {
            time -= 1;
            if (time > 0) {
                // Reposting comes before the text update, so the next tick is scheduled even if
                // setText is slow.
                mHandler.postDelayed(timeRunnale, 1000);
                tvComeHome.setText(time + "s后返回");
            } else {
                finish();
            }
        }
    };


    @Override
    public ScanResultPresenter newP() {
        return new ScanResultPresenter();
    }


    /**
     * With one record, row 1 shows its time. With two or more, row 1 shows the last element and
     * row 2 the first, joined by viewSign, and entries in between are not shown. A null or empty
     * list changes nothing. Views are only ever made visible here, never hidden.
     */
    public void loadDetailSucceed(SignDayDetailBean response) {
        List<SignDayDetailBean.AttDayDetailsBean> list = response.getAttDayDetails();
        if (list != null && !list.isEmpty()) {
            if (list.size() == 1) {
                recordRl.setVisibility(View.VISIBLE);
                signTimeTv1.setVisibility(View.VISIBLE);
                signTimeTv1.setText(list.get(0).getTime());
                // The address line and its dot appear only when the record has a non-empty
                // address, while the time is always shown.
                if (!TextUtils.isEmpty(list.get(0).getAddr())) {
                    imgDot1.setVisibility(View.VISIBLE);
                    signAddTv1.setVisibility(View.VISIBLE);
                    signAddTv1.setText(list.get(0).getAddr());
                }
            }
            if (list.size() > 1) {
                recordRl.setVisibility(View.VISIBLE);
                SignDayDetailBean.AttDayDetailsBean latest = list.get(list.size() - 1);
                SignDayDetailBean.AttDayDetailsBean earliest = list.get(0);
                viewSign.setVisibility(View.VISIBLE);
                signTimeTv1.setVisibility(View.VISIBLE);
                signTimeTv1.setText(latest.getTime());

                if (!TextUtils.isEmpty(latest.getAddr())) {
                    imgDot1.setVisibility(View.VISIBLE);
                    signAddTv1.setVisibility(View.VISIBLE);
                    signAddTv1.setText(latest.getAddr());
                }
                // The first record's address goes to the second row, under the last record's.
                if (!TextUtils.isEmpty(earliest.getAddr())) {
                    imgDot2.setVisibility(View.VISIBLE);
                    signAddTv2.setVisibility(View.VISIBLE);
                    signAddTv2.setText(earliest.getAddr());
                }
                signTimeTv2.setVisibility(View.VISIBLE);
                signTimeTv2.setText(earliest.getTime());
            }
        }
    }
}

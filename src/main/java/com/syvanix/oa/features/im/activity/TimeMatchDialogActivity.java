/*
 * Shows a dialog anchored to the bottom of the screen for a date found in text, which arrives in
 * the data URI, and offers actions for that date. initData takes the text between the first and
 * second colon of the URI, shows it highlighted, and normalises it in formateDate into a dashed
 * year-month-day string when it has two or three parts. The buttons set up in initEvent open
 * H5ContainerActivity with a workflow or schedule URL that carries formateDate and the token, and
 * each button closes this dialog after starting the page.
 */
package com.syvanix.oa.features.im.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.LogUtils;
import com.scwang.smartrefresh.layout.util.SmartUtil;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.api.response.H5ModuleResponse;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.features.web.H5ContainerActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取文本中的时间,提示用户对该日期进行相关操作
 */
public class TimeMatchDialogActivity extends BaseActivity {

    /**
     * Filled by TimeMatchDialogActivity_ViewBinding.
     */
    @BindView(R.id.tv_time_data)
    TextView tvTimeDate;
    /**
     * The normalised date that every action button uses; it stays null when initData returns early
     * because the URI is missing.
     */
    private String formateDate;

    @Override
    protected int contentLayout() {
        return R.layout.activity_time_match_dialog;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Uri data = intent.getData();
        // With no URI there is no date to offer, so the dialog closes.
        if (data == null) {
            finish();
            return;
        }

        String matchTime = data.toString();
        String[] split = matchTime.split(":");
        String time = split[1];
        // The colour span covers only the matched time, not the fixed text that follows it.
        SpannableString spannableString = new SpannableString(time + "可能是一个时间,您可以进行以下操作");
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0099EE")), 0, time.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvTimeDate.setText(spannableString);

        // The year and month markers become dashes and the day markers are dropped, while / and .
        // also become dashes; for example, "Y年M月D日" becomes "Y-M-D".
        formateDate = time.replace("年", "-")
                .replace("月", "-")
                .replace("日", "")
                .replace("号", "")
                .replace("/", "-")
                .replace(".", "-");
        StringBuilder builder = new StringBuilder();
        String[] dateParts = formateDate.split("-");
        // month-day only: prefix the current year
        if (dateParts.length == 2) {
            int year = Calendar.getInstance().get(Calendar.YEAR);
            // A part is padded only when it is a single character below 10.
            String month = dateParts[0].length() < 2 && Integer.valueOf(dateParts[0]) < 10 ? "0" + dateParts[0] : dateParts[0];
            String day = dateParts[1].length() < 2 && Integer.valueOf(dateParts[1]) < 10 ? "0" + dateParts[1] : dateParts[1];
            builder.append(year);
            builder.append("-"+month);
            builder.append("-"+day);
            formateDate = builder.toString();
        }

        // With three parts, the year is kept as written and only the month and day are padded; any
        // other part count leaves the dashed string unchanged.
        if (dateParts.length == 3) {
            String month = dateParts[1].length() < 2 && Integer.valueOf(dateParts[1]) < 10 ? "0" + dateParts[1] : dateParts[1];
            String day = dateParts[2].length() < 2 && Integer.valueOf(dateParts[2]) < 10 ? "0" + dateParts[2] : dateParts[2];
            builder.append(dateParts[0]);
            builder.append("-"+month);
            builder.append("-"+day);
            formateDate = builder.toString();
        }
        LogUtils.d("formateDate", formateDate);
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.tv_cancel).setOnClickListener(v -> finish());
        // Each workflow button puts formateDate into an initialData JSON, URL-encodes it into the
        // start-process URL together with the token, and opens the page. If encoding fails, no
        // page opens, but the dialog still closes. This button appends " 08:00" to beginTime.
        findViewById(R.id.tv_time_qj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject object = new JSONObject();
                try {
                    object.put("beginTime", formateDate + " 08:00");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    String url = JMessageManager.BASE_URL + "bpm/client/#/startProcess?processDefId=3e02f4c9-b5ea-431f-9843-70833d7077fd" +
                            "&token=" + DataManager.getToken() + "&initialData=" + URLEncoder.encode(object.toString(), "UTF-8");
                    H5ModuleResponse.Module module = new H5ModuleResponse.Module();
                    module.setWebUrl(url);
                    Intent intent = new Intent(TimeMatchDialogActivity.this, H5ContainerActivity.class);
                    intent.putExtra("H5Module", module);
                    startActivity(intent);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                finish();
            }
        });

        // Same flow as above, but the date is sent alone as repairTime.
        findViewById(R.id.tv_time_bk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject object = new JSONObject();
                try {
                    object.put("repairTime", formateDate);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    String url = JMessageManager.BASE_URL + "bpm/client/#/startProcess?processDefId=3554ce0b-5fb6-4096-8a12-a6f549837b52" +
                            "&token=" + DataManager.getToken() + "&initialData=" + URLEncoder.encode(object.toString(), "UTF-8");
                    H5ModuleResponse.Module module = new H5ModuleResponse.Module();
                    module.setWebUrl(url);
                    Intent intent = new Intent(TimeMatchDialogActivity.this, H5ContainerActivity.class);
                    intent.putExtra("H5Module", module);
                    startActivity(intent);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                finish();
            }
        });

        // Same flow as above, with beginTime set to the date and no time added.
        findViewById(R.id.tv_time_cc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject object = new JSONObject();
                try {
                    object.put("beginTime", formateDate);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    String url = JMessageManager.BASE_URL + "bpm/client/#/startProcess?processDefId=40eaacc3-0321-48dc-90cb-4fd2298ae7ae" +
                            "&token=" + DataManager.getToken() + "&initialData=" + URLEncoder.encode(object.toString(), "UTF-8");
                    H5ModuleResponse.Module module = new H5ModuleResponse.Module();
                    module.setWebUrl(url);
                    Intent intent = new Intent(TimeMatchDialogActivity.this, H5ContainerActivity.class);
                    intent.putExtra("H5Module", module);
                    startActivity(intent);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                finish();
            }
        });

        // Opens the schedule list for the date; there is no JSON here, and the page name and the
        // isSchList flag are set instead.
        findViewById(R.id.tv_time_cjrc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = JMessageManager.BASE_URL + "web-oa/page/index.html#/mobile/schedule/list?date=" + formateDate + "&token=" + DataManager.getToken();
                H5ModuleResponse.Module module = new H5ModuleResponse.Module();
                module.setName("我的日程");
                module.setWebUrl(url);
                Intent intent = new Intent(TimeMatchDialogActivity.this, H5ContainerActivity.class);
                intent.putExtra("H5Module", module);
                intent.putExtra("isSchList", true);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // show the dialog at the bottom of the screen
        View decorView = getWindow().getDecorView();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) decorView.getLayoutParams();
        params.gravity = Gravity.BOTTOM;
        decorView.setPadding(0, 0, 0, SmartUtil.dp2px(11));
        // The window is already attached here, so updateViewLayout is what applies the bottom
        // gravity and the 11dp bottom padding.
        getWindowManager().updateViewLayout(decorView, params);
    }
}

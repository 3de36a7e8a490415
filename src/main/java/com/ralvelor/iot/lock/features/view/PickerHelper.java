/*
 * Builds pickerview dialogs that share one style: a date picker and two option pickers, each using
 * a custom layout whose own finish and cancel views call returnData and dismiss. init wraps a
 * Context, and each getter builds a new picker, stores it in a field and returns it. The click
 * lambdas in a layout run only later, so they reach the built picker through that field. The
 * send-way picker puts two steps in one dialog: first confirm an option, then pick a send method;
 * its dismiss listener restores the first step. getTime formats a picked date for display.
 */
package com.ralvelor.iot.lock.features.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.contrarywind.view.WheelView;
import com.ljy.devring.other.RingLog;
import com.ralvelor.iot.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PickerHelper {

    private Context mCtx;

    private TimePickerView timePicker;
    private OptionsPickerView optionPicker;
    private TextView tvTitle;
    private TextView tvSubmit;
    private RelativeLayout sendWay;


    /**
     * Instances are created only through init.
     */
    private PickerHelper(Context ctx) {
        mCtx = ctx;

    }

    public static PickerHelper init(Context ctx) {
        return new PickerHelper(ctx);
    }

    public TimePickerView getTimePicker() {
        //时间选择--
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        // The picker opens on the current time.
        Calendar startDate = Calendar.getInstance();

        // Calendar months are zero-based, so 0 is the first month of the year set here.
        startDate.set(2018, 0, 1);
        // The end bound is the current time, so future dates can't be chosen.
        Calendar endDate = Calendar.getInstance();
        //时间选择器 ，自定义布局
        timePicker = new TimePickerBuilder(mCtx, (date, v) -> {
            ((EditText) v).setText(getTime(date));//选中事件回调
        })
                .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLayoutRes(R.layout.lock_time_picker, v -> {
                    // The select callback above writes getTime(date) into its view argument cast
                    // to EditText. Finish calls returnData, which fires that callback, and only
                    // then dismisses.
                    TextView submitView = v.findViewById(R.id.tv_finish);
                    TextView cancelView = v.findViewById(R.id.tv_cancel);
                    submitView.setOnClickListener(view -> {
                        timePicker.returnData();
                        timePicker.dismiss();
                    });
                    cancelView.setOnClickListener(view -> timePicker.dismiss());
                }).isCyclic(false)
                .setDividerType(WheelView.DividerType.FILL)
                .setContentTextSize(18)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .setLineSpacingMultiplier(1.8f)
                .setTextXOffset(0, 0, 0, 40, 0, -40)
                .isCenterLabel(true)
                .setDividerColor(0xffd7d7dc)
                .build();


        return timePicker;

    }


    /**
     * l receives the selected indices when finish triggers returnData. No items are set here, so
     * the caller supplies them.
     */
    public OptionsPickerView getOptionPicker(OnOptionsSelectListener l) {

        optionPicker = new OptionsPickerBuilder(mCtx, l)
                .setLayoutRes(R.layout.lock_option_picker, v -> {
                    TextView submitView = v.findViewById(R.id.tv_finish);
                    TextView cancelView = v.findViewById(R.id.tv_cancel);
                    submitView.setOnClickListener(view -> {
                        // returnData must run before dismiss so that l sees the selection.
                        optionPicker.returnData();
                        optionPicker.dismiss();
                    });
                    cancelView.setOnClickListener(view -> optionPicker.dismiss());
                })
                .setDividerType(WheelView.DividerType.FILL)
                .setContentTextSize(18)
                .setLineSpacingMultiplier(1.9f)
                .setTypeface(Typeface.DEFAULT)
                .isCenterLabel(true) //是否只显示中间选中项的label文字
                .setDividerColor(0xffd7d7dc)
                .build();

        return optionPicker;
    }

    /**
     * Step one asks for a period and its finish button does not close the dialog. Step two shows
     * the sendWay panel, where choosing message or wx notifies sendWayListener and then closes.
     */
    public OptionsPickerView getSendWayPicker(OnOptionsSelectListener l, OnSendWayListener sendWayListener) {

        optionPicker = new OptionsPickerBuilder(mCtx, l)
                .setLayoutRes(R.layout.lock_option_picker2, v -> {
                    // These views are kept in fields because the dismiss listener below needs them
                    // to reset the dialog.
                    tvTitle = v.findViewById(R.id.title);
                    tvSubmit = v.findViewById(R.id.tv_finish);
                    LinearLayout message = v.findViewById(R.id.message);
                    LinearLayout wx = v.findViewById(R.id.wx);
                    tvTitle.setText("请选择链接有效期");

                    sendWay = v.findViewById(R.id.sendWay);
                    // l receives the chosen option here, and the dialog then switches to step two
                    // instead of dismissing.
                    tvSubmit.setOnClickListener(view -> {
                        optionPicker.returnData();
                        tvTitle.setText("请选择邀请方式");
                        tvSubmit.setVisibility(View.GONE);
                        sendWay.setVisibility(View.VISIBLE);
                    });
                    message.setOnClickListener(view -> {
                        // The listener runs before dismiss, and dismiss then triggers the reset
                        // below.
                        sendWayListener.messageWay();
                        optionPicker.dismiss();
                    });
                    wx.setOnClickListener(view -> {
                        sendWayListener.wxWay();
                        optionPicker.dismiss();
                    });
                })
                .setDividerType(WheelView.DividerType.FILL)
                .setTypeface(Typeface.DEFAULT)
                .setContentTextSize(18)
                .setLineSpacingMultiplier(1.9f)
                .isCenterLabel(true) //是否只显示中间选中项的label文字
                .setDividerColor(0xffd7d7dc)
                .build();

        // The reset lets the next showing start again at step one. It relies on the layout
        // callback having already set sendWay, tvSubmit and tvTitle during build.
        optionPicker.setOnDismissListener(o -> {
            sendWay.setVisibility(View.GONE);
            tvSubmit.setVisibility(View.VISIBLE);
            tvTitle.setText("请选择链接有效期");
        });

        return optionPicker;
    }


    public static String getTime(Date date) {//可根据需要自行截取数据显示
        RingLog.d("getTime()", "choice date millis: " + date.getTime());
        // A new formatter is made per call, using the default locale and time zone; month and day
        // are zero-padded to two digits.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    /**
     * Called with the send method the user taps in step two.
     */
    public interface OnSendWayListener {

        void messageWay();

        void wxWay();
    }
}

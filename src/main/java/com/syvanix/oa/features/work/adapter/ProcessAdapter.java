/*
 * Binds process entries to list rows, showing the title, the content and a relative age of the
 * entry's time. Each text field passes through getText, which turns null and the literal string
 * "null" into an empty string. formatTime then turns the timestamp into a short label.
 */
package com.syvanix.oa.features.work.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.ProcessDetailEntity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ProcessAdapter extends BaseQuickAdapter<ProcessDetailEntity, BaseViewHolder> {
    /**
     * One parser is shared by all calls. Input must match this pattern, or parsing throws and
     * formatTime returns the text unchanged, an empty string included.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public ProcessAdapter() {
        super(R.layout.item_process);
    }

    private static String formatTime(String content) {
        try {
            Date time = format.parse(content);
            long timeMillis = time.getTime();
            long now = System.currentTimeMillis();
            // seconds is negative for a future time, so that case is checked first and the text is
            // returned as given. Otherwise, for example, 90 seconds gives 90 / 60 = 1 minute, 7200
            // seconds gives 2 hours, and exactly 60 seconds still counts as just now.
            long seconds = (now - timeMillis) / 1000;
            //如果是将来
            if (now < timeMillis) {
                return content;
            }
            //一分钟以内
            if (seconds <= 60) {
                return "刚刚";
            }
            if (seconds <= 60 * 60) {
                return seconds / 60 + "分钟前";
            }
            //一天以内
            if (seconds <= 60 * 60 * 24) {
                return (seconds / 60) / 60 + "小时前";
            }
            //两天以内
            if (seconds <= (60 * 60 * 24 * 2)) {
                return "昨天";
            }
            if (seconds <= (60 * 60 * 24 * 3)) {
                return "前天";
            } else {
                //是否是同一个年内
                Calendar today = Calendar.getInstance();
                Calendar oldDate = Calendar.getInstance();
                oldDate.setTime(time);
                // Beyond three days, the label is cut from the original text. Characters 5 to 10
                // give MM-dd within the current year, and characters 0 to 10 give yyyy-MM-dd
                // otherwise.
                if (today.get(Calendar.YEAR) != oldDate.get(Calendar.YEAR)) {
                    return content.substring(0, 10);
                } else {
                    return content.substring(5, 10);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return content;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ProcessDetailEntity item) {
        helper.setText(R.id.tv_title, getText(item.getTitle()))
                .setText(R.id.tv_content, getText(item.getContent()))
                .setText(R.id.tv_date, formatTime(getText(item.getTime())))
                .setImageResource(R.id.iv_icon,R.mipmap.ic_leave);
        helper.setImageResource(R.id.iv_icon,R.mipmap.ic_process_defalut);
    }

    private String getText(String text){
        if(text == null || text.equals("null")){
            return "";
        }
        return text;
    }
}

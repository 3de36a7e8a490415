/*
 * Binds card-reissue requests into rows: the date shown is the day part of reissueCardDay, its
 * weekday and the half-day period from reissueCardType, followed by the reason and the refusal
 * reason. Unfinished requests show a pending state and the current assignee; finished ones show
 * approved or rejected from deptLeaderPass and hide the assignee row.
 */
package ralvelor.com.unicdesign.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.bean.ReissueCardRecordDetailBean;

public class ReissueCardRecordAdapter extends BaseQuickAdapter<ReissueCardRecordDetailBean, BaseViewHolder> {

    public ReissueCardRecordAdapter(int layoutResId, @Nullable List<ReissueCardRecordDetailBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReissueCardRecordDetailBean item) {
        String dayStr = "";
        // reissueCardType "0" maps to full day, "1" to morning and "2" to afternoon.
        switch (item.getDetail().reissueCardType.equals("0") ? "全天" : item.getDetail().reissueCardType.equals("1") ? "上午" : "下午") {
            case "全天":
                dayStr = "全天";
                break;
            case "上午":
                dayStr = "上午";
                break;
            case "下午":
                dayStr = "下午";
                break;
        }
        // Only the part before the first space, the date, is shown, while the full string goes to
        // dateToWeek, whose pattern also needs the time part.
        helper.setText(R.id.date, item.getDetail().reissueCardDay.split(" ")[0] + "（" + dateToWeek(item.getDetail().reissueCardDay) + "）" + dayStr);
        helper.setText(R.id.reason, item.getDetail().reissueCardReason);
        helper.setText(R.id.refuse_reason, item.getDetail().refuseReason);
        if (!item.finished){
            helper.setText(R.id.state, "审批中");
            helper.setTextColor(R.id.state, Color.parseColor("#FFB922"));
            helper.getView(R.id.ll_name).setVisibility(View.VISIBLE);
            helper.setText(R.id.name, item.name + "(" + item.assignee + ")");
        }else {
            // A finished item whose flag is neither "true" nor "false" keeps the state text and
            // colour of the recycled view.
            if("true".equals(item.getDetail().deptLeaderPass)){
                helper.setText(R.id.state, "已通过");
                helper.setTextColor(R.id.state, Color.parseColor("#19be00"));
            }else if("false".equals(item.getDetail().deptLeaderPass)){
                helper.setText(R.id.state, "已拒绝");
                helper.setTextColor(R.id.state, Color.parseColor("#ff0000"));
            }
            helper.getView(R.id.ll_name).setVisibility(View.GONE);
        }
    }

    /**
     * Returns the weekday label for a "yyyy-MM-dd HH:mm:ss" string.
     */
    private String dateToWeek(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        try {
            // If parsing fails the stack trace is printed and cal keeps the current time, so
            // today's weekday is returned.
            cal.setTime(format.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes weekDays
        // from 0, e.g. Sunday gives 0.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        return weekDays[w];
    }
}

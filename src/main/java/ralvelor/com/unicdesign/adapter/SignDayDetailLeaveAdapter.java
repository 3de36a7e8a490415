/*
 * Binds the leave entries of a day's attendance detail: begin and end are parsed as yyyy-MM-dd
 * HH:mm:ss, shown in a Chinese date format, and their difference is given in days to one decimal
 * place.
 */
package ralvelor.com.unicdesign.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.bean.SignDayDetailBean;

public class SignDayDetailLeaveAdapter extends BaseQuickAdapter<SignDayDetailBean.AttendanceLeavesBean, BaseViewHolder> {

    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");

    public SignDayDetailLeaveAdapter() {
        super(R.layout.item_day_sign_leave);
    }

    @Override
    protected void convert(BaseViewHolder helper, SignDayDetailBean.AttendanceLeavesBean item) {
        try {
            Date begin = format.parse(item.getBeginTime());
            Date end = format.parse(item.getEndTime());
            // Milliseconds divided by 3600000 give hours and then by 24 give days, e.g. 09:00 to
            // 21:00 on the same day is 12 hours, shown as 0.5 days.
            helper.setText(R.id.tv_duration, String.format("共%.1f天", (end.getTime() - begin.getTime()) / 3600000f / 24));
            helper.setText(R.id.tv_time, displayFormat.format(begin) + " - " + displayFormat.format(end));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        helper.setText(R.id.tv_address, "请假人工号：" + item.getEmployeeNo());
    }
}

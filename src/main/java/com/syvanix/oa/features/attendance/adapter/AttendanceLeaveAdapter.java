/*
 * Binds each leave entry of a day's attendance detail to an item_attendance_leave row, showing its
 * begin and end times as one range.
 */
package com.syvanix.oa.features.attendance.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.api.response.SignDayDetailBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AttendanceLeaveAdapter extends BaseQuickAdapter<SignDayDetailBean.AttendanceLeavesBean, BaseViewHolder> {

    /**
     * Reads the server's time strings; one instance is shared by every row this adapter binds.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Same fields as format, rewritten in a pattern that uses year, month and day characters.
     */
    private SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");

    public AttendanceLeaveAdapter() {
        super(R.layout.item_attendance_leave);
    }

    @Override
    protected void convert(BaseViewHolder helper, SignDayDetailBean.AttendanceLeavesBean item) {
        try {
            // Both times must be non-null and both must parse before tv_time is set; otherwise the
            // row keeps whatever tv_time text it had.
            if (item != null && item.getBeginTime() != null && item.getEndTime() != null) {
                Date beginDate = format.parse(item.getBeginTime());
                Date endDate = format.parse(item.getEndTime());
                String begin = displayFormat.format(beginDate);
                String end = displayFormat.format(endDate);
                helper.setText(R.id.tv_time, begin + " - " + end);
            }
        } catch (ParseException e) {
            // A malformed time is only logged, and the row is still shown.
            e.printStackTrace();
        }
    }
}

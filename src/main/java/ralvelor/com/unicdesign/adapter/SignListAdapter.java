/*
 * Shows attendance records in a RecyclerView. updateUi keeps the first record from the supplied
 * list whose attendanceTime date matches seletedDay, which defaults to today. onBindViewHolder
 * fills each row's date, effective hours, work start and end, and clock-card times from that
 * record. The abnormal-status strip and the tap through OnItemClickListener both follow one rule:
 * the record at position 0 dated today counts only once the clock has passed endHour:endMin, while
 * any other record counts whenever abnormalType is non-zero. endHour and endMin are set by
 * updateUi and read during binding, so updateUi has to run before rows are bound.
 */
package ralvelor.com.unicdesign.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.model.SignDetailHeaderModel;
import ralvelor.com.unicdesign.net.response.AttendanceRecordsResponse;
import com.syvanix.oa.utils.DateUtils;

public class SignListAdapter extends RecyclerView.Adapter<SignListAdapter.NormalViewholder> {

    /**
     * Rows the adapter binds; updateUi clears and refills this list.
     */
    private List<AttendanceRecordsResponse.AtrEntities> signBeanList = new ArrayList<>();  //签到记录数据
    /**
     * Cleared together with signBeanList on every updateUi call.
     */
    private List<AttendanceRecordsResponse.AtrEntities> originList = new ArrayList<>();   //原始备份数据
    private SignDetailHeaderModel headerModel = new SignDetailHeaderModel();
    /**
     * TYPE_HEADER makes onCreateViewHolder inflate item_first_header and makes NormalViewholder
     * look up the header fields; TYPE_NORMAL selects the record row layout.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_NORMAL = 0;
    private View mHeaderView;
    /**
     * Expected in yyyy-MM-dd form because it is compared with the first ten characters of
     * attendanceTime; it is public so callers can pick a day before calling updateUi.
     */
    public String seletedDay;//当前选中的日期
    /**
     * End of the working day, kept with endMin; the pair is compared as minutes since midnight and
     * is only overwritten when updateUi gets a non-empty list.
     */
    private int endHour;
    private int endMin;

    public View getHeader() {
        return mHeaderView;
    }

    /**
     * The header counts as one extra item in getItemCount, so adding it is reported as an
     * insertion at position 0.
     */
    public void setHeader(View headerView) {
        this.mHeaderView = headerView;
        notifyItemInserted(0);
    }

    /**
     * Replaces the header data and redraws every row.
     */
    public void refreshHeader(SignDetailHeaderModel headerModel) {
        this.headerModel = headerModel;
        this.notifyDataSetChanged();
    }

    /**
     * Rebuilds the rows for seletedDay and stores the end-of-day time used for the abnormal checks
     * during binding and clicks.
     */
    public void updateUi(List<AttendanceRecordsResponse.AtrEntities> list, int endHour, int endMin) {
        // Falls back to today's date in the same yyyy-MM-dd form, so the ten-character comparison
        // below still lines up.
        if (TextUtils.isEmpty(seletedDay)) {//默认今天的记录
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            seletedDay = simpleDateFormat.format(new Date());
        }
        signBeanList.clear();
        originList.clear();
        // On a null or empty list the rows stay cleared and the previous endHour and endMin are
        // kept.
        if (list != null && list.size() > 0) {
            for (AttendanceRecordsResponse.AtrEntities entities : list) {
                if (!TextUtils.isEmpty(entities.attendanceTime)) {
                    // Takes the date part, which assumes attendanceTime has at least ten
                    // characters and begins with a yyyy-MM-dd date.
                    if (entities.attendanceTime.substring(0, 10).equals(seletedDay)) {
                        signBeanList.add(entities);
                        // Stops at the first match, so signBeanList holds at most one record after
                        // this loop.
                        break;
                    }
                }
            }
            this.endHour = endHour;
            this.endMin = endMin;
        }
        // Notifies even when nothing matched, so a previously shown record disappears.
        this.notifyDataSetChanged();
    }

    private Context mContext;

    /**
     * The context is kept only to inflate row layouts.
     */
    public SignListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public NormalViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header layout is used only when a header view has been set and the requested type is
        // TYPE_HEADER; every other case gets the record row.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new NormalViewholder(LayoutInflater.from(mContext).inflate(R.layout.item_first_header, parent, false), viewType);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recycler_grid, parent, false);
        return new NormalViewholder(view, viewType);
    }

    /**
     * 签到数据赋值适配
     *
     * @param viewholder
     * @param position
     */
    @Override
    public void onBindViewHolder(final NormalViewholder viewholder, final int position) {
        if (getItemViewType(position) == TYPE_NORMAL) {
            final AttendanceRecordsResponse.AtrEntities signBean = signBeanList.get(position);
            // Holders are recycled, so every text field and optional section is reset first;
            // otherwise values from a previously bound record would remain visible.
            viewholder.signDateTextView.setText("");
            viewholder.signTotalHoursTextView.setText("");
            viewholder.signStartDateTextView.setText("");
            viewholder.signStartHourTextView.setText("");
            viewholder.signEndDateTextView.setText("");
            viewholder.signEndHourTextView.setText("");
            viewholder.signErrorLv.setVisibility(View.GONE);
            //考勤卡片
            viewholder.signCardRecordRL.setVisibility(View.GONE);
            viewholder.signCardStartRl.setVisibility(View.GONE);
            viewholder.signCardEndRl.setVisibility(View.GONE);
            viewholder.signCardStartDateTextView.setText("");
            viewholder.signCardStartHourTextView.setText("");
            viewholder.signCardEndDateTextView.setText("");
            viewholder.signCardEndHourTextView.setText("");

            // Any exception in this block, for example from substring on a value that is too
            // short, is swallowed, so the fields set before it keep their text and the rest stay
            // blank.
            try {
                String attendanceDate = signBean.attendanceTime.substring(0, 10);
                // Position 0 is treated as the current day, so its abnormal strip waits for the
                // end of the working day.
                if (position == 0) {//当前日
                    if (signBean.abnormalType != 0) {
                        Calendar cal = Calendar.getInstance();
                        int year = cal.get(Calendar.YEAR);
                        int month = cal.get(Calendar.MONTH) + 1;
                        int day = cal.get(Calendar.DATE);
                        // Builds today's date with zero padding, e.g. month 3 and day 7 give
                        // "-03-07", so it matches the yyyy-MM-dd prefix of attendanceTime.
                        if (attendanceDate.equals("" + year + "-" + (month >= 10 ? +month : "0" + month) + "-" + (day >= 10 ? +day : "0" + day))) {

                            Calendar cal1 = Calendar.getInstance();
                            int hour = cal1.get(Calendar.HOUR_OF_DAY);
                            int min = cal1.get(Calendar.MINUTE);
                            Log.d("SignListAdapter", "hour==" + hour);
                            Log.d("SignListAdapter", "minute==" + min);
                            //现在小时*60+分钟 > 晚下班小时*60+晚下班分钟
                            if (endHour * 60 + endMin <= hour * 60 + min) {
                                viewholder.signErrorLv.setVisibility(View.VISIBLE);
                                viewholder.errorType.setText(getErrorTypeByCode(signBean.abnormalType));
                            } else {
                                viewholder.signErrorLv.setVisibility(View.GONE);
                            }
                        } else {
                            // A position-0 record from a day other than today shows the strip
                            // straight away.
                            viewholder.signErrorLv.setVisibility(View.VISIBLE);
                            viewholder.errorType.setText(getErrorTypeByCode(signBean.abnormalType));
                        }
                    }
                } else {
                    // Other positions show the strip whenever abnormalType is non-zero, with no
                    // time check.
                    if (signBean.abnormalType != 0) {
                        viewholder.signErrorLv.setVisibility(View.VISIBLE);
                        viewholder.errorType.setText(getErrorTypeByCode(signBean.abnormalType));
                    }
                }
                // The clock-card section appears if either startTime or offTime is present;
                // characters 11 to 18 are the time that follows the ten-character date and a
                // separator.
                if (signBean.startTime != null && signBean.startTime.length() > 0) {
                    viewholder.signCardRecordRL.setVisibility(View.VISIBLE);
                    viewholder.signCardStartRl.setVisibility(View.VISIBLE);
                    viewholder.signCardStartDateTextView.setText(signBean.startTime.substring(0, 10));
                    viewholder.signCardStartHourTextView.setText(signBean.startTime.substring(11, 19));
                }
                if (signBean.offTime != null && signBean.offTime.length() > 0) {
                    viewholder.signCardRecordRL.setVisibility(View.VISIBLE);
                    viewholder.signCardEndRl.setVisibility(View.VISIBLE);
                    viewholder.signCardEndDateTextView.setText(signBean.offTime.substring(0, 10));
                    viewholder.signCardEndHourTextView.setText(signBean.offTime.substring(11, 19));
                }
                if (signBean.attendanceTime != null) {
                    // Appends the result of DateUtils.dateToWeek for the same date string in
                    // parentheses.
                    viewholder.signDateTextView.setText(attendanceDate + "(" + DateUtils.dateToWeek(attendanceDate) + ")");
                }
                if (signBean.efficaciousTime != null) {
                    viewholder.signTotalHoursTextView.setText(signBean.efficaciousTime);
                }
                if (signBean.workTime != null) {
                    viewholder.signStartDateTextView.setText(signBean.workTime.substring(0, 10));
                    viewholder.signStartHourTextView.setText(signBean.workTime.substring(11, 19));
                }
                if (signBean.endTime != null) {
                    viewholder.signEndDateTextView.setText(signBean.endTime.substring(0, 10));
                    viewholder.signEndHourTextView.setText(signBean.endTime.substring(11, 19));
                }
            } catch (Exception e) {
            }

            // Repeats the strip rule, so a tap reaches the listener only for an abnormal record;
            // the current time is read again at click time, so a position-0 row bound before
            // endHour:endMin becomes clickable later without being rebound.
            viewholder.signDetailItemLv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        if (position == 0) {//当前日
                            if (signBean.abnormalType != 0) {
                                Calendar cal = Calendar.getInstance();
                                int year = cal.get(Calendar.YEAR);
                                int month = cal.get(Calendar.MONTH) + 1;
                                int day = cal.get(Calendar.DATE);
                                String currentDate = "" + year + "-" + (month >= 10 ? +month : "0" + month) + "-" + (day >= 10 ? +day : "0" + day);
                                if (signBean.attendanceTime.substring(0, 10).equals(currentDate)) {
                                    Calendar cal1 = Calendar.getInstance();
                                    int hour = cal1.get(Calendar.HOUR_OF_DAY);
                                    int min = cal1.get(Calendar.MINUTE);
                                    //现在小时*60+分钟 > 晚下班小时*60+晚下班分钟
                                    if (endHour * 60 + endMin <= hour * 60 + min) {
                                        mItemClickListener.onItemClick(position);
                                    }
                                } else {
                                    mItemClickListener.onItemClick(position);
                                }
                            }
                        } else {
                            if (signBean.abnormalType != 0) {
                                mItemClickListener.onItemClick(position);
                            }
                        }
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the header when one is set.
        return mHeaderView == null ? signBeanList.size() : signBeanList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is reported as TYPE_NORMAL, so each one is created with the record layout
        // and bound from signBeanList.
        return TYPE_NORMAL;
    }

    /**
     * Carries fields for both layouts, but only the set matching viewType is looked up; the others
     * stay null.
     */
    public static class NormalViewholder extends RecyclerView.ViewHolder {

        private LinearLayout signDetailItemLv;//每日签到的Item
        private TextView signDateTextView;
        private TextView signTotalHoursTextView;
        private TextView signStartDateTextView;
        private TextView signStartHourTextView;
        private TextView signEndDateTextView;
        private TextView signEndHourTextView;
        private RelativeLayout signErrorLv;
        private TextView errorType;
        //-*** headerView ******-//
        private TextView userNameTv;
        private TextView userDepTv;
        private TextView actualAttendanceDaysTv;
        private TextView monthWorkDaysTv;
        private TextView monthWorkTimesTv;
        private TextView monthWorkHoursTv;
        private TextView lateTimesTv;
        private TextView holidayTv;
        private TextView leaveEarlyTimesTv;
        private TextView businessTripTv;
        //签到深层卡片的view
        private RelativeLayout signCardRecordRL;
        private RelativeLayout signCardStartRl;
        private TextView signCardStartDateTextView;
        private TextView signCardStartHourTextView;
        private RelativeLayout signCardEndRl;
        private TextView signCardEndDateTextView;
        private TextView signCardEndHourTextView;

        public NormalViewholder(View view, int viewType) {
            super(view);

            if (viewType == TYPE_NORMAL) {
                signDetailItemLv = (LinearLayout) view.findViewById(R.id.sign_detail_item_lv);
                signDateTextView = (TextView) view.findViewById(R.id.sign_item_date);
                signTotalHoursTextView = (TextView) view.findViewById(R.id.sign_item_totalHours);
                signStartDateTextView = (TextView) view.findViewById(R.id.sign_work_start_date);
                signStartHourTextView = (TextView) view.findViewById(R.id.sign_work_start_hour);
                signEndDateTextView = (TextView) view.findViewById(R.id.sign_work_end_date);
                signEndHourTextView = (TextView) view.findViewById(R.id.sign_work_end_hour);
                signErrorLv = (RelativeLayout) view.findViewById(R.id.sign_item_error_rl);
                errorType = (TextView) view.findViewById(R.id.error_type);
                signCardRecordRL = (RelativeLayout) view.findViewById(R.id.sign_card_record_rl);
                signCardStartRl = (RelativeLayout) view.findViewById(R.id.sign_card_start_rl);
                signCardStartDateTextView = (TextView) view.findViewById(R.id.sign_card_start_date);
                signCardStartHourTextView = (TextView) view.findViewById(R.id.sign_card_start_hour);
                signCardEndRl = (RelativeLayout) view.findViewById(R.id.sign_card_end_rl);
                signCardEndDateTextView = (TextView) view.findViewById(R.id.sign_card_end_date);
                signCardEndHourTextView = (TextView) view.findViewById(R.id.sign_card_end_hour);

            }
            if (viewType == TYPE_HEADER) {
                userNameTv = (TextView) view.findViewById(R.id.sign_detail_name);
                userDepTv = (TextView) view.findViewById(R.id.sign_detail_dep);
                actualAttendanceDaysTv = (TextView) view.findViewById(R.id.sign_detail_actualAttendanceDays);
                monthWorkDaysTv = (TextView) view.findViewById(R.id.sign_detail_monthWorkDays);
                monthWorkTimesTv = (TextView) view.findViewById(R.id.sign_detail_monthWorkTimes);
                monthWorkHoursTv = (TextView) view.findViewById(R.id.sign_detail_monthWorkHours);
                lateTimesTv = (TextView) view.findViewById(R.id.sign_detail_lateTimes);
                holidayTv = (TextView) view.findViewById(R.id.sign_detail_holiday);
                leaveEarlyTimesTv = (TextView) view.findViewById(R.id.sign_detail_leaveEarlyTimes);
                businessTripTv = (TextView) view.findViewById(R.id.sign_detail_businessTrip);
            }

        }
    }

    /**
     * Indexes signBeanList directly, with no offset for a header.
     */
    public AttendanceRecordsResponse.AtrEntities getItem(int position) {
        return signBeanList.get(position);
    }

    /**
     * May be null; each click path checks it before calling.
     */
    private OnItemClickListener mItemClickListener;

    public void setItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Maps codes 1, 2 and 3 to their labels; any other code, e.g. 4, falls through to the generic
     * "打卡异常".
     */
    private String getErrorTypeByCode(int code) {
        switch (code) {
            case 1: //旷工
                return "旷工";
            case 2: //迟到
                return "迟到";
            case 3: //早退
                return "早退";
            default:
                break;
        }
        return "打卡异常";

    }
}

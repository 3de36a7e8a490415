/*
 * RecyclerView adapter for attendance records of one selected day, with an optional header row at
 * position 0. updateUi narrows the incoming list to the first record whose attendanceTime starts
 * with seletedDay, which defaults to today. It also stores the end-of-work hour and minute. Normal
 * rows are bound in onBindViewHolder: views are reset, an abnormality label is shown (for today's
 * first record only after the end time), and the sign-in, sign-out and scheduled times are split
 * from "yyyy-MM-dd HH:mm:ss" strings. Clicks on abnormal rows are passed to OnItemClickListener
 * with the adapter position, which counts the header.
 */
package com.syvanix.oa.features.attendance.adapter;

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

import com.syvanix.oa.R;
import com.syvanix.oa.api.response.AttendanceRecordsResponse;
import com.syvanix.oa.api.response.SignDetailHeaderModel;
import com.syvanix.oa.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.NormalViewholder> {
    private Context mContext;
    /**
     * When non-null, every record row is shifted down by one, and getItemCount, getItemViewType
     * and the index mapping in onBindViewHolder all depend on this.
     */
    private View mHeaderView;
    /**
     * Compared with the first ten characters of attendanceTime, so it must be in yyyy-MM-dd form;
     * updateUi fills it with today's date when it is empty.
     */
    public String seletedDay;
    /**
     * Rows actually displayed; after updateUi it holds zero or one record.
     */
    private List<AttendanceRecordsResponse.AtrEntities> signBeanList = new ArrayList<>();
    private List<AttendanceRecordsResponse.AtrEntities> originList = new ArrayList<>();
    /**
     * Replaced by refreshHeader.
     */
    private SignDetailHeaderModel headerModel = new SignDetailHeaderModel();

    /**
     * getItemViewType only ever returns TYPE_HEADER or TYPE_NORMAL.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;
    private AttendanceAdapter.OnItemClickListener mItemClickListener;
    /**
     * Working-day end time used to decide whether today's abnormality is shown; only updated when
     * updateUi gets a non-empty list.
     */
    private int endHour;
    private int endMin;

    public AttendanceAdapter(Context context) {
        this.mContext = context;

    }

    public View getHeader() {
        return mHeaderView;
    }

    public void setHeader(View headerView) {
        mHeaderView = headerView;
        // Announces one new row at the top, matching the +1 in getItemCount once a header is set.
        notifyItemInserted(0);
    }

    public void refreshHeader(SignDetailHeaderModel sd) {
        this.headerModel = sd;
        notifyDataSetChanged();
    }

    /**
     * Example: with seletedDay set to a given date and three records, only the first record whose
     * time starts with that date is kept, and the rest are ignored. A null or empty list still
     * clears the rows but keeps the previous end time.
     */
    public void updateUi(List<AttendanceRecordsResponse.AtrEntities> signBeanList, int endHour, int endMin) {
        if (TextUtils.isEmpty(seletedDay)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            seletedDay = format.format(new Date());
        }
        this.signBeanList.clear();
        this.originList.clear();
        if (signBeanList != null && signBeanList.size() > 0) {
            for (AttendanceRecordsResponse.AtrEntities recordBean : signBeanList) {
                // Records without a time are skipped before substring, which would otherwise fail
                // on them.
                if (TextUtils.isEmpty(recordBean.attendanceTime)) {
                    continue;
                }
                // Assumes attendanceTime has at least ten characters; a shorter value throws here
                // and aborts the update.
                String recordDate = recordBean.attendanceTime.substring(0, 10);
                if (recordDate.equals(seletedDay)) {
                    this.signBeanList.add(recordBean);
                    // Stopping at the first match means at most one record is shown per day.
                    break;
                }
            }

            this.endHour = endHour;
            this.endMin = endMin;
        }
        notifyDataSetChanged();

    }


    @Override
    public NormalViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A header holder gets a freshly inflated item_first_header rather than mHeaderView
        // itself; every other case uses the grid item layout.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new NormalViewholder(LayoutInflater.from(this.mContext).inflate(R.layout.item_first_header, parent, false), viewType);
        } else {
            View view = LayoutInflater.from(this.mContext).inflate(R.layout.item_recycler_grid, parent, false);
            return new AttendanceAdapter.NormalViewholder(view, viewType);
        }
    }


    @Override
    public void onBindViewHolder(final NormalViewholder holder, final int position) {

        // Header rows are not bound here at all.
        if (getItemViewType(position) == TYPE_NORMAL) {
            // With a header present, adapter position 1 maps to record index 0.
            final int realPosition = mHeaderView == null ? position : position - 1;
            final AttendanceRecordsResponse.AtrEntities signBean = signBeanList.get(realPosition);
            // Holders are recycled, so every field is cleared and every optional block hidden
            // first; otherwise text and visibility from another record would remain.
            holder.signDateTextView.setText("");//日期
            holder.signTotalHoursTextView.setText("");//有效
            holder.signStartDateTextView.setText("");//上班时间-日期
            holder.signStartHourTextView.setText("");//上班时间-小时
            holder.signEndDateTextView.setText("");//下班时间-日期
            holder.signEndHourTextView.setText("");//下班时间-小时
            holder.signErrorLv.setVisibility(View.GONE);//异常
            holder.signCardRecordRL.setVisibility(View.GONE);//打卡记录
            holder.signCardStartRl.setVisibility(View.GONE);//签到
            holder.signCardEndRl.setVisibility(View.GONE);//签退
            holder.signCardStartDateTextView.setText("");//签到-日期
            holder.signCardStartHourTextView.setText("");//签到-小时
            holder.signCardEndDateTextView.setText("");//签退-日期
            holder.signCardEndHourTextView.setText("");  //签退-小时
            //打卡时间
            try {
                // Any failure from here on, such as a null or short time string, is swallowed by
                // the catch below, leaving the row only partly filled.
                String attendanceDate = signBean.attendanceTime.substring(0, 10);// 打卡日期
                // Only the first record gets the time-of-day rule; later rows show any abnormality
                // at once.
                if (realPosition == 0) {
                    if (signBean.abnormalType != 0) {
                        Calendar calendar = Calendar.getInstance();
                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH) + 1;
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        // Builds today as yyyy-MM-dd with zero-padded month and day, so it can be
                        // compared with the record's date prefix.
                        String todayDate = year + "-" + (month >= 10 ? month : "0" + month) + "-" + (day >= 10 ? day : "0" + day);
                        if (attendanceDate.equals(todayDate)) {
                            Calendar c = Calendar.getInstance();
                            int hour = c.get(Calendar.HOUR_OF_DAY);//系统时间的小时
                            int minute = c.get(Calendar.MINUTE);//系统时间的分钟
                            Log.d("AttendanceAdapter", "hour==" + hour);
                            Log.d("AttendanceAdapter", "minute==" + minute);
                            // Both sides are in minutes since midnight: with end 18:00 (1080), at
                            // 17:59 (1079) the label stays hidden, and at 18:00 or later it shows.
                            if (endHour * 60 + endMin <= hour * 60 + minute) {
                                holder.signErrorLv.setVisibility(View.VISIBLE);
                                holder.errorType.setText(getErrorTypeByCode(signBean.abnormalType));
                            } else {
                                holder.signErrorLv.setVisibility(View.GONE);
                            }
                        } else {
                            holder.signErrorLv.setVisibility(View.VISIBLE);
                            holder.errorType.setText(getErrorTypeByCode(signBean.abnormalType));
                        }
                    }
                } else {
                    // Any nonzero abnormalType counts as abnormal.
                    if (signBean.abnormalType != 0) {
                        holder.signErrorLv.setVisibility(View.VISIBLE);
                        holder.errorType.setText(getErrorTypeByCode(signBean.abnormalType));
                    }
                }
                //签到
                if (signBean.startTime != null && signBean.startTime.length() > 0) {
                    // startTime is cut as a "yyyy-MM-dd HH:mm:ss" string: characters 0–10 give the
                    // date and 11–19 the clock time.
                    holder.signCardRecordRL.setVisibility(View.VISIBLE);
                    holder.signCardStartRl.setVisibility(View.VISIBLE);
                    holder.signCardStartDateTextView.setText(signBean.startTime.substring(0, 10));
                    holder.signCardStartHourTextView.setText(signBean.startTime.substring(11, 19));
                }
                //签退
                if (signBean.offTime != null && signBean.offTime.length() > 0) {
                    // Either punch alone makes the shared record container visible.
                    holder.signCardRecordRL.setVisibility(View.VISIBLE);
                    holder.signCardEndRl.setVisibility(View.VISIBLE);
                    holder.signCardEndDateTextView.setText(signBean.offTime.substring(0, 10));
                    holder.signCardEndHourTextView.setText(signBean.offTime.substring(11, 19));
                }

                //日期后还要显示周几
                if (signBean.attendanceTime != null)
                    holder.signDateTextView.setText(attendanceDate + "(" + DateUtils.dateToWeek(attendanceDate) + ")");
                // Shown exactly as received, without formatting.
                if (signBean.efficaciousTime != null)
                    holder.signTotalHoursTextView.setText(signBean.efficaciousTime);
                // Unlike the punch times, these check only for null, so an empty string throws and
                // the remaining fields stay blank.
                if (signBean.workTime != null) {
                    holder.signStartDateTextView.setText(signBean.workTime.substring(0, 10));
                    holder.signStartHourTextView.setText(signBean.workTime.substring(11, 19));
                }
                if (signBean.endTime != null) {
                    holder.signEndDateTextView.setText(signBean.endTime.substring(0, 10));
                    holder.signEndHourTextView.setText(signBean.endTime.substring(11, 19));
                }


            } catch (Exception e) {
            }

            // The listener is set again on every bind and captures this record and its index; it
            // reports the adapter position, which includes the header offset.
            holder.signDetailItemLv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AttendanceAdapter.this.mItemClickListener != null) {
                        if (realPosition == 0) {
                            if (signBean.abnormalType != 0) {
                                Calendar calendar = Calendar.getInstance();
                                int year = calendar.get(Calendar.YEAR);
                                int month = calendar.get(Calendar.MONTH) + 1;
                                int day = calendar.get(Calendar.DAY_OF_MONTH);
                                String todayDate = year + "-" + (month >= 10 ? month : "0" + month) + "-" + (day >= 10 ? day : "0" + day);
                                if (signBean.attendanceTime.substring(0, 10).equals(todayDate)) {
                                    Calendar c = Calendar.getInstance();
                                    int hour = c.get(Calendar.HOUR_OF_DAY);//系统时间的小时
                                    int minute = c.get(Calendar.MINUTE);//系统时间的分钟
                                    // For clicks the current time must be strictly past the end:
                                    // with end 18:00, a click at 18:01 is reported and one at
                                    // 18:00 is not.
                                    if (endHour * 60 + endMin < hour * 60 + minute) {
                                        AttendanceAdapter.this.mItemClickListener.onItemClick(position);
                                    }
                                } else {
                                    AttendanceAdapter.this.mItemClickListener.onItemClick(position);
                                }
                            }
                        } else {
                            if (signBean.abnormalType != 0) {
                                AttendanceAdapter.this.mItemClickListener.onItemClick(position);
                            }
                        }

                    }
                }
            });
        }

    }

    /**
     * Header and item fields share one holder class; only the group that matches the view type is
     * looked up, so the other group stays null.
     */
    public static class NormalViewholder extends RecyclerView.ViewHolder {
        // 打卡详情Header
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

        // 打卡详情Item
        private LinearLayout signDetailItemLv;
        private TextView signDateTextView;
        private TextView signTotalHoursTextView;
        private TextView signStartDateTextView;
        private TextView signStartHourTextView;
        private TextView signEndDateTextView;
        private TextView signEndHourTextView;

        private RelativeLayout signErrorLv;
        private TextView errorType;

        private RelativeLayout signCardRecordRL;
        private RelativeLayout signCardStartRl;
        private TextView signCardStartDateTextView;
        private TextView signCardStartHourTextView;

        private RelativeLayout signCardEndRl;
        private TextView signCardEndDateTextView;
        private TextView signCardEndHourTextView;


        public NormalViewholder(View itemView, int ViewType) {
            super(itemView);
            if (ViewType == TYPE_NORMAL) {
                signDetailItemLv = (LinearLayout) itemView.findViewById(R.id.sign_detail_item_lv);
                signDateTextView = (TextView) itemView.findViewById(R.id.sign_item_date);
                signTotalHoursTextView = (TextView) itemView.findViewById(R.id.sign_item_totalHours);
                signStartDateTextView = (TextView) itemView.findViewById(R.id.sign_work_start_date);
                signStartHourTextView = (TextView) itemView.findViewById(R.id.sign_work_start_hour);
                signEndDateTextView = (TextView) itemView.findViewById(R.id.sign_work_end_date);
                signEndHourTextView = (TextView) itemView.findViewById(R.id.sign_work_end_hour);
                signErrorLv = (RelativeLayout) itemView.findViewById(R.id.sign_item_error_rl);
                errorType = (TextView) itemView.findViewById(R.id.error_type);
                signCardRecordRL = (RelativeLayout) itemView.findViewById(R.id.sign_card_record_rl);
                signCardStartRl = (RelativeLayout) itemView.findViewById(R.id.sign_card_start_rl);
                signCardStartDateTextView = (TextView) itemView.findViewById(R.id.sign_card_start_date);
                signCardStartHourTextView = (TextView) itemView.findViewById(R.id.sign_card_start_hour);

                signCardEndRl = (RelativeLayout) itemView.findViewById(R.id.sign_card_end_rl);
                signCardEndDateTextView = (TextView) itemView.findViewById(R.id.sign_card_end_date);
                signCardEndHourTextView = (TextView) itemView.findViewById(R.id.sign_card_end_hour);
            }
            if (ViewType == TYPE_HEADER) {

                userNameTv = (TextView) itemView.findViewById(R.id.sign_detail_name);
                userDepTv = (TextView) itemView.findViewById(R.id.sign_detail_dep);
                actualAttendanceDaysTv = (TextView) itemView.findViewById(R.id.sign_detail_actualAttendanceDays);
                monthWorkDaysTv = (TextView) itemView.findViewById(R.id.sign_detail_monthWorkDays);
                monthWorkTimesTv = (TextView) itemView.findViewById(R.id.sign_detail_monthWorkTimes);
                monthWorkHoursTv = (TextView) itemView.findViewById(R.id.sign_detail_monthWorkHours);
                lateTimesTv = (TextView) itemView.findViewById(R.id.sign_detail_lateTimes);
                holidayTv = (TextView) itemView.findViewById(R.id.sign_detail_holiday);
                leaveEarlyTimesTv = (TextView) itemView.findViewById(R.id.sign_detail_leaveEarlyTimes);
                businessTripTv = (TextView) itemView.findViewById(R.id.sign_detail_businessTrip);
            }

        }


    }

    @Override
    public int getItemCount() {
        // One extra row when a header is set.
        return mHeaderView == null ? signBeanList.size() : signBeanList.size() + 1;
    }


    /**
     * pos is the adapter position, so with a header the record index is pos - 1.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public void setItemClickListener(AttendanceAdapter.OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the header, and only while a header view is set.
        if (mHeaderView != null && position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    /**
     * Codes 1, 2 and 3 map to their own labels; any other code, including negatives, gets the
     * generic abnormal-punch label.
     */
    private String getErrorTypeByCode(int code) {
        switch (code) {
            case 1:
                return "旷工";
            case 2:
                return "迟到";
            case 3:
                return "早退";
            default:
                return "打卡异常";
        }
    }
}

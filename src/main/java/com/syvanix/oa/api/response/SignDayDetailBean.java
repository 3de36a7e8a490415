/*
 * Attendance detail for one day, holding punch records and leave records in two independent lists.
 * Every time is kept as a string, so callers parse it themselves.
 */
package com.syvanix.oa.api.response;

import java.util.List;

/**
 * 某日的考勤详情：打卡记录与请假记录。
 */
public class SignDayDetailBean {
    private List<AttDayDetailsBean> attDayDetails;
    private List<AttendanceLeavesBean> attendanceLeaves;

    public List<AttDayDetailsBean> getAttDayDetails() {
        return attDayDetails;
    }

    public List<AttendanceLeavesBean> getAttendanceLeaves() {
        return attendanceLeaves;
    }

    /** 打卡记录；type 1 正常，2 异常 */
    public static class AttDayDetailsBean {
        private String time;
        private String addr;
        /**
         * An int code whose unset default, 0, is neither of the two documented values.
         */
        private int type;

        public String getTime() {
            return time;
        }

        public String getAddr() {
            return addr;
        }

        public int getType() {
            return type;
        }
    }

    /** 请假记录，时间格式 yyyy-MM-dd HH:mm:ss */
    public static class AttendanceLeavesBean {
        private String beginTime;
        private String endTime;

        public String getBeginTime() {
            return beginTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}

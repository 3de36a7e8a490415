package ralvelor.com.unicdesign.bean;

import java.util.List;

/**
 * One day of attendance (getAttDayDetails): its punches, its leaves and the hours worked.
 */
public class SignDayDetailBean {
    private double punchedTime;
    private List<AttDayDetailsBean> attDayDetails;
    private List<AttendanceLeavesBean> attendanceLeaves;

    public double getPunchedTime() {
        return punchedTime;
    }

    public List<AttDayDetailsBean> getAttDayDetails() {
        return attDayDetails;
    }

    public List<AttendanceLeavesBean> getAttendanceLeaves() {
        return attendanceLeaves;
    }

    /** One punch: time, place, type 1 (QR) or 2 (field). */
    public static class AttDayDetailsBean {
        private String time;
        private String addr;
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

    /** One leave on that day, times as "yyyy-MM-dd HH:mm:ss". */
    public static class AttendanceLeavesBean {
        private String beginTime;
        private String endTime;
        private String employeeNo;

        public String getBeginTime() {
            return beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getEmployeeNo() {
            return employeeNo;
        }
    }
}

/*
 * Attendance reply extending the base response; its data object holds a list of record entries and
 * one block of summary totals, all in public fields.
 */
package com.syvanix.oa.api.response;

import java.util.List;

public class AttendanceRecordsResponse extends HttpBaseResponse {

    public Data data;

    public static class Data {
        public List<AtrEntities> atrEntities;
        public AbnormalNumDO abnormalNumDO;
    }

    /**
     * Times, longitude and phone values are Strings, so parsing is left to callers; only
     * abnormalType is numeric.
     */
    public static class AtrEntities {
        public String abnormalTime;
        public int abnormalType;
        public String address;
        public String arUuid;
        public String attendanceTime;
        public String efficaciousTime;
        public String endTime;
        public String extra;
        public String longitude;
        public String offTime;
        public String phone;
        public String phoneSequence;
        public String regulationsTime;
        public String startTime;
        public String userId;
        public String userName;
        public String workTime;
    }

    /**
     * Late and retreat counts are ints, while the other totals are doubles and can hold fractions
     * such as 0.5 days.
     */
    public static class AbnormalNumDO {
        public int lateDays;
        public int retreatDays;
        public double travelDays;
        public double ttendanceDays;
        public double vacationDays;
        public double monthWrokDays;
        public double monthWrokHours;
    }
}

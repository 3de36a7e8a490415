/*
 * Holds one month's attendance summary: counts of attended, late, leave, travel and early-leave
 * days, two double totals, and a list of per-day entries. Each entry has a day, status, weekday
 * and type. All fields are private with plain getters and setters.
 */
package ralvelor.com.unicdesign.bean;

import java.util.List;

public class RecordCalendarBean {

    /**
     * The count fields are ints and default to 0 when absent.
     */
    private int haveAttendance;
    private int thisMonthDays;
    /**
     * punchedTime and thisMonthTims are doubles, so fractional values are kept.
     */
    private double punchedTime;
    private double thisMonthTims;
    private int lateNum;
    private int vacationNum;
    private int businessTravelNum;
    private int earlyRetreatNum;
    /**
     * Meant to hold one entry per day, but nothing here checks that its size matches
     * thisMonthDays.
     */
    private List<RecordCalendarDayBean> list;

    public int getHaveAttendance() {
        return haveAttendance;
    }

    public void setHaveAttendance(int haveAttendance) {
        this.haveAttendance = haveAttendance;
    }

    public int getThisMonthDays() {
        return thisMonthDays;
    }

    public void setThisMonthDays(int thisMonthDays) {
        this.thisMonthDays = thisMonthDays;
    }

    public double getPunchedTime() {
        return punchedTime;
    }

    public void setPunchedTime(double punchedTime) {
        this.punchedTime = punchedTime;
    }

    public double getThisMonthTims() {
        return thisMonthTims;
    }

    public void setThisMonthTims(double thisMonthTims) {
        this.thisMonthTims = thisMonthTims;
    }

    public int getLateNum() {
        return lateNum;
    }

    public void setLateNum(int lateNum) {
        this.lateNum = lateNum;
    }

    public int getVacationNum() {
        return vacationNum;
    }

    public void setVacationNum(int vacationNum) {
        this.vacationNum = vacationNum;
    }

    public int getBusinessTravelNum() {
        return businessTravelNum;
    }

    public void setBusinessTravelNum(int businessTravelNum) {
        this.businessTravelNum = businessTravelNum;
    }

    public int getEarlyRetreatNum() {
        return earlyRetreatNum;
    }

    public void setEarlyRetreatNum(int earlyRetreatNum) {
        this.earlyRetreatNum = earlyRetreatNum;
    }

    public List<RecordCalendarDayBean> getList() {
        return list;
    }

    public void setList(List<RecordCalendarDayBean> list) {
        this.list = list;
    }

    /**
     * Static, so entries can be created without an outer summary.
     */
    public static class RecordCalendarDayBean {
        /**
         * day : 1
         * status : null
         * week : 6
         */

        private String day;
        /**
         * A primitive, so it cannot hold null; the sample's null status and any absent value read
         * as 0.
         */
        private int status;
        private int week;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Declared after its accessors. It is not in the sample and stays 0 until set.
         */
        private int type;

        public int getWeek() {
            return week;
        }

        public void setWeek(int week) {
            this.week = week;
        }

        /**
         * day is text, such as "1", while week is an int.
         */
        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }


    }
}

/*
 * Holds one month of attendance data: whether attendance applies, the month's day count, two time
 * totals, and counts for late, vacation, business travel, flexible and early-leave days. It also
 * holds a list of per-day entries. The accessors only read and write fields, and the nested day
 * class does the same for each entry.
 */
package com.syvanix.oa.api.entity;

import java.util.List;

public class RecordCalendarBean {

    /**
     * haveAttendance : 0
     * thisMonthDays : 30
     * punchedTime : 0.0
     * thisMonthTims : 0.0
     * lateNum : 0
     * vacationNum : 0
     * businessTravelNum : 0
     * flexibleNum : 0
     * earlyRetreatNum : 0
     * list : [{"day":"15","status":0,"week":1,"type":0},{"day":"14","status":0,"week":1,"type":0},{"day":"13","status":0,"week":1,"type":0},{"day":"12","status":0,"week":1,"type":0},{"day":"11","status":0,"week":1,"type":0},{"day":"10","status":0,"week":1,"type":0},{"day":"9","status":0,"week":1,"type":0},{"day":"8","status":0,"week":1,"type":0},{"day":"7","status":0,"week":1,"type":0},{"day":"6","status":0,"week":1,"type":0},{"day":"5","status":0,"week":1,"type":0},{"day":"4","status":0,"week":1,"type":0},{"day":"3","status":0,"week":1,"type":0},{"day":"2","status":0,"week":1,"type":0},{"day":"1","status":0,"week":1,"type":0},{"day":"1","status":2,"week":1,"type":1},{"day":"2","status":2,"week":2,"type":1},{"day":"3","status":2,"week":3,"type":1},{"day":"4","status":2,"week":4,"type":1},{"day":"5","status":2,"week":5,"type":1},{"day":"6","status":2,"week":6,"type":1},{"day":"7","status":0,"week":0,"type":0},{"day":"8","status":0,"week":0,"type":0},{"day":"9","status":2,"week":2,"type":1},{"day":"10","status":2,"week":3,"type":1},{"day":"11","status":2,"week":4,"type":1},{"day":"12","status":2,"week":5,"type":1},{"day":"13","status":2,"week":6,"type":1},{"day":"14","status":0,"week":0,"type":0},{"day":"15","status":0,"week":0,"type":0}]
     */

    private int haveAttendance;
    private int thisMonthDays;
    /**
     * punchedTime and thisMonthTims are doubles, so totals can be fractional, like the 0.0 in the
     * sample.
     */
    private double punchedTime;
    private double thisMonthTims;
    private int lateNum;
    private int vacationNum;
    private int businessTravelNum;
    private int flexibleNum;
    private int earlyRetreatNum;
    /**
     * getList returns the stored list itself, or null if never set. In the sample a day text can
     * appear twice, for example "1" with type 0 and again with type 1, so day alone does not pick
     * one entry.
     */
    private List<RecordCalendarDayBean> list;

    /**
     * Reads 0 when the data leaves it out, since int fields default to zero.
     */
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

    public int getFlexibleNum() {
        return flexibleNum;
    }

    public void setFlexibleNum(int flexibleNum) {
        this.flexibleNum = flexibleNum;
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
     * One calendar cell: day is text while status, week and type are ints; no value is checked or
     * converted.
     */
    public static class RecordCalendarDayBean {
        /**
         * day : 15
         * status : 0
         * week : 1
         * type : 0
         */

        private String day;
        /**
         * Status values such as 0 and 2 in the sample are passed through without any meaning
         * defined in this class.
         */
        private int status;
        /**
         * The sample holds week values 0 to 6; nothing here limits the range.
         */
        private int week;
        private int type;

        public int getWeek() {
            return week;
        }

        public void setWeek(int week) {
            this.week = week;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * The day comes back as text, so arithmetic needs parsing first; for example "15" gives 15
         * via Integer.parseInt.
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

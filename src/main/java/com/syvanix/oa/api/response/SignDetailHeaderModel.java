/*
 * Ten public String fields for an attendance header: counts, days and hours are text, so any
 * arithmetic needs parsing first.
 */
package com.syvanix.oa.api.response;

public class SignDetailHeaderModel {

    public String attendanceDays;
    public String monthDays;
    public String monthTimes;
    public String travelDays;
    public String deptName;
    public String vacationDays;
    public String retreatDays;
    public String attendanceHours;
    public String name;
    public String lateDays;
}

package ralvelor.com.unicdesign.model;

/**
 * Plain holder with public fields. Every count is a String, and monthDays carries its unit, as in
 * "30天".
 */
public class SignDetailHeaderModel {
    /**
     * monthTimes : 2018年7月
     * monthDays : 30天
     * deptName : 部门
     * attendanceDays : 0
     * attendanceHours : 0
     * lateDays : 0
     * vacationDays : 0
     * travelDays : 0
     * retreatDays : 0
     */
    public String name;
    public String monthTimes;
    public String monthDays;
    public String deptName;
    public String attendanceDays;
    public String attendanceHours;
    public String lateDays;
    public String vacationDays;
    public String travelDays;
    public String retreatDays;
}

/*
 * Holds one meeting-room booking: who booked which room, its theme, its start and end, creation
 * data, status and cancellation details, plus region and room names. Every field is private with a
 * matching getter and setter, and there is no other logic.
 */
package ralvelor.com.unicdesign.bean;

public class MeetingRoomReserveBean {

    /**
     * id : 44
     * meetTheme : test20
     * meetId : 15
     * meetBeginTime : 2017-12-25 08:30:00
     * meetEndTime : 2017-12-25 09:00:00
     * meetDesc : 测试
     * meetCrtUserId : 1
     * meetCrtTime : 2017-12-25 08:15:59
     * meetStatus : 0
     * meetCancelDesc : null
     * meetCancelTime : null
     * regionName : 总部
     */

    private int id;
    private String meetTheme;
    /**
     * Not in the sample record, so it stays null when absent.
     */
    private String meetBookerName;
    private int meetId;
    /**
     * Times are kept as text in the sample's year-month-day hour:minute:second form and are never
     * parsed here.
     */
    private String meetBeginTime;
    private String meetEndTime;
    private String meetDesc;
    /**
     * A numeric user id, while the booker name above is text.
     */
    private int meetCrtUserId;
    private String meetCrtTime;
    /**
     * This class does not interpret the status value; the sample shows 0.
     */
    private int meetStatus;
    /**
     * Both cancellation fields are null in the sample record.
     */
    private String meetCancelDesc;
    private String meetCancelTime;
    /**
     * A region name as text, not a region id.
     */
    private String regionName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMeetTheme() {
        return meetTheme;
    }

    public void setMeetTheme(String meetTheme) {
        this.meetTheme = meetTheme;
    }

    public String getMeetBookerName() {
        return meetBookerName;
    }

    public void setMeetBookerName(String meetBookerName) {
        this.meetBookerName = meetBookerName;
    }

    public int getMeetId() {
        return meetId;
    }

    public void setMeetId(int meetId) {
        this.meetId = meetId;
    }

    public String getMeetBeginTime() {
        return meetBeginTime;
    }

    public void setMeetBeginTime(String meetBeginTime) {
        this.meetBeginTime = meetBeginTime;
    }

    public String getMeetEndTime() {
        return meetEndTime;
    }

    public void setMeetEndTime(String meetEndTime) {
        this.meetEndTime = meetEndTime;
    }

    public String getMeetDesc() {
        return meetDesc;
    }

    public void setMeetDesc(String meetDesc) {
        this.meetDesc = meetDesc;
    }

    public int getMeetCrtUserId() {
        return meetCrtUserId;
    }

    public void setMeetCrtUserId(int meetCrtUserId) {
        this.meetCrtUserId = meetCrtUserId;
    }

    public String getMeetCrtTime() {
        return meetCrtTime;
    }

    public void setMeetCrtTime(String meetCrtTime) {
        this.meetCrtTime = meetCrtTime;
    }

    public int getMeetStatus() {
        return meetStatus;
    }

    public void setMeetStatus(int meetStatus) {
        this.meetStatus = meetStatus;
    }

    public String getMeetCancelDesc() {
        return meetCancelDesc;
    }

    public void setMeetCancelDesc(String meetCancelDesc) {
        this.meetCancelDesc = meetCancelDesc;
    }

    public String getMeetCancelTime() {
        return meetCancelTime;
    }

    public void setMeetCancelTime(String meetCancelTime) {
        this.meetCancelTime = meetCancelTime;
    }

    /**
     * Reads the meetName field declared below; Java lets methods use a field declared later in the
     * class.
     */
    public String getMeetName() {
        return meetName;
    }

    public void setMeetName(String meetName) {
        this.meetName = meetName;
    }

    /**
     * Declared after its accessors; its position does not change behaviour.
     */
    private String meetName;

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }
}

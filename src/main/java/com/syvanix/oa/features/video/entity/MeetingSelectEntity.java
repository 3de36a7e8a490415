/*
 * Receives one meeting room's settings from JSON. Gson binds each field to the key named in its
 * @SerializedName, and VideoMeetingJoinPresenter.selectById passes the parsed object to its view.
 * Keys missing from the JSON leave Java defaults: strings are null, counts are 0 and flags are
 * false. Every accessor returns or stores its field unchanged, with no validation or parsing, so
 * times and dates stay as the server's strings.
 */
package com.syvanix.oa.features.video.entity;

import com.google.gson.annotations.SerializedName;

/**
 * No constructor is declared, so Gson builds instances through the implicit no-argument one before
 * setting fields.
 */
public class MeetingSelectEntity {

    /**
     * id
     */
    @SerializedName("roomid")
    private int roomid;
    /**
     * roomname
     */
    @SerializedName("roomname")
    private String roomname;
    /**
     * hostid
     */
    @SerializedName("hostid")
    private String hostid;
    /**
     * hostname
     */
    @SerializedName("hostname")
    private String hostname;
    /**
     * assistantid
     */
    @SerializedName("assistantid")
    private String assistantid;
    /**
     * cyclemeeting
     */
    @SerializedName("cyclemeeting")
    private boolean cyclemeeting;
    /**
     * starttime
     */
    @SerializedName("starttime")
    private String starttime;
    /**
     * endtime
     */
    @SerializedName("endtime")
    private String endtime;
    /**
     * joinafterhost
     */
    @SerializedName("joinafterhost")
    private boolean joinafterhost;
    /**
     * hostin
     */
    @SerializedName("hostin")
    private boolean hostin;
    /**
     * audiocount
     */
    @SerializedName("audiocount")
    private int audiocount;
    /**
     * videocount
     */
    @SerializedName("videocount")
    private int videocount;
    /**
     * cycletime
     */
    @SerializedName("cycletime")
    private String cycletime;
    /**
     * meetingtype
     */
    @SerializedName("meetingtype")
    private String meetingtype;
    /**
     * maxcountconferee
     */
    @SerializedName("maxcountconferee")
    private int maxcountconferee;
    /**
     * maxcountconfee
     */
    @SerializedName("maxcountconfee")
    private int maxcountconfee;
    /**
     * endontime
     */
    @SerializedName("endontime")
    private boolean endontime;
    /**
     * allowjoin
     */
    @SerializedName("allowjoin")
    private boolean allowjoin;
    /**
     * allowovertime
     */
    @SerializedName("allowovertime")
    private boolean allowovertime;
    /**
     * autobuild
     */
    @SerializedName("autobuild")
    private boolean autobuild;
    /**
     * allowin
     */
    @SerializedName("allowin")
    private boolean allowin;
    /**
     * attendancecount
     */
    @SerializedName("attendancecount")
    private int attendancecount;
    /**
     * ismonth
     */
    @SerializedName("ismonth")
    private boolean ismonth;
    /**
     * roomcode
     */
    @SerializedName("roomcode")
    private String roomcode;
    /**
     * password
     */
    @SerializedName("password")
    private boolean password;
    /**
     * title
     */
    @SerializedName("title")
    private String title;
    /**
     * serverid
     */
    @SerializedName("serverid")
    private int serverid;
    /**
     * roomtype
     */
    @SerializedName("roomtype")
    private String roomtype;
    /**
     * recordid
     */
    @SerializedName("recordid")
    private int recordid;
    /**
     * recordmgr
     */
    @SerializedName("recordmgr")
    private String recordmgr;
    /**
     * Updatetime
     */
    @SerializedName("updatetime")
    private String updatetime;
    /**
     * startdate and enddate are separate keys from starttime and endtime. None is derived from
     * another, so each pair must be read on its own.
     */
    @SerializedName("startdate")
    private String startdate;
    @SerializedName("enddate")
    private String enddate;

    public boolean isAllowin() {
        return allowin;
    }

    public void setAllowin(boolean allowin) {
        this.allowin = allowin;
    }

    /**
     * An int count. When the key is absent the getter returns 0, which cannot be told apart from a
     * real zero.
     */
    public int getAttendancecount() {
        return attendancecount;
    }

    public void setAttendancecount(int attendancecount) {
        this.attendancecount = attendancecount;
    }

    public boolean isAllowjoin() {
        return allowjoin;
    }

    public void setAllowjoin(boolean allowjoin) {
        this.allowjoin = allowjoin;
    }

    public boolean isHostin() {
        return hostin;
    }

    public void setHostin(boolean hostin) {
        this.hostin = hostin;
    }

    /**
     * The host id is a String here, while VideoBean keeps participant ids as long, so comparing
     * the two needs a conversion first.
     */
    public String getHostid() {
        return hostid;
    }

    public void setHostid(String hostid) {
        this.hostid = hostid;
    }

    /**
     * The accessor name repeats "is" because the field itself is named ismonth.
     */
    public boolean isIsmonth() {
        return ismonth;
    }

    public void setIsmonth(boolean ismonth) {
        this.ismonth = ismonth;
    }

    /**
     * Returns the raw server string. ChooseMemberInVideoPresent sends starttime in the pattern
     * yyyy-MM-dd HH:mm:00 when it creates a meeting, but nothing here checks the format of the
     * value that comes back.
     */
    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * cycletime is a string kept beside the cyclemeeting flag. Neither accessor reads the other,
     * so a cycle time can be set while the flag is false.
     */
    public String getCycletime() {
        return cycletime;
    }

    public void setCycletime(String cycletime) {
        this.cycletime = cycletime;
    }

    public String getRoomname() {
        return roomname;
    }

    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }

    public String getAssistantid() {
        return assistantid;
    }

    public void setAssistantid(String assistantid) {
        this.assistantid = assistantid;
    }

    /**
     * Returns the boolean read from the password key, not any password text; the text itself is
     * passed separately to VideoMeetingJoinPresenter.joinMeeting. The accessor uses get rather
     * than is, so bean tools look for getPassword.
     */
    public boolean getPassword() {
        return password;
    }

    public void setPassword(boolean password) {
        this.password = password;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getMeetingtype() {
        return meetingtype;
    }

    public void setMeetingtype(String meetingtype) {
        this.meetingtype = meetingtype;
    }

    /**
     * maxcountconfee and maxcountconferee bind to two different JSON keys. Each getter returns
     * only its own field and never falls back to the other when one is 0.
     */
    public int getMaxcountconfee() {
        return maxcountconfee;
    }

    public void setMaxcountconfee(int maxcountconfee) {
        this.maxcountconfee = maxcountconfee;
    }

    public boolean isEndontime() {
        return endontime;
    }

    public void setEndontime(boolean endontime) {
        this.endontime = endontime;
    }

    public boolean isCyclemeeting() {
        return cyclemeeting;
    }

    public void setCyclemeeting(boolean cyclemeeting) {
        this.cyclemeeting = cyclemeeting;
    }

    public String getRecordmgr() {
        return recordmgr;
    }

    public void setRecordmgr(String recordmgr) {
        this.recordmgr = recordmgr;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public int getServerid() {
        return serverid;
    }

    public void setServerid(int serverid) {
        this.serverid = serverid;
    }

    /**
     * The room id is an int, while VideoMeetingJoinPresenter takes room ids as long. Gson rejects
     * a JSON number outside the int range with a parse error rather than truncating it, so such a
     * room cannot be read into this class.
     */
    public int getRoomid() {
        return roomid;
    }

    /**
     * Setters only change this in-memory copy; nothing here sends the new value back to the
     * server.
     */
    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }

    public boolean isAutobuild() {
        return autobuild;
    }

    public void setAutobuild(boolean autobuild) {
        this.autobuild = autobuild;
    }

    public String getRoomtype() {
        return roomtype;
    }

    public void setRoomtype(String roomtype) {
        this.roomtype = roomtype;
    }

    public int getRecordid() {
        return recordid;
    }

    public void setRecordid(int recordid) {
        this.recordid = recordid;
    }

    public int getVideocount() {
        return videocount;
    }

    public void setVideocount(int videocount) {
        this.videocount = videocount;
    }

    public int getMaxcountconferee() {
        return maxcountconferee;
    }

    public void setMaxcountconferee(int maxcountconferee) {
        this.maxcountconferee = maxcountconferee;
    }

    public boolean isJoinafterhost() {
        return joinafterhost;
    }

    public void setJoinafterhost(boolean joinafterhost) {
        this.joinafterhost = joinafterhost;
    }

    /**
     * audiocount and videocount are separate ints with no link to attendancecount or either
     * maximum field.
     */
    public int getAudiocount() {
        return audiocount;
    }

    public void setAudiocount(int audiocount) {
        this.audiocount = audiocount;
    }

    public boolean isAllowovertime() {
        return allowovertime;
    }

    public void setAllowovertime(boolean allowovertime) {
        this.allowovertime = allowovertime;
    }

    public String getRoomcode() {
        return roomcode;
    }

    public void setRoomcode(String roomcode) {
        this.roomcode = roomcode;
    }

    /**
     * The update time stays a raw string; no parsing happens here.
     */
    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }
}

/*
 * Holds one page of meeting rooms: a total count plus a list of MeetingRoomBean rows. Each row
 * describes a room's name, place, capacity, equipment flags and region. Besides the server fields,
 * each row carries an isCheck flag that is changed only through setCheck. All access goes through
 * plain getters and setters.
 */
package ralvelor.com.unicdesign.bean;

import java.util.List;

public class MeetingRoomListBean {


    /**
     * total : 9
     * rows : [{"meetId":17,"meetName":"301","meetLocation":"B层","meetCapacity":"3","meetAdmin":"1","meetProjector":true,"meetEwb":true,"meetWhiteboard":true,"meetUsed":true,"regionId":4,"meetDesc":null}]
     */

    private int total;
    /**
     * total is stored as sent and is not derived from rows, so it can differ from rows.size(). In
     * the sample, total is 9 while only one row is shown.
     */
    private List<MeetingRoomBean> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this bean.
     */
    public List<MeetingRoomBean> getRows() {
        return rows;
    }

    public void setRows(List<MeetingRoomBean> rows) {
        this.rows = rows;
    }

    /**
     * Static, so rows can be created without an outer list instance.
     */
    public static class MeetingRoomBean {
        /**
         * meetId : 17
         * meetName : 301
         * meetLocation : B层
         * meetCapacity : 3
         * meetAdmin : 1
         * meetProjector : true
         * meetEwb : true
         * meetWhiteboard : true
         * meetUsed : true
         * regionId : 4
         * meetDesc : null
         */
        private boolean isCheck ;

        /**
         * meetId and regionId are numeric ids, and a missing value reads as 0.
         */
        private int meetId;
        private String meetName;
        private String meetLocation;
        private int meetCapacity;
        private String meetAdmin;
        /**
         * The four equipment and usage flags default to false when absent.
         */
        private boolean meetProjector;
        private boolean meetEwb;
        private boolean meetWhiteboard;
        private boolean meetUsed;
        private int regionId;
        /**
         * May be null, as in the sample.
         */
        private String meetDesc;

        /**
         * isCheck is absent from the sample record, so it starts false until setCheck is called.
         */
        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        public int getMeetId() {
            return meetId;
        }

        public void setMeetId(int meetId) {
            this.meetId = meetId;
        }

        public String getMeetName() {
            return meetName;
        }

        public void setMeetName(String meetName) {
            this.meetName = meetName;
        }

        public String getMeetLocation() {
            return meetLocation;
        }

        public void setMeetLocation(String meetLocation) {
            this.meetLocation = meetLocation;
        }

        public int getMeetCapacity() {
            return meetCapacity;
        }

        public void setMeetCapacity(int meetCapacity) {
            this.meetCapacity = meetCapacity;
        }

        public String getMeetAdmin() {
            return meetAdmin;
        }

        public void setMeetAdmin(String meetAdmin) {
            this.meetAdmin = meetAdmin;
        }

        public boolean isMeetProjector() {
            return meetProjector;
        }

        public void setMeetProjector(boolean meetProjector) {
            this.meetProjector = meetProjector;
        }

        public boolean isMeetEwb() {
            return meetEwb;
        }

        public void setMeetEwb(boolean meetEwb) {
            this.meetEwb = meetEwb;
        }

        public boolean isMeetWhiteboard() {
            return meetWhiteboard;
        }

        public void setMeetWhiteboard(boolean meetWhiteboard) {
            this.meetWhiteboard = meetWhiteboard;
        }

        public boolean isMeetUsed() {
            return meetUsed;
        }

        public void setMeetUsed(boolean meetUsed) {
            this.meetUsed = meetUsed;
        }

        public int getRegionId() {
            return regionId;
        }

        public void setRegionId(int regionId) {
            this.regionId = regionId;
        }

        public String getMeetDesc() {
            return meetDesc;
        }

        public void setMeetDesc(String meetDesc) {
            this.meetDesc = meetDesc;
        }
    }
}

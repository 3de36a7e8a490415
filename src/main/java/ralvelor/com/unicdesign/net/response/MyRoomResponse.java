/*
 * Reply listing the user's meeting room bookings. Times, ids and status all arrive as strings, and
 * the times use the date-time form shown beside the begin time.
 */
package ralvelor.com.unicdesign.net.response;

import java.util.List;

public class MyRoomResponse extends HttpBaseResponse {
    public List<MyRoom> data;
    public static class MyRoom{
        public String meetBeginTime;//2018-11-12 10:10:00
        /**
         * Status is a string code, so checks must compare it against "1" to "4" and not against
         * ints.
         */
        public String meetStatus;   //使用状态：1使用中；2已经预订；3已经使用；4已经过期；
        public String id;           //2
        public String meetTheme;    //2
        public String meetBookerName;//预订人
        public String meetName;     //会议室1
        public String meetDesc;     //2
        public String meetCancelDesc;   //""
        public String meetCrtUserId;    //1
        public String meetId;           //1
        public String meetCancelTime;   //2018-11-12 10:11:00
        public String meetEndTime;      //2018-11-12 10:11:00
        public String meetCrtTime;      //2018-11-12 10:10:00
        public String regionName;       //会议指定地点 佛山
    }
}

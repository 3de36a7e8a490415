package ralvelor.com.unicdesign.net.response;

import java.util.List;

/**
 * Monthly attendance: summary counts in abnormalNumDO and one AtrEntities entry per record.
 */
public class AttendanceRecordsResponse extends HttpBaseResponse {
   public Data data;
   public static class Data{
      public AbnormalNumDO abnormalNumDO;
      public List<AtrEntities> atrEntities;
   }
   public static class AbnormalNumDO{
      /**
       * Day counts are doubles, so half days can be held; late and early-leave counts are whole
       * ints.
       */
      public double monthWrokHours;//月工作时长
      public double monthWrokDays;//应工作天数
      public double ttendanceDays;//实际工作天数
      public double vacationDays;//休假天数
      public double travelDays;//出差天数
      public int lateDays;//迟到天数
      public int retreatDays;//早退天数
   }
   public static class AtrEntities{
      public String userId;
      public String startTime;//开始时间 21:00
      public String endTime;//结束时间 08:00
      public String phoneSequence;//手机流水号
      public int abnormalType;//考勤 0 正常 ， 1 迟到 ， 2 早退 ， 3夜班 ， 4 休假 ，5 出差 ， 6 曠工
      public String regulationsTime;//规定上班时间
      /**
       * Durations and times arrive as strings such as "7.5", so parse them before any arithmetic.
       */
      public String efficaciousTime;//考勤有效时长 7.5小时
      public String longitude;//经度
      public String arUuid;//记录ID
      public String workTime;//规定工作时长 9小时
      public String phone;//手机号 字符串第五位为设备ID
      public String offTime;//下班时间 2.50
      public String abnormalTime;//异常考勤时长  0小时
      public String attendanceTime;//考勤日期 2018-10-14
      public String userName;//用户名
      public String address;//签到位置
      public String extra;//备注
   }
}

/*
 * Keeps both status values as strings, so callers match them exactly, such as "y" for a day with
 * entries.
 */
package com.syvanix.oa.api.response;

import java.util.List;

/**
 * 日历中一天的日程：status 为 "y" 时有日程，scheduleVO 为当天的日程（s 日程、r 备注、m 会议）。
 */
public class ScheduleCalResponse {
    private String day;
    private String status;
    private List<ScheduleVOBean> scheduleVO;

    public String getDay() {
        return day;
    }

    public String getStatus() {
        return status;
    }

    public List<ScheduleVOBean> getScheduleVO() {
        return scheduleVO;
    }

    public static class ScheduleVOBean {
        private String status;

        public String getStatus() {
            return status;
        }
    }
}

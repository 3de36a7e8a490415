/*
 * Wraps the rows of a scheduled meeting's attendee list; each row holds only a user id, and both
 * are read-only.
 */
package com.syvanix.oa.features.video.entity;

import java.util.List;

/**
 * 预约会议的参会人列表。
 */
public class MeetingSelectUserEntity {
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private String userid;

        public String getUserid() {
            return userid;
        }
    }
}

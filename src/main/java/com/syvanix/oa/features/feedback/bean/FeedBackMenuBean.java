/*
 * Holds one page of feedback categories as the server returns them. Each RowsBean carries the
 * numeric id and display name that the menu list passes on.
 */
package com.syvanix.oa.features.feedback.bean;

import java.util.List;

/**
 * 员工建议类型分页：每个类型的 id 与名称。
 */
public class FeedBackMenuBean {
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}

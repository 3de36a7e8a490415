/*
 * One page of staff rows, with total as the overall count reported for the paged list.
 */
package com.syvanix.oa.api.entity;

import java.util.List;

/**
 * 人员分页列表（allEmployee）。
 */
public class StaffListBean {
    private int total;
    private List<StaffBean> rows;

    public int getTotal() {
        return total;
    }

    public List<StaffBean> getRows() {
        return rows;
    }
}

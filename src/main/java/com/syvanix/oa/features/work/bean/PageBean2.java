/*
 * Holds one page of mail rows together with the overall total and the unread count, exposed
 * through getters only.
 */
package com.syvanix.oa.features.work.bean;

import java.util.List;

/**
 * 邮件分页结果：本页数据、总数与未读数。
 */
public class PageBean2<T> {
    private List<T> rows;
    private int total;
    private int unreadCount;

    public List<T> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}

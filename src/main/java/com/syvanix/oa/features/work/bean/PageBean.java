/*
 * Wraps one page of list rows; the process list reads them through getData.
 */
package com.syvanix.oa.features.work.bean;

import java.util.List;

/**
 * 分页结果：本页数据。
 */
public class PageBean<T> {
    private List<T> data;

    public List<T> getData() {
        return data;
    }
}

/*
 * Collects the filters for a process list query; a field is filled only when its setter is called.
 */
package com.syvanix.oa.features.work.bean;

import java.util.List;

/**
 * 流程列表的筛选条件：流程类型、时间范围（hebdomad/oneMonths/trimester/Semester）、关键字，
 * 以及“我的申请”的状态页（0 进行中、1 已完成、2 已撤回、3 已驳回）。未设置的条件不参与筛选。
 */
public class ProcessSearchRequest {
    private List<String> processDefIds;
    private String date;
    private String keyword;
    /**
     * This is a boxed Integer, so an unset status stays null; an int would default to 0, which is
     * the in-progress page.
     */
    private Integer status;

    public void setProcessDefIds(List<String> processDefIds) {
        this.processDefIds = processDefIds;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}

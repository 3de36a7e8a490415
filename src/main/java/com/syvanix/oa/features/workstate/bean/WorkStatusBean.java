/*
 * One work status entry with its id and text, plus a select flag used only by the UI.
 */
package com.syvanix.oa.features.workstate.bean;

/**
 * 一条工作状态（常用或历史）；select 为界面上的选中状态。
 */
public class WorkStatusBean {
    private int id;
    private String workstatus;
    /**
     * Marked transient, so Java serialization skips it, as do JSON mappers that ignore transient
     * fields. It starts as false.
     */
    private transient boolean select;

    public int getId() {
        return id;
    }

    public String getWorkstatus() {
        return workstatus;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

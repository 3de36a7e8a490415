/*
 * Holds an employee's current work status as read from a response: the status id, its text and its
 * icon. The three read through getters; id has none.
 */
package com.syvanix.oa.features.workstate.bean;

/**
 * 员工当前的工作状态：状态 id（自定义状态为 0）、文字与图标。
 */
public class ListWorkStatusBean {
    private String id;
    private int wid;
    private String workerstatus;
    private String icon;

    public int getWid() {
        return wid;
    }

    public String getWorkerstatus() {
        return workerstatus;
    }

    public String getIcon() {
        return icon;
    }
}

/*
 * A page's request to start a one-to-one chat, naming the colleague by data.employeeNO.
 */
package com.syvanix.oa.api.entity;

/**
 * 页面发起与某员工的单聊。
 */
public class TongSqChatBean {

    private String app_key;
    private String Version;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String employeeNO;

        public String getEmployeeNO() {
            return employeeNO;
        }
    }
}

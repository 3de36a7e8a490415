/*
 * A page's request to open a colleague's profile, naming them by data.employeeNO.
 */
package com.syvanix.oa.api.entity;

/**
 * 页面打开某员工的个人详情。
 */
public class TongSqToDetailBean {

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

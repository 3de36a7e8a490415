/*
 * A page's request to pick people: employeeNOArray lists those preselected and
 * noEditEmployeeNOArray those that cannot be deselected.
 */
package com.syvanix.oa.api.entity;

import java.util.List;

/**
 * 页面选人：已选员工、不可取消的员工与人数上限。
 */
public class WebSelectPeopleBean {

    private String app_key;
    private String Version;
    /**
     * Kept as a string, so callers must parse it before comparing it with a selection count.
     */
    private String maxPeopleSize;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public String getMaxPeopleSize() {
        return maxPeopleSize;
    }

    public static class DataBean {
        private List<String> employeeNOArray;
        private List<String> noEditEmployeeNOArray;

        public List<String> getEmployeeNOArray() {
            return employeeNOArray;
        }

        public List<String> getNoEditEmployeeNOArray() {
            return noEditEmployeeNOArray;
        }
    }
}

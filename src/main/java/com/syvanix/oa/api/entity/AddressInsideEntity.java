/*
 * One page of the internal contact list. total and rows are read as a pair, but only rows has a
 * getter. Each RowsBean describes one colleague with plain text fields, from employee number and
 * department to image and birthday. isSelected stores UI state for a contact picker, not server
 * data, so it starts false for every row.
 */
package com.syvanix.oa.api.entity;

import java.util.List;

/**
 * 内部通讯录（internalContact 分页）。
 */
public class AddressInsideEntity {
    /**
     * No getter is defined, so callers see only the rows.
     */
    private int total;
    private List<RowsBean> rows;

    /**
     * May be null when no rows were given; callers should check before iterating.
     */
    public List<RowsBean> getRows() {
        return rows;
    }

    /** 一位同事；isSelected 为选人界面的选中状态 */
    public static class RowsBean {
        /**
         * getEmployeeNo gives the key that other contact beans also carry, such as
         * EnterpriseEmployees and ChilrenEmployeesBean.
         */
        private String employeeNo;
        private String name;
        private String sex;
        private String mobile;
        private String email;
        private String workPlace;
        private String deptPostName;
        private String postDec;
        private String deptName;
        private String thirdA;
        /**
         * Kept as text, with no date parsing here.
         */
        private String birthday;
        private String headImg;
        /**
         * Public and also settable through setIsSelected; both write the same field, so either can
         * be used by a picker.
         */
        public boolean isSelected;

        public String getEmployeeNo() {
            return employeeNo;
        }

        public void setEmployeeNo(String employeeNo) {
            this.employeeNo = employeeNo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getWorkPlace() {
            return workPlace;
        }

        public void setWorkPlace(String workPlace) {
            this.workPlace = workPlace;
        }

        public String getDeptPostName() {
            return deptPostName;
        }

        public void setDeptPostName(String deptPostName) {
            this.deptPostName = deptPostName;
        }

        public String getPostDec() {
            return postDec;
        }

        public void setPostDec(String postDec) {
            this.postDec = postDec;
        }

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public String getThirdA() {
            return thirdA;
        }

        public void setThirdA(String thirdA) {
            this.thirdA = thirdA;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        /**
         * Setting true on one row does not clear other rows; a single-choice picker must clear
         * them itself.
         */
        public void setIsSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }
    }
}

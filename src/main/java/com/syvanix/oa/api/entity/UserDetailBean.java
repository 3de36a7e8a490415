/*
 * Profile of the signed-in user. DataManager stores it in preferences as JSON and returns a fresh
 * empty instance when nothing is saved, so every field here can be null before login.
 */
package com.syvanix.oa.api.entity;

/**
 * 当前登录用户的信息（getMyUserInfo）；thirdA/thirdP 为其 IM 账号与密码。
 */
public class UserDetailBean {
    /**
     * The fields are public and the getters return them unchanged, so both routes read the same
     * value.
     */
    public String employeeNo;
    public String userName;
    public String name;
    public String sex;
    public String mobile;
    public String email;
    public String headImg;
    public String deptName;
    public String deptPostName;
    public String workPlace;
    public String thirdA;
    public String thirdP;

    public String getEmployeeNo() {
        return employeeNo;
    }

    public String getUserName() {
        return userName;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getDeptPostName() {
        return deptPostName;
    }

    public String getWorkPlace() {
        return workPlace;
    }

    public String getThirdA() {
        return thirdA;
    }

    public String getThirdP() {
        return thirdP;
    }
}

/*
 * Holds one logged-in account's user name and password in public fields that the constructor sets.
 */
package com.ralvelor.base.entity.bean;

/**
 * 登录过的账号：用户名与密码。
 */
public class AccountBean {
    public String userName;
    public String password;

    public AccountBean(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }
}

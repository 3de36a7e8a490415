/*
 * Plain greenDAO entity for one mail login kept on the device: the mail account, its password, a
 * display name and the employee number of the app user who signed in. It only carries data through
 * getters and setters, with no checks on any field.
 */
package com.syvanix.oa.features.mail.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 登录过的邮箱账号（userId 为登录的员工号），存在本地数据库。
 */
@Entity
public class MailAccount {
    /**
     * Null until the row is inserted; greenDAO treats a null Long key as a new row and fills in
     * the SQLite row id.
     */
    @Id
    private Long id;
    private String account;
    private String password;
    private String userName;
    private String userId;

    public MailAccount(Long id, String account, String password, String userName, String userId) {
        this.id = id;
        this.account = account;
        this.password = password;
        this.userName = userName;
        this.userId = userId;
    }

    public MailAccount() {
    }

    /**
     * Copies every field including id, so the copy points at the same row as the source rather
     * than standing for a new one.
     */
    public MailAccount(MailAccount mailAccount) {
        this(mailAccount.id, mailAccount.account, mailAccount.password, mailAccount.userName, mailAccount.userId);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

/*
 * Plain data holder for one mail account as described by a server response: the account name,
 * domain and password, a few integer settings, creation and update times kept as text, and the
 * account's folders as a list of folder records. It holds values only. Nothing here validates,
 * converts or derives them, and each getter returns exactly what the matching setter stored.
 */
package com.syvanix.oa.features.mail.entity;

import java.util.List;

public class MailAccountServerBean {

    private String createTime;
    /**
     * Integer flags that nothing here limits to particular values; they stay 0 until set.
     */
    private int isDefaultMail;
    private int isJpush;
    private String mailAccount;
    private String mailDomain;
    private String password;
    private int refreshTime;
    private String updateTime;
    /**
     * Holds the list reference passed to setFolders, not a copy, and stays null until set.
     */
    private List<MailFolderServerBean> folders;

    public List<MailFolderServerBean> getFolders() {
        return folders;
    }

    public void setFolders(List<MailFolderServerBean> folders) {
        this.folders = folders;
    }

    public String getMailAccount() {
        return mailAccount;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMailAccount(String mailAccount) {
        this.mailAccount = mailAccount;
    }

    public String getMailDomain() {
        return mailDomain;
    }

    public void setMailDomain(String mailDomain) {
        this.mailDomain = mailDomain;
    }

    public int getIsDefaultMail() {
        return isDefaultMail;
    }

    public void setIsDefaultMail(int isDefaultMail) {
        this.isDefaultMail = isDefaultMail;
    }

    public int getIsJpush() {
        return isJpush;
    }

    public void setIsJpush(int isJpush) {
        this.isJpush = isJpush;
    }

    public int getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(int refreshTime) {
        this.refreshTime = refreshTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}

/*
 * Read-only holder for one frequent contact from the mail service: a display name and a mail
 * account string.
 */
package com.syvanix.oa.features.mail.entity;

/**
 * 邮件服务返回的常用联系人。
 */
public class MailContactServerBean {
    private String contactName;
    private String contactMailAccount;

    public String getContactName() {
        return contactName;
    }

    public String getContactMailAccount() {
        return contactMailAccount;
    }
}

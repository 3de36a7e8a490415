/*
 * Plain data holder for one mail folder as sent by a server: its code and name, the owning account
 * and domain, a start and end position, and three counts. The class only stores and returns these
 * values. Nothing here checks that start is below end or that the counts agree with each other, so
 * callers must not rely on such relations being enforced.
 */
package com.syvanix.oa.features.mail.entity;

public class MailFolderServerBean {
    private String folderCode;

    private String mailAccount;

    private String mailDomain;

    private String folderName;

    private int mailStartPos;

    private int mailEndPos;

    /**
     * mailCount and realMailCount are separate fields with no link in this class; each changes
     * only through its own setter.
     */
    private int mailCount;

    private int realMailCount;

    private int unreadMailCount;

    public int getRealMailCount() {
        return realMailCount;
    }

    public void setRealMailCount(int realMailCount) {
        this.realMailCount = realMailCount;
    }

    public String getFolderCode() {
        return folderCode;
    }

    public void setFolderCode(String folderCode) {
        this.folderCode = folderCode;
    }

    public String getMailAccount() {
        return mailAccount;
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

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public int getMailStartPos() {
        return mailStartPos;
    }

    public void setMailStartPos(int mailStartPos) {
        this.mailStartPos = mailStartPos;
    }

    public int getMailEndPos() {
        return mailEndPos;
    }

    public void setMailEndPos(int mailEndPos) {
        this.mailEndPos = mailEndPos;
    }

    public int getMailCount() {
        return mailCount;
    }

    public void setMailCount(int mailCount) {
        this.mailCount = mailCount;
    }

    public int getUnreadMailCount() {
        return unreadMailCount;
    }

    public void setUnreadMailCount(int unreadMailCount) {
        this.unreadMailCount = unreadMailCount;
    }


}

/*
 * Event reporting an unread count for one mail and folder pair, as three mutable fields.
 */
package com.syvanix.oa.api.event;

public class MailFolderUnreadChangeEvent {

    private String mail;
    private String folder;
    private int unread;

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    /**
     * Stores all three values as given; there is no range check, so a negative unread count passes
     * through.
     */
    public MailFolderUnreadChangeEvent(String mail, String folder, int unread) {
        this.mail = mail;
        this.folder = folder;
        this.unread = unread;
    }
}

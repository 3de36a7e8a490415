/*
 * Holds a mail message in memory so mail can be built in code. Each setter stores the given value
 * by reference, and the matching getter returns it unchanged, so a list that was never set stays
 * null. The header, send time, UID, read and delete methods keep no state and return fixed values.
 */
package com.ralvelor.mailprovider.platform.base;

import com.ralvelor.mailprovider.MailAttach;
import com.ralvelor.mailprovider.MailContact;
import com.ralvelor.mailprovider.MailImage;
import com.ralvelor.mailprovider.MailMessage;

import java.util.List;
import java.util.Map;

/**
 * 邮件类
 */
public class BaseMailMessage implements MailMessage {

    /**
     * Body text, which EWSMailSession.sendMail wraps in an EWS MessageBody.
     */
    private String content;
    /**
     * sendMail reads the name and file path of each entry to attach the file.
     */
    private List<MailAttach> attaches;
    /**
     * Inline images; sendMail attaches each one from its path and marks it inline under its cid.
     */
    private List<MailImage> images;
    private List<MailContact> fromContacts;
    /**
     * Recipient lists: sendMail skips a null list and adds every entry of a non-null one.
     */
    private List<MailContact> toContacts;
    private List<MailContact> copyContacts;
    private List<MailContact> blindCopyContacts;
    private String subject;

    public void setContent(String content) {
        this.content = content;
    }

    public void setAttaches(List<MailAttach> attaches) {
        this.attaches = attaches;
    }

    public void setImages(List<MailImage> images) {
        this.images = images;
    }

    public void setFromContacts(List<MailContact> fromContacts) {
        this.fromContacts = fromContacts;
    }

    public void setToContacts(List<MailContact> toContacts) {
        this.toContacts = toContacts;
    }

    public void setCopyContacts(List<MailContact> copyContacts) {
        this.copyContacts = copyContacts;
    }

    public void setBlindCopyContacts(List<MailContact> blindCopyContacts) {
        this.blindCopyContacts = blindCopyContacts;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public List<MailAttach> getAttaches() {
        return attaches;
    }

    @Override
    public List<MailImage> getImages() {
        return images;
    }

    @Override
    public List<MailContact> getFromContacts() {
        return fromContacts;
    }

    @Override
    public List<MailContact> getToContacts() {
        return toContacts;
    }

    @Override
    public List<MailContact> getCopyContacts() {
        return copyContacts;
    }

    @Override
    public List<MailContact> getBlindCopyContacts() {
        return blindCopyContacts;
    }

    @Override
    public String getSubject() {
        return subject;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    @Override
    public long getSendTime() {
        return 0;
    }

    @Override
    public String getUID() {
        return null;
    }

    @Override
    public void setRead(boolean isRead) {

    }

    @Override
    public boolean isRead() {
        return false;
    }

    @Override
    public boolean markDelete() {
        return true;
    }
}

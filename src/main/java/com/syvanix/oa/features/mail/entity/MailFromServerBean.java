/*
 * Read-only holder for one message as the mail service sends it: identifiers, folder, subject,
 * body in HTML and plain form, address fields, send time, read and attachment flags, and a list of
 * attachment download entries. The address fields and the date stay raw strings here; splitting
 * and parsing them is left to whoever reads the bean.
 */
package com.syvanix.oa.features.mail.entity;

import java.util.List;

/**
 * 邮件服务返回的一封邮件。from、receiver、cc、bcc 为逗号分隔的 "姓名 <邮箱>"，sendDate 为 yyyy-MM-dd HH:mm:ss。
 */
public class MailFromServerBean {
    private String messageId;
    private int messageNum;
    private String account;
    private String folderCode;
    private String title;
    /**
     * content, plainContent and summary are three separate text fields; nothing here derives one
     * from another.
     */
    private String content;
    private String plainContent;
    private String summary;
    private String from;
    private String receiver;
    private String cc;
    private String bcc;
    private String sendDate;
    /**
     * Primitive, so an absent value reads as false rather than null.
     */
    private boolean hasRead;
    private boolean hasAttachment;
    /**
     * No initial value, so it stays null unless the service data fills it; check for null before
     * iterating.
     */
    private List<AttachmentUrlsBean> attachmentUrls;

    public String getMessageId() {
        return messageId;
    }

    public int getMessageNum() {
        return messageNum;
    }

    public String getAccount() {
        return account;
    }

    public String getFolderCode() {
        return folderCode;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPlainContent() {
        return plainContent;
    }

    public String getSummary() {
        return summary;
    }

    public String getFrom() {
        return from;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getCc() {
        return cc;
    }

    public String getBcc() {
        return bcc;
    }

    public String getSendDate() {
        return sendDate;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public boolean isHasAttachment() {
        return hasAttachment;
    }

    public List<AttachmentUrlsBean> getAttachmentUrls() {
        return attachmentUrls;
    }

    /**
     * 附件：下载地址、名称、大小。
     */
    public static class AttachmentUrlsBean {
        private String attachmentUrl;
        private String name;
        private long size;

        public String getAttachmentUrl() {
            return attachmentUrl;
        }

        public void setAttachmentUrl(String attachmentUrl) {
            this.attachmentUrl = attachmentUrl;
        }

        public String getName() {
            return name;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }
    }
}

/*
 * Request body for sending mail: the sending account, a target folder code, subject, body and
 * three recipient lists, plus attachments already described as server URLs. It is write-only:
 * callers fill it through setters and hand it on whole, and any field left unset stays null.
 */
package com.syvanix.oa.api.entity;

import com.syvanix.oa.features.mail.entity.MailFromServerBean;

import java.util.List;

/**
 * 通过邮件服务发送邮件的请求体。
 */
public class SendMailRequest {
    private String mailAccount;
    private String folderCode;
    private String title;
    private String content;
    /**
     * Recipient addresses, one string each; cc and bcc take the same form.
     */
    private List<String> to;
    private List<String> cc;
    private List<String> bcc;
    private List<MailFromServerBean.AttachmentUrlsBean> attachmentUrls;

    public void setMailAccount(String mailAccount) {
        this.mailAccount = mailAccount;
    }

    public void setFolderCode(String folderCode) {
        this.folderCode = folderCode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTo(List<String> to) {
        this.to = to;
    }

    public void setCc(List<String> cc) {
        this.cc = cc;
    }

    public void setBcc(List<String> bcc) {
        this.bcc = bcc;
    }

    public void setAttachmentUrls(List<MailFromServerBean.AttachmentUrlsBean> attachmentUrls) {
        this.attachmentUrls = attachmentUrls;
    }
}

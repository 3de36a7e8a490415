/*
 * Unchecked exception that carries a message plus the attachment entity it concerns, so whoever
 * catches it can read back which attachment failed; the setter lets that entity be swapped after
 * construction.
 */
package com.syvanix.oa.features.mail.exception;

import com.syvanix.oa.features.mail.entity.MailAttachEntity;

public class DownloadAttachException extends RuntimeException {
    private MailAttachEntity mailAttachEntity;
    public DownloadAttachException(String msg,MailAttachEntity mailAttachEntity){
        super(msg);
        this.mailAttachEntity = mailAttachEntity;
    }

    public MailAttachEntity getMailAttachEntity() {
        return mailAttachEntity;
    }

    public void setMailAttachEntity(MailAttachEntity mailAttachEntity) {
        this.mailAttachEntity = mailAttachEntity;
    }
}

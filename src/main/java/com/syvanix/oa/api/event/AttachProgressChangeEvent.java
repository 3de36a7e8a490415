/*
 * Event pairing a mail attachment with a uid string; the constructor stores both as given, nulls
 * included, and setters can replace either afterwards.
 */
package com.syvanix.oa.api.event;

import com.syvanix.oa.features.mail.entity.MailAttachEntity;

public class AttachProgressChangeEvent {
    private MailAttachEntity mailAttachEntity;
    private String uid;

    public AttachProgressChangeEvent(MailAttachEntity mailAttachEntity, String uid) {
        this.mailAttachEntity = mailAttachEntity;
        this.uid = uid;
    }

    /**
     * Returns the stored attachment object itself, not a copy.
     */
    public MailAttachEntity getMailAttachEntity() {
        return mailAttachEntity;
    }

    public void setMailAttachEntity(MailAttachEntity mailAttachEntity) {
        this.mailAttachEntity = mailAttachEntity;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}

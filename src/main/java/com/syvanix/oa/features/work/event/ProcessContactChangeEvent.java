/*
 * Event carrying the contacts parsed from the mail recipient field when the write screen closes.
 */
package com.syvanix.oa.features.work.event;

import com.syvanix.oa.features.mail.entity.MailContactEntity;

import java.util.List;

/**
 * 流程邮件的收件人改变了：当前仍在收件人中的联系人。
 */
public class ProcessContactChangeEvent {
    /**
     * The list is stored as passed, without a copy.
     */
    private final List<MailContactEntity> list;

    public ProcessContactChangeEvent(List<MailContactEntity> list) {
        this.list = list;
    }

    public List<MailContactEntity> getList() {
        return list;
    }
}

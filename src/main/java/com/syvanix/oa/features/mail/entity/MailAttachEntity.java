/*
 * UI-side attachment record, built from a mail-provider attachment and then updated with download
 * state and progress as the download moves along. Only the plain fields survive serialisation; the
 * provider object lives in memory alone.
 */
package com.syvanix.oa.features.mail.entity;

import com.ralvelor.mailprovider.MailAttach;

import java.io.Serializable;

/**
 * 界面用的附件：名称、大小、本地保存路径，以及下载状态 state（1 下载中，2 下载完成，3 下载失败）和进度 percent。
 * mailAttach 为邮件服务中的附件，用来下载，不保存。
 */
public class MailAttachEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private long size;
    private String path;
    private int state;
    private int percent;
    /**
     * Java transient, so it is dropped on serialisation; an entity restored that way returns null
     * here and has no provider object to download from.
     */
    private transient MailAttach mailAttach;

    public MailAttachEntity() {
    }

    /**
     * Copies name, size and path once; state and percent stay 0, so a new entity is in none of the
     * states 1 to 3.
     */
    public MailAttachEntity(MailAttach mailAttach) {
        this.mailAttach = mailAttach;
        this.name = mailAttach.getName();
        this.size = mailAttach.getSize();
        this.path = mailAttach.getPath();
    }

    public MailAttach getMailAttach() {
        return mailAttach;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}

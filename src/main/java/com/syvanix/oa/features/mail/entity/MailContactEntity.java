/*
 * Persisted mail contact holding a name and a mail address, also Serializable; the selection flag
 * lives only in memory.
 */
package com.syvanix.oa.features.mail.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

import java.io.Serializable;

/**
 * 邮件联系人（姓名、邮箱），存在本地数据库；select 为选择联系人时的勾选状态。
 */
@Entity
public class MailContactEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    private Long id;
    private String name;
    private String mail;
    @Transient
    private boolean select;

    public MailContactEntity(Long id, String name, String mail) {
        this.id = id;
        this.name = name;
        this.mail = mail;
    }

    /**
     * Leaves id null, so inserting it creates a new row; StringManager.parseContacts builds
     * contacts this way.
     */
    public MailContactEntity(String name, String mail) {
        this.name = name;
        this.mail = mail;
    }

    public MailContactEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

/*
 * Address-book contact row for the indexed list widget, which groups entries by the text
 * getFieldIndexBy returns, here the contact's name. Because the index field and the name are one
 * field, anything the widget writes through setFieldIndexBy changes the stored name as well.
 */
package com.syvanix.oa.features.mail.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * 通讯录里的邮件联系人（姓名、邮箱、工号），存在本地数据库，按姓名拼音分组显示；select 为勾选状态。
 */
@Entity
public class MailContactNewEntity implements IndexableEntity {
    @Id
    private Long id;
    private String name;
    private String mail;
    private String employeeNo;
    @Transient
    private boolean select;

    public MailContactNewEntity(Long id, String name, String mail, String employeeNo) {
        this.id = id;
        this.name = name;
        this.mail = mail;
        this.employeeNo = employeeNo;
    }

    /**
     * id stays null so the first insert adds a new row.
     */
    public MailContactNewEntity(String name, String mail, String employeeNo) {
        this.name = name;
        this.mail = mail;
        this.employeeNo = employeeNo;
    }

    public MailContactNewEntity() {
    }

    /**
     * Serves the name as the field the list indexes by.
     */
    @Override
    public String getFieldIndexBy() {
        return name;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        this.name = indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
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

    public String getEmployeeNo() {
        return employeeNo;
    }

    public void setEmployeeNo(String employeeNo) {
        this.employeeNo = employeeNo;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

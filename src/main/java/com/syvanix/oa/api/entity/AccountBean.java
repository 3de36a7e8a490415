package com.syvanix.oa.api.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 输入过的账号（按类型保存，type 2 属于 parentID 对应的用户），存在本地数据库。
 */
@Entity
public class AccountBean {
    @Id
    private Long id;
    private String account;
    private int type;
    private String parentID;

    @Generated(hash = 1612393455)
    public AccountBean(Long id, String account, int type, String parentID) {
        this.id = id;
        this.account = account;
        this.type = type;
        this.parentID = parentID;
    }

    @Generated(hash = 1267506976)
    public AccountBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }
}

package com.syvanix.oa.api.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

import java.io.Serializable;

/**
 * 通讯录人员（allEmployee 接口的行），同时缓存在本地数据库；在组织架构树中为人员条目。
 */
@Entity
public class StaffBean implements Serializable, MultiItemEntity {
    private static final long serialVersionUID = 1L;

    @Id
    private Long id;
    private String employeeNo;
    public String name;
    private String sex;
    private String mobile;
    private String email;
    private String workPlace;
    private String deptPostName;
    private String postDec;
    private String deptName;
    private String thirdA;
    private String birthday;
    private String headImg;
    /** 选人界面的选中状态 */
    @Transient
    public boolean isSelected;
    /** 组织架构树中的层级 */
    @Transient
    private int level;

    @Generated(hash = 1371587596)
    public StaffBean(Long id, String employeeNo, String name, String sex, String mobile, String email,
                     String workPlace, String deptPostName, String postDec, String deptName, String thirdA,
                     String birthday, String headImg) {
        this.id = id;
        this.employeeNo = employeeNo;
        this.name = name;
        this.sex = sex;
        this.mobile = mobile;
        this.email = email;
        this.workPlace = workPlace;
        this.deptPostName = deptPostName;
        this.postDec = postDec;
        this.deptName = deptName;
        this.thirdA = thirdA;
        this.birthday = birthday;
        this.headImg = headImg;
    }

    @Generated(hash = 1580218580)
    public StaffBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEmployeeNo() {
        return employeeNo;
    }

    public void setEmployeeNo(String employeeNo) {
        this.employeeNo = employeeNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWorkPlace() {
        return workPlace;
    }

    public void setWorkPlace(String workPlace) {
        this.workPlace = workPlace;
    }

    public String getDeptPostName() {
        return deptPostName;
    }

    public void setDeptPostName(String deptPostName) {
        this.deptPostName = deptPostName;
    }

    public String getPostDec() {
        return postDec;
    }

    public void setPostDec(String postDec) {
        this.postDec = postDec;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getThirdA() {
        return thirdA;
    }

    public void setThirdA(String thirdA) {
        this.thirdA = thirdA;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /** 组织架构树中的人员条目 */
    @Override
    public int getItemType() {
        return 1;
    }
}

/*
 * Leaf person in the group-company tree, with item type 2 and fields fixed at construction. It is
 * not expandable, so it has no level of its own.
 */
package com.syvanix.oa.api.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 集团企业通讯录的人员。
 */
public class EnterpriseEmployees implements MultiItemEntity {
    private String employeeNo;
    private String name;
    private String sex;
    private String headImg;

    public EnterpriseEmployees(String employeeNo, String name, String sex, String headImg) {
        this.employeeNo = employeeNo;
        this.name = name;
        this.sex = sex;
        this.headImg = headImg;
    }

    public String getEmployeeNo() {
        return employeeNo;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getHeadImg() {
        return headImg;
    }

    @Override
    public int getItemType() {
        return 2;
    }
}

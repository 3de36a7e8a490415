/*
 * Person in the organization tree, built complete by the constructor with no setters. As a
 * MultiItemEntity it reports item type 2.
 */
package com.syvanix.oa.api.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 组织架构通讯录的人员。
 */
public class ChilrenEmployeesBean implements MultiItemEntity {
    private String name;
    private String headImg;
    private String employeeNo;
    private String sex;

    public ChilrenEmployeesBean(String name, String headImg, String employeeNo, String sex) {
        this.name = name;
        this.headImg = headImg;
        this.employeeNo = employeeNo;
        this.sex = sex;
    }

    public String getName() {
        return name;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getEmployeeNo() {
        return employeeNo;
    }

    public String getSex() {
        return sex;
    }

    @Override
    public int getItemType() {
        // Same value as CompanyStructureBean.getItemType and EnterpriseEmployees.getItemType, so a
        // multi-type adapter keyed on item type gives all of them the same view type.
        return 2;
    }
}

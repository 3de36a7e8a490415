/*
 * Second tier of the expandable org-chart list: a department with its title and head count, whose
 * expandable children are employee rows.
 */
package com.syvanix.oa.api.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 组织架构通讯录的第二级（部门），下级为人员。
 */
public class OrganizationeChildren extends AbstractExpandableItem<ChilrenEmployeesBean> implements MultiItemEntity {
    private String title;
    private int employeeCnt;
    private List<ChilrenEmployeesBean> employees;

    public OrganizationeChildren(String title, int employeeCnt) {
        this.title = title;
        this.employeeCnt = employeeCnt;
    }

    public String getTitle() {
        return title;
    }

    public int getEmployeeCnt() {
        return employeeCnt;
    }

    public List<ChilrenEmployeesBean> getEmployees() {
        return employees;
    }

    /**
     * Level 1 places departments one step under the companies, which report level 0 when the
     * adapter expands the tree.
     */
    @Override
    public int getLevel() {
        return 1;
    }

    /**
     * Item type 1 is what the multi-type adapter sees for a department row.
     */
    @Override
    public int getItemType() {
        return 1;
    }
}

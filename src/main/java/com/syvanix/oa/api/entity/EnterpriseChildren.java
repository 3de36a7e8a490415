/*
 * Second level of the group-company tree, with expandable sub-items of type EnterpriseEmployees.
 * Level 1 and item type 1 are fixed. The constructor leaves enterpriseEmployees null, and it is
 * separate from the sub-item list.
 */
package com.syvanix.oa.api.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 集团企业通讯录的第二级（部门），下级为人员。
 */
public class EnterpriseChildren extends AbstractExpandableItem<EnterpriseEmployees> implements MultiItemEntity {
    private String label;
    private int employeeCnt;
    private List<EnterpriseEmployees> enterpriseEmployees;

    public EnterpriseChildren(String label, int employeeCnt) {
        this.label = label;
        this.employeeCnt = employeeCnt;
    }

    public String getLabel() {
        return label;
    }

    public int getEmployeeCnt() {
        return employeeCnt;
    }

    public List<EnterpriseEmployees> getEnterpriseEmployees() {
        // Null unless filled by something other than the constructor.
        return enterpriseEmployees;
    }

    @Override
    public int getLevel() {
        return 1;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}

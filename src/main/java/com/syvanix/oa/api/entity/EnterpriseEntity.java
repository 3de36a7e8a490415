/*
 * Top level of the group-company tree, with a fixed level of 0 and item type 0. Its expandable
 * sub-items are EnterpriseChildren. The constructor sets only abbreviation and employeeCnt and
 * leaves children null.
 */
package com.syvanix.oa.api.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 集团企业通讯录的第一级（企业），下级为部门。
 */
public class EnterpriseEntity extends AbstractExpandableItem<EnterpriseChildren> implements MultiItemEntity {
    private String abbreviation;
    private int employeeCnt;
    private List<EnterpriseChildren> children;

    public EnterpriseEntity(String abbreviation, int employeeCnt) {
        this.abbreviation = abbreviation;
        this.employeeCnt = employeeCnt;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public int getEmployeeCnt() {
        return employeeCnt;
    }

    public List<EnterpriseChildren> getChildren() {
        // Null unless filled by something other than the constructor.
        return children;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}

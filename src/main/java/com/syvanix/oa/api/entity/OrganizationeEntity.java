/*
 * Top tier of the expandable org-chart list: a company label whose expandable children are
 * OrganizationeChildren departments.
 */
package com.syvanix.oa.api.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 组织架构通讯录的第一级（公司），下级为部门。
 */
public class OrganizationeEntity extends AbstractExpandableItem<OrganizationeChildren> implements MultiItemEntity {
    private String label;
    private List<OrganizationeChildren> children;

    public OrganizationeEntity(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public List<OrganizationeChildren> getChildren() {
        return children;
    }

    /**
     * Level 0 marks the root, and departments report 1 beneath it.
     */
    @Override
    public int getLevel() {
        return 0;
    }

    /**
     * Item type 0 lets a multi-type adapter pick the company row layout.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}

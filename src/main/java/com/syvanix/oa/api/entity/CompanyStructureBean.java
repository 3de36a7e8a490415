/*
 * Department node of the organization tree. children and employees come from the data, while level
 * and count are transient, so serialization such as Gson skips them. They must be set by whoever
 * builds the tree. The expandable sub-items of AbstractExpandableItem are a separate list from
 * children and employees. removeAllSubItem clears only that list.
 */
package com.syvanix.oa.api.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 公司架构的部门节点：下级部门与本部门人员，在组织架构树中为部门条目。
 */
public class CompanyStructureBean extends AbstractExpandableItem<MultiItemEntity> implements MultiItemEntity {
    private String id;
    private String title;
    private String label;
    private List<CompanyStructureBean> children;
    private List<StaffBean> employees;
    /**
     * Depth in the tree, reported through getLevel, which the expandable adapter uses.
     */
    private transient int level;
    /** 子树中的人数 */
    private transient int count;

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public List<CompanyStructureBean> getChildren() {
        return children;
    }

    public List<StaffBean> getEmployees() {
        return employees;
    }

    @Override
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Null-safe: does nothing when no sub-items were ever added.
     */
    public void removeAllSubItem() {
        if (getSubItems() != null) {
            getSubItems().clear();
        }
    }

    @Override
    public int getItemType() {
        return 2;
    }
}

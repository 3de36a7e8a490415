/*
 * One workbench app entry, also used as a section header in a multi-type list. Rows default to
 * itemType 1, and a header row is made by calling setItemType(0). parentPosition and parentName
 * record which section an app belongs to.
 */
package com.syvanix.oa.api.response;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 应用菜单（工作台的应用）。itemType 0 为分类标题，1 为应用。
 */
public class AppMenusResponse implements MultiItemEntity {
    private int menuId;
    private String name;
    private String title;
    private String href;
    private String hrefType;
    private String icon;
    private String description;
    /** 1 表示显示角标 */
    private int isShowCornerMarkNum;
    private int cornerMarkNum;
    /**
     * The transient modifier keeps these three list-layout fields out of serialized form, so they
     * live only in memory.
     */
    private transient int parentPosition;
    private transient String parentName;
    private transient int itemType = 1;

    public int getMenuId() {
        return menuId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public String getHref() {
        return href;
    }

    public String getHrefType() {
        return hrefType;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the raw flag; only 1 means cornerMarkNum should be shown as a badge.
     */
    public int getIsShowCornerMarkNum() {
        return isShowCornerMarkNum;
    }

    public int getCornerMarkNum() {
        return cornerMarkNum;
    }

    public int getParentPosition() {
        return parentPosition;
    }

    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}

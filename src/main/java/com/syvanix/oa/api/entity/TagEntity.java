/*
 * Filter tag whose text is fixed at construction while the selected flag toggles; a new tag starts
 * unselected because a boolean defaults to false.
 */
package com.syvanix.oa.api.entity;

/**
 * 筛选标签：文字与选中状态。
 */
public class TagEntity {
    private String content;
    private boolean selected;

    public TagEntity(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

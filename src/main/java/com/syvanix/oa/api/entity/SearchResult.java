/*
 * Pairs the typed search text with the IM groups that matched it; both are set through plain
 * setters and stay null until set.
 */
package com.syvanix.oa.api.entity;

import cn.jpush.im.android.api.model.GroupInfo;

import java.util.List;

/**
 * 一次搜索的结果：搜索词与匹配的群组。
 */
public class SearchResult {
    private String filterStr;
    private List<GroupInfo> groupList;

    public String getFilterStr() {
        return filterStr;
    }

    public void setFilterStr(String filterStr) {
        this.filterStr = filterStr;
    }

    public List<GroupInfo> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<GroupInfo> groupList) {
        this.groupList = groupList;
    }
}

/*
 * Pairs the typed search text with the IM users that matched it; like the group variant, both
 * fields stay null until their setters run.
 */
package com.syvanix.oa.api.entity;

import cn.jpush.im.android.api.model.UserInfo;

import java.util.List;

/**
 * 一次搜索的结果：搜索词与匹配的联系人。
 */
public class SearchResultBean {
    private String filterStr;
    private List<UserInfo> friendList;

    public String getFilterStr() {
        return filterStr;
    }

    public void setFilterStr(String filterStr) {
        this.filterStr = filterStr;
    }

    public List<UserInfo> getFriendList() {
        return friendList;
    }

    public void setFriendList(List<UserInfo> friendList) {
        this.friendList = friendList;
    }
}

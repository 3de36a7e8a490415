/*
 * Page request adding members to a group conversation; like BaseH5Request it carries app_key and
 * Version, but only data is readable.
 */
package com.syvanix.oa.api.entity;

import java.util.List;

/**
 * 页面向群聊（conversation 为群 id）添加成员（员工号）。
 */
public class GenConversationAddMemberBean {

    private String app_key;
    private String Version;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String conversation;
        /**
         * May be null or empty when no members are given.
         */
        private List<String> newAddMemberArray;

        public String getConversation() {
            return conversation;
        }

        public List<String> getNewAddMemberArray() {
            return newAddMemberArray;
        }
    }
}

/*
 * A page's request to set the navigation-bar title, carried in data.navTittle exactly as the field
 * is spelled.
 */
package com.syvanix.oa.api.entity;

/**
 * 页面设置导航栏标题。
 */
public class SetNavTitleBean {

    private String app_key;
    private String Version;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String navTittle;

        public String getNavTittle() {
            return navTittle;
        }
    }
}

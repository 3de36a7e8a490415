/*
 * A page's request to show or hide the navigation bar; showNavigationBar stays a string, so
 * callers compare it with "1".
 */
package com.syvanix.oa.api.entity;

/**
 * 页面设置是否显示导航栏（showNavigationBar 为 "1" 时显示）。
 */
public class TongSQMenuBean {

    private String app_key;
    private String Version;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String showNavigationBar;

        public String getShowNavigationBar() {
            return showNavigationBar;
        }
    }
}

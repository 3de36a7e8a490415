/*
 * Holds a page's request to open a link in a new window, with the address nested in data.openUrl.
 */
package com.syvanix.oa.api.entity;

/**
 * 页面请求在新窗口打开链接。
 */
public class HTMLOpenEntity {

    private String app_key;
    private String Version;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String openUrl;

        public String getOpenUrl() {
            return openUrl;
        }
    }
}

/*
 * Marker for a page's request to show the comment input box.
 */
package com.syvanix.oa.api.entity;

/**
 * 页面请求显示评论输入框。
 */
public class TongSqDiscussInputBean {

    private String app_key;
    private String Version;
}

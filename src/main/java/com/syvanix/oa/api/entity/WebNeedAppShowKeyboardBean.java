/*
 * Holds two private fields with no accessors, so only reflection can set them.
 */
package com.syvanix.oa.api.entity;

/**
 * 页面请求显示软键盘。
 */
public class WebNeedAppShowKeyboardBean {

    private String app_key;
    private String Version;
}

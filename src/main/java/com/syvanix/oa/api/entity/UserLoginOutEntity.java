/*
 * Marker for a page reporting that the user's login has expired.
 */
package com.syvanix.oa.api.entity;

/**
 * 页面通知用户登录已失效。
 */
public class UserLoginOutEntity {

    private String app_key;
    private String Version;
}

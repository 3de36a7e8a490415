/*
 * Marker for a page's scan request; it carries only app_key and Version.
 */
package com.syvanix.oa.api.entity;

/**
 * 页面请求扫码，结果回传页面。
 */
public class OpenScanEntity {

    private String app_key;
    private String Version;
}

/*
 * Marker for a page's request to view an image full size.
 */
package com.syvanix.oa.api.entity;

/**
 * 页面查看大图。
 */
public class TongSqBigImageBean {

    private String app_key;
    private String Version;
}

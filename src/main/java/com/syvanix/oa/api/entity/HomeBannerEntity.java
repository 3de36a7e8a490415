/*
 * One home-page banner: the image in icon and the page opened on tap in path.
 */
package com.syvanix.oa.api.entity;

/**
 * 首页轮播图：图片与点击打开的页面。
 */
public class HomeBannerEntity {
    private String icon;
    private String path;

    public String getIcon() {
        return icon;
    }

    public String getPath() {
        return path;
    }
}

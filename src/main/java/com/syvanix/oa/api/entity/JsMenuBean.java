/*
 * Describes the navigation-bar menu a page asks the app to show: the page's href plus one
 * NavigationBean per menu item. Each NavigationBean gives the item's label, its icon, whether
 * native code handles it, and which page callback to fire with which parameter. Only getters are
 * declared, so nothing in this class changes an instance once it has been filled.
 */
package com.syvanix.oa.api.entity;

import java.util.List;

/**
 * 页面设置的导航栏菜单；app_key 在查看大图时为图片地址。
 * 每个菜单项点击时回调页面的 callbackEventName（doNative 为 true 时由原生处理）。
 */
public class JsMenuBean {

    private String app_key;
    private String Version;
    private String href;
    private List<NavigationBean> navigation;

    public String getApp_key() {
        return app_key;
    }

    public String getHref() {
        return href;
    }

    public List<NavigationBean> getNavigation() {
        return navigation;
    }

    public static class NavigationBean {
        private String name;
        private String iconUrl;
        private boolean doNative;
        private String callbackEventName;
        /**
         * Argument handed back to the page together with callbackEventName when the item is
         * tapped.
         */
        private String callbackEventParam;

        public String getName() {
            return name;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public boolean isDoNative() {
            return doNative;
        }

        public String getCallbackEventName() {
            return callbackEventName;
        }

        public String getCallbackEventParam() {
            return callbackEventParam;
        }
    }
}

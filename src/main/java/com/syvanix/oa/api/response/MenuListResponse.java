/*
 * Menu reply that does not extend HttpBaseResponse; its code is an int, and each entry nests child
 * AppMenusResponse items.
 */
package com.syvanix.oa.api.response;

import java.util.List;

public class MenuListResponse {

    public int code;
    public List<Data> data;

    public static class Data {

        public int menuId;
        public String name;
        public String title;
        public List<AppMenusResponse> children;


    }
}

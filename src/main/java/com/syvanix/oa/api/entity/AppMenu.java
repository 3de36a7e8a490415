/*
 * Plain public-field holder for one menu entry. Several values appear twice under camelCase and
 * snake_case names, such as menuId and menu_id, and nothing here keeps each pair in step.
 */
package com.syvanix.oa.api.entity;

public class AppMenu {
    public int menuId;

    public String name;

    public String href;

    public String icon;

    public String description;

    public int isMicroApp;

    public int orderNum;

    public int parentId;

    public int menu_id;

    public String path;

    public String title;

    public String code;

    public String appType;

    public String systemType;

    public int system_type_id;

    public String hrefType;

    public String href_type;

    public int order_num;

    public int parent_id;

    public int role_id;

    /** 类型 */
    public String type;


}

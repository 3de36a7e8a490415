package com.syvanix.oa.api.entity;

/**
 * 服务号的菜单项。
 */
public class SVMenuBean {
}

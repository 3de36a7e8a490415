package com.ralvelor.platform.dsbridge.bridge.model;

/**
 * 页面请求数据的基类。
 */
public class BaseH5RequestEntity {
}

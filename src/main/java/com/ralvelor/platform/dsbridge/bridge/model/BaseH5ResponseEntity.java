package com.ralvelor.platform.dsbridge.bridge.model;

/**
 * 返回给页面的数据的基类。
 */
public class BaseH5ResponseEntity {
}

package com.ralvelor.platform.dsbridge.bridge.model.request;

import com.ralvelor.platform.dsbridge.bridge.model.BaseH5RequestEntity;

/**
 * 页面的设备功能请求。
 */
public class FunctionRequestModel extends BaseH5RequestEntity {
}

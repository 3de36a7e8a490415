package com.ralvelor.platform.dsbridge.bridge.model.request;

import com.ralvelor.platform.dsbridge.bridge.model.BaseH5RequestEntity;

/**
 * 页面的业务请求。
 */
public class BusinessRequestModel extends BaseH5RequestEntity {
}

package com.ralvelor.platform.dsbridge.bridge.model.response;

import com.ralvelor.platform.dsbridge.bridge.model.BaseH5ResponseEntity;

/**
 * 返回给页面的业务数据。
 */
public class BusinessResponseModel extends BaseH5ResponseEntity {
}

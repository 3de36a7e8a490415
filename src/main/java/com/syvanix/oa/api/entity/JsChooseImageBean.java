package com.syvanix.oa.api.entity;

import com.ralvelor.platform.dsbridge.bridge.model.BaseH5RequestEntity;

/**
 * 页面选择图片的参数。
 */
public class JsChooseImageBean extends BaseH5RequestEntity {
}

/*
 * Contract for business calls from a page. The implementation receives the parsed request model
 * and is expected to answer the page through the given handler.
 */
package com.ralvelor.platform.dsbridge.bridge.jsinterface;

import com.ralvelor.platform.dsbridge.bridge.model.request.BusinessRequestModel;
import com.ralvelor.platform.dsbridge.lib_dsbridge.CompletionHandler;

/**
 * 页面可调用的业务接口，由承载页面的界面实现。
 */
public interface IJsBusinessInterface {
    void getUserInfo(BusinessRequestModel model, CompletionHandler<String> handler);
}

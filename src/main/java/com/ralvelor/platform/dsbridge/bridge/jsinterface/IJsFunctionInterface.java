/*
 * Contract for device-feature calls from a page: each method receives the parsed model and the
 * page's handler and answers through that handler. Only chooseImage has a default, so an
 * implementer must supply every other method.
 */
package com.ralvelor.platform.dsbridge.bridge.jsinterface;

import com.ralvelor.platform.dsbridge.bridge.model.BaseModelConstants;
import com.ralvelor.platform.dsbridge.bridge.model.request.FunctionRequestModel;
import com.ralvelor.platform.dsbridge.lib_dsbridge.CompletionHandler;

/**
 * 页面可调用的设备功能接口，由承载页面的界面实现。
 */
public interface IJsFunctionInterface {

    void getPhoneInfo(FunctionRequestModel model, CompletionHandler<String> handler);

    /** 不支持选图的界面直接回复页面 */
    default void chooseImage(FunctionRequestModel model, CompletionHandler<String> handler) {
        // Completes with the same unknown response used for unexpected errors, so the page still
        // receives an answer.
        handler.complete(BaseModelConstants.generateUnknowRes());
    }

    void imageViewer(FunctionRequestModel model, CompletionHandler<String> handler);

    void datePicker(FunctionRequestModel model, CompletionHandler<String> handler);

    void getCurrentLocation(FunctionRequestModel model, CompletionHandler<String> handler);

    void startShare(FunctionRequestModel model, CompletionHandler<String> handler);

    void scan(FunctionRequestModel model, CompletionHandler<String> handler);

    void callPhone(FunctionRequestModel model, CompletionHandler<String> handler);

    void firstSelector(FunctionRequestModel model, CompletionHandler<String> handler);
}

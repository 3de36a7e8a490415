/*
 * Receives the requests that JsMediaApi parsed on the main thread. chooseImage and storeImage get
 * typed payloads, while chooseFile gets a raw BaseH5Request; each call also gets the handler for
 * the reply.
 */
package com.syvanix.oa.features.jsbridge;

import com.ralvelor.platform.dsbridge.bridge.model.BaseH5Request;
import com.ralvelor.platform.dsbridge.lib_dsbridge.CompletionHandler;
import com.syvanix.oa.api.entity.JsChooseImageBean;
import com.syvanix.oa.api.entity.JsImageBean;

public interface MediaInterface {

    void chooseImage(BaseH5Request<JsChooseImageBean> mBaseH5Request, CompletionHandler<String> handler);

    void chooseFile(BaseH5Request mBaseH5Request, CompletionHandler<String> handler);

    void storeImage(BaseH5Request<JsImageBean> mBaseH5Request, CompletionHandler<String> handler);
}

/*
 * Receives the request JsMapApi parsed, on the main thread, with the handler for the page's reply.
 */
package com.syvanix.oa.features.jsbridge;

import com.ralvelor.platform.dsbridge.bridge.model.BaseH5Request;
import com.ralvelor.platform.dsbridge.lib_dsbridge.CompletionHandler;

public interface MapInterface {
    void getCurrentLocation(BaseH5Request mBaseH5Request, CompletionHandler<String> handler);
}

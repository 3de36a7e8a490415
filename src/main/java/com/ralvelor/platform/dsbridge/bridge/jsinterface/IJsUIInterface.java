/*
 * Declares the screen actions a page can ask for through the bridge: titles, dialogs, toasts,
 * loading indicators, navigation, and opening web views, the browser or native screens. Each
 * method gets the parsed UIRequestModel and a CompletionHandler<String> for the answer, which fits
 * the JSON strings built by BaseModelConstants.
 */
package com.ralvelor.platform.dsbridge.bridge.jsinterface;

import com.ralvelor.platform.dsbridge.bridge.model.request.UIRequestModel;
import com.ralvelor.platform.dsbridge.lib_dsbridge.CompletionHandler;

/**
 * 页面可调用的界面接口，由承载页面的界面实现。
 */
public interface IJsUIInterface {

    /**
     * An implementation answers with complete once it is finished; setProgressData can send
     * interim values before that, since only complete ends the page callback.
     */
    void setTitle(UIRequestModel model, CompletionHandler<String> handler);

    void alert(UIRequestModel model, CompletionHandler<String> handler);

    void exit(UIRequestModel model, CompletionHandler<String> handler);

    void toast(UIRequestModel model, CompletionHandler<String> handler);

    void showLoading(UIRequestModel model, CompletionHandler<String> handler);

    void hideLoading(UIRequestModel model, CompletionHandler<String> handler);

    void goBack(UIRequestModel model, CompletionHandler<String> handler);

    void confirm(UIRequestModel model, CompletionHandler<String> handler);

    void newWebview(UIRequestModel model, CompletionHandler<String> handler);

    void closeWebview(UIRequestModel model, CompletionHandler<String> handler);

    void openInBrowser(UIRequestModel model, CompletionHandler<String> handler);

    void openNativeActivity(UIRequestModel model, CompletionHandler<String> handler);
}

/*
 * Exposes twelve page-callable UI methods that share one path. Each passes its raw argument, the
 * page's CompletionHandler and a method reference on IJsUIInterface to request. The handler
 * travels through untouched, so the interface implementation answers the page when the call
 * succeeds and getErrorConsumer answers it on a failure. Adding a call therefore takes a matching
 * IJsUIInterface method plus one more delegating wrapper.
 */
package com.ralvelor.platform.dsbridge.bridge;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvelor.platform.dsbridge.bridge.exception.KeyErrorException;
import com.ralvelor.platform.dsbridge.bridge.exception.VersionErrorException;
import com.ralvelor.platform.dsbridge.bridge.jsinterface.IJsUIInterface;
import com.ralvelor.platform.dsbridge.bridge.model.BaseH5Request;
import com.ralvelor.platform.dsbridge.bridge.model.BaseModelConstants;
import com.ralvelor.platform.dsbridge.bridge.model.request.UIRequestModel;
import com.ralvelor.platform.dsbridge.lib_dsbridge.CompletionHandler;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Interface calls exposed to JavaScript, in the same pipeline as JsBusinessApi: parse the request
 * JSON, filter it, then hand the data and the handler to the interface on the main thread.
 */
public class JsUIApi {

    private IJsUIInterface iJsUIInterface;
    private Gson gson;

    public JsUIApi(IJsUIInterface iJsUIInterface) {
        this.iJsUIInterface = iJsUIInterface;
        this.gson = new Gson();
    }

    /**
     * Matches the signature of the IJsUIInterface methods, so request can take any of them as a
     * method reference.
     */
    private interface Call {
        void call(UIRequestModel model, CompletionHandler<String> handler);
    }

    private void request(Object o, CompletionHandler<String> handler, Call call) {
        // o.toString() runs on the calling thread before the chain starts, so a null argument
        // throws there and never reaches the error consumer. subscribeOn only moves the emission
        // of the string to an IO thread. Because observeOn comes before concatMap, the Gson parse,
        // filterRequest and the interface call all run on the main thread.
        Observable.just(o.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(s -> BaseModelConstants.filterRequest(gson.<BaseH5Request<UIRequestModel>>fromJson(s,
                        new TypeToken<BaseH5Request<UIRequestModel>>() {
                        }.getType())))
                .subscribe(request -> call.call(request.getData(), handler), getErrorConsumer(handler));
    }

    /**
     * Turns a failure in the chain into a page response. KeyErrorException gives the unauthorized
     * response and VersionErrorException the version response. Anything else, such as a JSON
     * syntax error from Gson, falls to the unknown response. Every branch calls complete, so the
     * page is not left waiting.
     */
    private Consumer<Throwable> getErrorConsumer(final CompletionHandler<String> handler) {
        return throwable -> {
            if (throwable instanceof KeyErrorException) {
                handler.complete(BaseModelConstants.generateunauthorizedRes());
            } else if (throwable instanceof VersionErrorException) {
                handler.complete(BaseModelConstants.generateVersionRes());
            } else {
                handler.complete(BaseModelConstants.generateUnknowRes());
            }
        };
    }

    /**
     * All wrappers below have this form: the Java method name is what pages call, and the method
     * reference picks the IJsUIInterface method of the same name.
     */
    @JavascriptInterface
    public void setTitle(Object o, CompletionHandler<String> handler) {
        request(o, handler, iJsUIInterface::setTitle);
    }

    @JavascriptInterface
    public void alert(Object o, CompletionHandler<String> handler) {
        request(o, handler, iJsUIInterface::alert);
    }

    @JavascriptInterface
    public void exit(Object o, CompletionHandler<String> handler) {
        request(o, handler, iJsUIInterface::exit);
    }

    @JavascriptInterface
    public void toast(Object o, CompletionHandler<String> handler) {
        request(o, handler, iJsUIInterface::toast);
    }

    @JavascriptInterface
    public void showLoading(Object o, CompletionHandler<String> handler) {
        request(o, handler, iJsUIInterface::showLoading);
    }

    @JavascriptInterface
    public void hideLoading(Object o, CompletionHandler<String> handler) {
        request(o, handler, iJsUIInterface::hideLoading);
    }

    @JavascriptInterface
    public void goBack(Object o, CompletionHandler<String> handler) {
        request(o, handler, iJsUIInterface::goBack);
    }

    @JavascriptInterface
    public void confirm(Object o, CompletionHandler<String> handler) {
        request(o, handler, iJsUIInterface::confirm);
    }

    @JavascriptInterface
    public void newWebview(Object o, CompletionHandler<String> handler) {
        request(o, handler, iJsUIInterface::newWebview);
    }

    @JavascriptInterface
    public void closeWebview(Object o, CompletionHandler<String> handler) {
        request(o, handler, iJsUIInterface::closeWebview);
    }

    @JavascriptInterface
    public void openInBrowser(Object o, CompletionHandler<String> handler) {
        request(o, handler, iJsUIInterface::openInBrowser);
    }

    @JavascriptInterface
    public void openNativeActivity(Object o, CompletionHandler<String> handler) {
        request(o, handler, iJsUIInterface::openNativeActivity);
    }
}

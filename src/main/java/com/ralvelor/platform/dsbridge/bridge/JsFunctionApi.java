/*
 * Exposes device functions to page script, and every one follows the same pipeline. The argument
 * is stringified, parsed with Gson into a BaseH5Request of FunctionRequestModel, and run through
 * BaseModelConstants.filterRequest. The request's data and the script's completion handler then go
 * to the matching IJsFunctionInterface method. Failures anywhere in the pipeline are answered
 * through getErrorConsumer with an unauthorized, version or unknown response, and the interface is
 * not called.
 */
package com.ralvelor.platform.dsbridge.bridge;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvelor.platform.dsbridge.bridge.exception.KeyErrorException;
import com.ralvelor.platform.dsbridge.bridge.exception.VersionErrorException;
import com.ralvelor.platform.dsbridge.bridge.jsinterface.IJsFunctionInterface;
import com.ralvelor.platform.dsbridge.bridge.model.BaseH5Request;
import com.ralvelor.platform.dsbridge.bridge.model.BaseModelConstants;
import com.ralvelor.platform.dsbridge.bridge.model.request.FunctionRequestModel;
import com.ralvelor.platform.dsbridge.lib_dsbridge.CompletionHandler;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class JsFunctionApi {

    /**
     * Receives every request that passes filtering. It must complete the handler on the success
     * path, since this class completes it only on errors.
     */
    private IJsFunctionInterface iJsFunctionInterface;
    private Gson gson;

    public JsFunctionApi(IJsFunctionInterface iJsFunctionInterface) {
        this.iJsFunctionInterface = iJsFunctionInterface;
        this.gson = new Gson();
    }

    /**
     * Whatever the source returned by filterRequest emits is what reaches each method's
     * subscriber, and an error it signals goes to the error consumer. Parsing and filtering run on
     * the main thread, after observeOn.
     */
    private Observable<BaseH5Request<FunctionRequestModel>> createObservable(Object o) {
        return Observable.just(o.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Function<String, ObservableSource<BaseH5Request<FunctionRequestModel>>>() {
                    @Override
                    public ObservableSource<BaseH5Request<FunctionRequestModel>> apply(String s) throws Exception {
                        BaseH5Request<FunctionRequestModel> request = gson.fromJson(s, new TypeToken<BaseH5Request<FunctionRequestModel>>() {}.getType());
                        return BaseModelConstants.filterRequest(request);
                    }
                });
    }

    /**
     * Completes the handler exactly once per failure, choosing the response by exception type.
     * Unrecognised failure types, including Gson parse errors, all give the unknown response.
     */
    private Consumer getErrorConsumer(final CompletionHandler<String> handler) {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (throwable instanceof KeyErrorException) {
                    handler.complete(BaseModelConstants.generateunauthorizedRes());
                } else if (throwable instanceof VersionErrorException) {
                    handler.complete(BaseModelConstants.generateVersionRes());
                } else {
                    handler.complete(BaseModelConstants.generateUnknowRes());
                }
            }
        };
    }

    /**
     * A null argument throws from o.toString() before the pipeline exists, so in that case the
     * handler is never completed.
     */
    @JavascriptInterface
    public void getPhoneInfo(Object o, final CompletionHandler<String> handler) {
        createObservable(o)
                .subscribe(new Consumer<BaseH5Request<FunctionRequestModel>>() {
                           @Override
                           public void accept(BaseH5Request<FunctionRequestModel> request) {
                               iJsFunctionInterface.getPhoneInfo(request.getData(), handler);
                           }
                       }
                , getErrorConsumer(handler));
    }

    /**
     * The interface method is called on the main thread, after observeOn, so it can work with
     * views directly.
     */
    @JavascriptInterface
    public void chooseImage(Object o, final CompletionHandler<String> handler) {
        createObservable(o)
                .subscribe(new Consumer<BaseH5Request<FunctionRequestModel>>() {
                               @Override
                               public void accept(BaseH5Request<FunctionRequestModel> request) {
                                   iJsFunctionInterface.chooseImage(request.getData(), handler);
                               }
                           }
                        , getErrorConsumer(handler));
    }

    /**
     * Returns as soon as the pipeline is subscribed; the answer reaches script later through the
     * handler, not through a return value.
     */
    @JavascriptInterface
    public void imageViewer(Object o, final CompletionHandler<String> handler) {
        createObservable(o)
                .subscribe(new Consumer<BaseH5Request<FunctionRequestModel>>() {
                               @Override
                               public void accept(BaseH5Request<FunctionRequestModel> request) {
                                   iJsFunctionInterface.imageViewer(request.getData(), handler);
                               }
                           }
                        , getErrorConsumer(handler));
    }

    /**
     * Only request.getData() is forwarded. The rest of the BaseH5Request envelope is seen in this
     * class only by filterRequest.
     */
    @JavascriptInterface
    public void datePicker(Object o, final CompletionHandler<String> handler) {
        createObservable(o)
                .subscribe(new Consumer<BaseH5Request<FunctionRequestModel>>() {
                               @Override
                               public void accept(BaseH5Request<FunctionRequestModel> request) {
                                   iJsFunctionInterface.datePicker(request.getData(), handler);
                               }
                           }
                        , getErrorConsumer(handler));
    }

    /**
     * Each call builds its own pipeline. Concurrent calls share nothing here beyond the Gson
     * instance and the interface.
     */
    @JavascriptInterface
    public void getCurrentLocation(Object o, final CompletionHandler<String> handler) {
        createObservable(o)
                .subscribe(new Consumer<BaseH5Request<FunctionRequestModel>>() {
                               @Override
                               public void accept(BaseH5Request<FunctionRequestModel> request) {
                                   iJsFunctionInterface.getCurrentLocation(request.getData(), handler);
                               }
                           }
                        , getErrorConsumer(handler));
    }

    /**
     * A VersionErrorException from filtering answers with the version response, and the
     * interface's startShare is never called.
     */
    @JavascriptInterface
    public void startShare(Object o, final CompletionHandler<String> handler) {
        createObservable(o)
                .subscribe(new Consumer<BaseH5Request<FunctionRequestModel>>() {
                               @Override
                               public void accept(BaseH5Request<FunctionRequestModel> request) {
                                   iJsFunctionInterface.startShare(request.getData(), handler);
                               }
                           }
                        , getErrorConsumer(handler));
    }

    /**
     * If the interface method throws, RxJava routes that exception to the error consumer, so
     * script then receives the unknown response.
     */
    @JavascriptInterface
    public void scan(Object o, final CompletionHandler<String> handler) {
        createObservable(o)
                .subscribe(new Consumer<BaseH5Request<FunctionRequestModel>>() {
                               @Override
                               public void accept(BaseH5Request<FunctionRequestModel> request) {
                                   iJsFunctionInterface.scan(request.getData(), handler);
                               }
                           }
                        , getErrorConsumer(handler));
    }

    /**
     * A KeyErrorException from filtering answers with the unauthorized response before any
     * interface call is made.
     */
    @JavascriptInterface
    public void callPhone(Object o, final CompletionHandler<String> handler) {
        createObservable(o)
                .subscribe(new Consumer<BaseH5Request<FunctionRequestModel>>() {
                               @Override
                               public void accept(BaseH5Request<FunctionRequestModel> request) {
                                   iJsFunctionInterface.callPhone(request.getData(), handler);
                               }
                           }
                        , getErrorConsumer(handler));
    }

    /**
     * Only the argument's toString() form is parsed, so whatever object the bridge passes must
     * render as the JSON of a BaseH5Request.
     */
    @JavascriptInterface
    public void firstSelector(Object o, final CompletionHandler<String> handler) {
        createObservable(o)
                .subscribe(new Consumer<BaseH5Request<FunctionRequestModel>>() {
                               @Override
                               public void accept(BaseH5Request<FunctionRequestModel> request) {
                                   iJsFunctionInterface.firstSelector(request.getData(), handler);
                               }
                           }
                        , getErrorConsumer(handler));
    }

}

/*
 * Bridges a page-script request for user info to native code. The call's argument is turned into a
 * string, parsed with Gson into a BaseH5Request carrying a BusinessRequestModel, and passed
 * through BaseModelConstants.filterRequest. The surviving request's data then goes to
 * IJsBusinessInterface together with the completion handler. Any error along the way answers the
 * script with one of three prepared responses instead.
 */
package com.ralvelor.platform.dsbridge.bridge;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvelor.platform.dsbridge.bridge.exception.KeyErrorException;
import com.ralvelor.platform.dsbridge.bridge.exception.VersionErrorException;
import com.ralvelor.platform.dsbridge.bridge.jsinterface.IJsBusinessInterface;
import com.ralvelor.platform.dsbridge.bridge.model.BaseH5Request;
import com.ralvelor.platform.dsbridge.bridge.model.BaseModelConstants;
import com.ralvelor.platform.dsbridge.bridge.model.request.BusinessRequestModel;
import com.ralvelor.platform.dsbridge.lib_dsbridge.CompletionHandler;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class JsBusinessApi {

    private IJsBusinessInterface iJsBusinessInterface;
    private Gson gson;

    public JsBusinessApi(IJsBusinessInterface iJsBusinessInterface) {
        this.iJsBusinessInterface = iJsBusinessInterface;
        this.gson = new Gson();
    }

    /**
     * The string is emitted on an io thread, but observeOn comes before concatMap, so parsing,
     * filtering and the subscriber all run on the Android main thread. o.toString() runs eagerly,
     * so a null o throws here rather than reaching the error consumer.
     */
    private Observable<BaseH5Request<BusinessRequestModel>> createObservable(Object o) {
        return Observable.just(o.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Function<String, ObservableSource<BaseH5Request<BusinessRequestModel>>>() {
                    @Override
                    public ObservableSource<BaseH5Request<BusinessRequestModel>> apply(String s) throws Exception {
                        BaseH5Request<BusinessRequestModel> request = gson.fromJson(s, new TypeToken<BaseH5Request<BusinessRequestModel>>() {}.getType());
                        return BaseModelConstants.filterRequest(request);
                    }
                });
    }

    /**
     * Completes the handler once per failure. KeyErrorException gives the unauthorized response
     * and VersionErrorException the version response. Anything else, including JSON that Gson
     * can't parse, gives the unknown response.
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
     * On success the interface receives the handler and must complete it, because nothing in this
     * class does so on that path.
     */
    @JavascriptInterface
    public void getUserInfo(Object o, final CompletionHandler<String> handler) {
        createObservable(o)
                .subscribe(new Consumer<BaseH5Request<BusinessRequestModel>>() {
                               @Override
                               public void accept(BaseH5Request<BusinessRequestModel> request) {
                                   iJsBusinessInterface.getUserInfo(request.getData(), handler);
                               }
                           }
                        , getErrorConsumer(handler));
    }

}

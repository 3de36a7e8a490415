/*
 * Routes three page calls, chooseImage, chooseFile and storeImage, to the MediaInterface given to
 * the constructor. Each exposed method turns the page's argument into a string and parses it with
 * fastjson into a BaseH5Request typed for that call. It then invokes the matching MediaInterface
 * method on the Android main thread, passing the page's CompletionHandler. Any failure in the
 * chain reaches getErrorConsumer, which completes the same handler with a prepared error reply.
 * Every subscription is added to a shared CompositeDisposable.
 */
package com.syvanix.oa.features.jsbridge;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvelor.platform.dsbridge.bridge.exception.KeyErrorException;
import com.ralvelor.platform.dsbridge.bridge.exception.VersionErrorException;
import com.ralvelor.platform.dsbridge.bridge.model.BaseH5Request;
import com.ralvelor.platform.dsbridge.bridge.model.BaseModelConstants;
import com.ralvelor.platform.dsbridge.bridge.model.request.UIRequestModel;
import com.ralvelor.platform.dsbridge.lib_dsbridge.CompletionHandler;
import com.syvanix.oa.api.entity.JsChooseImageBean;
import com.syvanix.oa.api.entity.JsImageBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class JsMediaApi {
    private MediaInterface mediaInterface;
    private CompositeDisposable mCompositeDisposable;
    private Gson gson;

    public JsMediaApi(MediaInterface mediaInterface) {
        this.mediaInterface = mediaInterface;
        mCompositeDisposable = new CompositeDisposable();
        gson = new Gson();
    }


    private Observable<BaseH5Request<UIRequestModel>> createObservable(Object o) {

        return Observable.just(o.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Function<String, ObservableSource<BaseH5Request<UIRequestModel>>>() {
                    @Override
                    public ObservableSource<BaseH5Request<UIRequestModel>> apply(String s) throws Exception {
                        return BaseModelConstants.filterRequest(gson.fromJson(s, new TypeToken<BaseH5Request<UIRequestModel>>() {
                        }.getType()));
                    }
                });
    }

    /**
     * Maps a failure to the reply the page receives, checked in order: KeyErrorException gives the
     * unauthorized reply, VersionErrorException the version reply, and anything else the unknown
     * reply. This way the handler is completed even when MediaInterface is never reached.
     */
    private Consumer getErrorConsumer(final CompletionHandler<String> handler) {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e)  {
                if (e instanceof KeyErrorException) {
                    //未授权错误
                    handler.complete(BaseModelConstants.generateunauthorizedRes());
                } else if (e instanceof VersionErrorException) {
                    //版本错误
                    handler.complete(BaseModelConstants.generateVersionRes());
                } else {
                    //未知错误
                    handler.complete(BaseModelConstants.generateUnknowRes());
                }
            }
        };
    }
    @JavascriptInterface
    public void chooseImage(Object o, CompletionHandler<String> handler) {

        // o.toString() runs before the chain exists, so a null argument throws here instead of
        // reaching the error consumer. The TypeReference keeps the JsChooseImageBean type
        // argument, letting fastjson bind the generic part of the request to that bean.
        Disposable disposable =
                Observable.just(o.toString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .concatMap(s -> Observable
                                .just(JSON.<BaseH5Request<JsChooseImageBean>>parseObject(s, new TypeReference<BaseH5Request<JsChooseImageBean>>() {
                                }))
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(s -> mediaInterface.chooseImage(s, handler), getErrorConsumer(handler));
        mCompositeDisposable.add(disposable);
    }

    @JavascriptInterface
    public void chooseFile(Object o, CompletionHandler<String> handler) {
        Disposable disposable =
                Observable.just(o.toString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .concatMap(s -> Observable
                                .just(JSON.<BaseH5Request>parseObject(s, new TypeReference<BaseH5Request>() {
                                        }))
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(s -> mediaInterface.chooseFile(s, handler), getErrorConsumer(handler));
        mCompositeDisposable.add(disposable);

    }

    @JavascriptInterface
    public void storeImage(Object o, CompletionHandler<String> handler) {

        Disposable disposable =
                Observable.just(o.toString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .concatMap(s -> Observable
                                .just(JSON.<BaseH5Request<JsImageBean>>parseObject(s, new TypeReference<BaseH5Request<JsImageBean>>() {
                                }))
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(s -> mediaInterface.storeImage(s, handler), getErrorConsumer(handler));
        mCompositeDisposable.add(disposable);
    }

}

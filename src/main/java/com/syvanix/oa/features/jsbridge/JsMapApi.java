/*
 * Lets a web page ask for the current location. getCurrentLocation parses the page's argument into
 * a BaseH5Request with fastjson and hands it, with the page's CompletionHandler, to the
 * MapInterface given to the constructor. The work runs as an RxJava chain that delivers on the
 * Android main thread. Any error is turned by getErrorConsumer into a prepared reply, so the page
 * still gets an answer. Each subscription is kept in a CompositeDisposable and removed again once
 * its chain ends.
 */
package com.syvanix.oa.features.jsbridge;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ralvelor.platform.dsbridge.bridge.exception.KeyErrorException;
import com.ralvelor.platform.dsbridge.bridge.exception.VersionErrorException;
import com.ralvelor.platform.dsbridge.bridge.model.BaseH5Request;
import com.ralvelor.platform.dsbridge.bridge.model.BaseModelConstants;
import com.ralvelor.platform.dsbridge.lib_dsbridge.CompletionHandler;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicReference;

public class JsMapApi {
    private MapInterface mapInterface;
    private CompositeDisposable mCompositeDisposable;

    public JsMapApi(MapInterface mapInterface) {
        this.mapInterface = mapInterface;
        mCompositeDisposable = new CompositeDisposable();
    }


    @JavascriptInterface

    public void getCurrentLocation(Object o, CompletionHandler<String> handler) {
        // The doFinally callback is built before subscribe returns the Disposable, so it can only
        // reach that Disposable through this holder once it has been set.
        final AtomicReference<Disposable> ref = new AtomicReference<>();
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
                        .doFinally(() -> {
                            Disposable d = ref.get();
                            // If the chain ends before ref is set, ref is still null here, and the
                            // isDisposed check after subscribe does the removal instead.
                            if (d != null) {
                                mCompositeDisposable.delete(d);
                            }
                        })
                        .subscribe(s -> mapInterface.getCurrentLocation(s, handler), getErrorConsumer(handler));
        ref.set(disposable);
        mCompositeDisposable.add(disposable);
        // A chain that has already finished reports itself disposed. Removing it here keeps the
        // set from holding entries whose doFinally found ref still empty.
        if (disposable.isDisposed()) {
            mCompositeDisposable.delete(disposable);
        }
    }

    private Consumer getErrorConsumer(final CompletionHandler<String> handler) {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e)  {
                // The checks run in this order. A KeyErrorException gives the unauthorized reply,
                // a VersionErrorException gives the version reply, and anything else gives the
                // unknown reply, for example a fastjson exception from a malformed argument.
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
}

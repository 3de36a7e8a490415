/*
 * Exposes page-callable methods on a WebView JavaScript bridge and turns each call into a typed
 * request for the IUWorkerUIInterface given at construction. Each method turns the raw message
 * into a string, parses it with the shared Gson instance into a bean on an RxJava chain, and hands
 * that bean and the caller's CompletionHandler to the matching interface method on the Android
 * main thread. That interface method then owns the success reply. Failures before or during that
 * hand-off are answered through the same handler with a canned response from BaseModelConstants.
 * Every subscription is held in one CompositeDisposable, so dispose() cancels work still in
 * flight.
 */
package com.syvanix.oa.features.jsbridge;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvelor.platform.dsbridge.bridge.JsUIApi;
import com.ralvelor.platform.dsbridge.bridge.exception.KeyErrorException;
import com.ralvelor.platform.dsbridge.bridge.exception.VersionErrorException;
import com.ralvelor.platform.dsbridge.bridge.model.BaseH5Request;
import com.ralvelor.platform.dsbridge.bridge.model.BaseModelConstants;
import com.ralvelor.platform.dsbridge.bridge.model.request.UIRequestModel;
import com.ralvelor.platform.dsbridge.lib_dsbridge.CompletionHandler;
import com.syvanix.oa.api.entity.AddScheduleMenu;
import com.syvanix.oa.api.entity.GenConversationAddMemberBean;
import com.syvanix.oa.api.entity.GenIMChatBean;
import com.syvanix.oa.api.entity.HTMLOpenEntity;
import com.syvanix.oa.api.entity.JsMenuBean;
import com.syvanix.oa.api.entity.OpenScanEntity;
import com.syvanix.oa.api.entity.SetNavTitleBean;
import com.syvanix.oa.api.entity.SyncScheduleToLocalDataBean;
import com.syvanix.oa.api.entity.TongSQMenuBean;
import com.syvanix.oa.api.entity.TongSqBigImageBean;
import com.syvanix.oa.api.entity.TongSqChatBean;
import com.syvanix.oa.api.entity.TongSqDiscussInputBean;
import com.syvanix.oa.api.entity.TongSqToDetailBean;
import com.syvanix.oa.api.entity.UserLoginOutEntity;
import com.syvanix.oa.api.entity.WebNeedAppShowKeyboardBean;
import com.syvanix.oa.api.entity.WebSelectPeopleBean;
import com.syvanix.oa.api.response.WeiChatResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONObject;

public class JsUWorkerUIApi extends JsUIApi {
    /**
     * Holds every bridge subscription. Once dispose() has run, RxJava disposes anything added
     * later at once, so calls arriving after that are cancelled.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Typed as IUWorkerUIInterface so the callbacks used below, such as reselectInvoiceList and
     * vChatShare, can be called on it directly; the same object is also passed to the superclass.
     */
    private IUWorkerUIInterface iJsUIInterface;
    /**
     * A single Gson instance serves every parse, while each TypeToken below is created anew per
     * call.
     */
    private Gson gson;

    /**
     * Every successful parse calls into the given interface. The composite and Gson are set up
     * here, before any bridge call can reach this object.
     */
    public JsUWorkerUIApi(IUWorkerUIInterface iJsUIInterface) {
        super(iJsUIInterface);
        this.iJsUIInterface = iJsUIInterface;
        this.mCompositeDisposable = new CompositeDisposable();
        gson = new Gson();
    }

    /**
     * Builds the envelope path used by reselectInvoiceList and invoiveHasCommit. The message text
     * is read eagerly on the calling thread, and the chain is subscribed on an io thread. Because
     * observeOn comes before concatMap, the Gson parse into BaseH5Request<UIRequestModel> and the
     * filterRequest step both run on the main thread. filterRequest returns an ObservableSource,
     * so whatever it emits or signals, errors included, reaches the subscriber's consumers.
     */
    private Observable<BaseH5Request<UIRequestModel>> createObservable(Object msg) {
        return Observable.just(msg.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Function<String, ObservableSource<BaseH5Request<UIRequestModel>>>() {
                    @Override
                    public ObservableSource<BaseH5Request<UIRequestModel>> apply(String s) throws Exception {
                        // The anonymous TypeToken subclass keeps the full generic type; a plain
                        // class literal would drop the UIRequestModel parameter, and Gson would
                        // then build data as a map.
                        return BaseModelConstants.filterRequest(gson.<BaseH5Request<UIRequestModel>>fromJson(s, new TypeToken<BaseH5Request<UIRequestModel>>() {
                        }.getType()));
                    }
                });
    }

    /**
     * Shared error path: it replies once through the handler. KeyErrorException gets the
     * unauthorized response, VersionErrorException gets the version response, and anything else
     * gets the unknown-error response, JSON syntax errors included. It is returned as a raw
     * Consumer so it fits each chain's subscribe call whatever the item type.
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
     * Only the envelope's data reaches the interface, never the envelope itself; the handler is
     * forwarded so the interface can reply, and this method completes it only on error.
     */
    @JavascriptInterface
    public void reselectInvoiceList(Object msg, final CompletionHandler<String> handler) {
        mCompositeDisposable.add(createObservable(msg).subscribe(new Consumer<BaseH5Request<UIRequestModel>>() {
            @Override
            public void accept(BaseH5Request<UIRequestModel> uiRequestModelBaseH5Request) {
                // getData() is passed on as is, so a data field absent from the JSON arrives at
                // the interface as null, since Gson leaves missing fields unset.
                iJsUIInterface.reselectInvoiceList(uiRequestModelBaseH5Request.getData(), handler);
            }
        }, getErrorConsumer(handler)));
    }

    /**
     * Same envelope and filterRequest path as reselectInvoiceList; only the UIRequestModel payload
     * and the handler reach invoiveHasCommit.
     */
    @JavascriptInterface
    public void invoiveHasCommit(Object msg, final CompletionHandler<String> handler) {
        mCompositeDisposable.add(createObservable(msg).subscribe(new Consumer<BaseH5Request<UIRequestModel>>() {
            @Override
            public void accept(BaseH5Request<UIRequestModel> uiRequestModelBaseH5Request) {
                iJsUIInterface.invoiveHasCommit(uiRequestModelBaseH5Request.getData(), handler);
            }
        }, getErrorConsumer(handler)));
    }

    /**
     * Unlike the envelope methods, the message is parsed straight into a JsMenuBean with no
     * filterRequest step. The parse runs on the main thread because the first observeOn precedes
     * concatMap. The second subscribeOn does not move it, since the subscribeOn nearest the source
     * decides the subscription thread. The second observeOn keeps delivery on the main thread.
     */
    @JavascriptInterface
    public void setNavigation(Object msg, final CompletionHandler<String> handler) {
        // A JSON literal null makes fromJson return null, which Observable.just rejects with a
        // NullPointerException, so the page gets the unknown-error reply. Anything thrown by the
        // interface call inside the success lambda is likewise routed to getErrorConsumer.
        Disposable subscribe = Observable.just(msg.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap((Function<String, ObservableSource<JsMenuBean>>) s -> Observable.just(gson.fromJson(s, new TypeToken<JsMenuBean>() {
                }.getType())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> iJsUIInterface.setNavigation(o, handler), getErrorConsumer(handler));
        // Registering here lets dispose() cancel this call if its parse or hand-off has not yet
        // run.
        mCompositeDisposable.add(subscribe);
    }

    /**
     * Parses into JsMenuBean, the same bean type as setNavigation; that bean, not the raw message,
     * is what zoomImageForWeb receives.
     */
    @JavascriptInterface
    public void zoomImageForWeb(Object msg, CompletionHandler<String> handler) {
        Disposable subscribe = Observable.just(msg.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap((Function<String, ObservableSource<JsMenuBean>>) s -> Observable.just(gson.fromJson(s, new TypeToken<JsMenuBean>() {
                }.getType())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> iJsUIInterface.zoomImageForWeb(o, handler), getErrorConsumer(handler));
        mCompositeDisposable.add(subscribe);
    }

    /**
     * The message must be a JSON array. The TypeToken keeps the element type, so each entry
     * becomes a SyncScheduleToLocalDataBean rather than a map. A JSON object here fails the parse
     * and yields the unknown-error reply.
     */
    @JavascriptInterface
    public void syncScheduleToLocal(Object msg, CompletionHandler<String> handler) {
        Disposable subscribe = Observable.just(msg.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap((Function<String, ObservableSource<List<SyncScheduleToLocalDataBean>>>) s -> Observable.just(gson.fromJson(s, new TypeToken<List<SyncScheduleToLocalDataBean>>() {
                }.getType())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> iJsUIInterface.syncScheduleToLocal(o, handler), getErrorConsumer(handler));
        mCompositeDisposable.add(subscribe);
    }

    /**
     * Expects a single JSON object parsed into AddScheduleMenu, in contrast to the array taken by
     * syncScheduleToLocal.
     */
    @JavascriptInterface
    public void syncAddSchedule(Object msg, CompletionHandler<String> handler) {
        Disposable subscribe = Observable.just(msg.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap((Function<String, ObservableSource<AddScheduleMenu>>) s -> Observable.just(gson.fromJson(s, new TypeToken<AddScheduleMenu>() {
                }.getType())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> iJsUIInterface.syncAddSchedule(o, handler), getErrorConsumer(handler));
        mCompositeDisposable.add(subscribe);
    }

    @JavascriptInterface
    public void setNavAndTabbar(Object msg, CompletionHandler<String> handler) {
        Disposable subscribe = Observable.just(msg.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap((Function<String, ObservableSource<TongSQMenuBean>>) s -> Observable.just(gson.fromJson(s, new TypeToken<TongSQMenuBean>() {
                }.getType())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> iJsUIInterface.setNavAndTabbar(o, handler), getErrorConsumer(handler));
        mCompositeDisposable.add(subscribe);
    }

    @JavascriptInterface
    public void jumpToPersonalDetails(Object msg, CompletionHandler<String> handler) {
        Disposable subscribe = Observable.just(msg.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap((Function<String, ObservableSource<TongSqToDetailBean>>) s -> Observable.just(gson.fromJson(s, new TypeToken<TongSqToDetailBean>() {
                }.getType())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> iJsUIInterface.jumpToPersonalDetails(o, handler), getErrorConsumer(handler));
        mCompositeDisposable.add(subscribe);
    }

    /**
     * Takes a TongSqChatBean, a different payload shape from the GenIMChatBean used by genIMChat
     * below.
     */
    @JavascriptInterface
    public void initiateIMChat(Object msg, CompletionHandler<String> handler) {
        Disposable subscribe = Observable.just(msg.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap((Function<String, ObservableSource<TongSqChatBean>>) s -> Observable.just(gson.fromJson(s, new TypeToken<TongSqChatBean>() {
                }.getType())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> iJsUIInterface.initiateIMChat(o, handler), getErrorConsumer(handler));
        mCompositeDisposable.add(subscribe);
    }

    @JavascriptInterface
    public void genIMChat(Object msg, CompletionHandler<String> handler) {
        Disposable subscribe = Observable.just(msg.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap((Function<String, ObservableSource<GenIMChatBean>>) s -> Observable.just(gson.fromJson(s, new TypeToken<GenIMChatBean>() {
                }.getType())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> iJsUIInterface.genIMChat(o, handler), getErrorConsumer(handler));
        mCompositeDisposable.add(subscribe);
    }

    /**
     * Overrides the superclass bridge method. It parses the message directly as a UIRequestModel,
     * without the BaseH5Request envelope or the filterRequest step, so the page sends the model's
     * fields at the top level.
     */
    @Override
    @JavascriptInterface
    public void closeWebview(Object msg, CompletionHandler<String> handler) {
        Disposable subscribe = Observable.just(msg.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap((Function<String, ObservableSource<UIRequestModel>>) s -> Observable.just(gson.fromJson(s, new TypeToken<UIRequestModel>() {
                }.getType())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> iJsUIInterface.closeWebview(o, handler), getErrorConsumer(handler));
        mCompositeDisposable.add(subscribe);
    }

    /**
     * The Java method name is the name JavaScript uses through the bridge, so renaming this or any
     * other annotated method changes what pages must call.
     */
    @JavascriptInterface
    public void setNavTittle(Object msg, CompletionHandler<String> handler) {
        Disposable subscribe = Observable.just(msg.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap((Function<String, ObservableSource<SetNavTitleBean>>) s -> Observable.just(gson.fromJson(s, new TypeToken<SetNavTitleBean>() {
                }.getType())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> iJsUIInterface.setNavTittle(o, handler), getErrorConsumer(handler));
        mCompositeDisposable.add(subscribe);
    }

    @JavascriptInterface
    public void genConversationAddMember(Object msg, CompletionHandler<String> handler) {
        Disposable subscribe = Observable.just(msg.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap((Function<String, ObservableSource<GenConversationAddMemberBean>>) s -> Observable.just(gson.fromJson(s, new TypeToken<GenConversationAddMemberBean>() {
                }.getType())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> iJsUIInterface.genConversationAddMember(o, handler), getErrorConsumer(handler));
        mCompositeDisposable.add(subscribe);
    }

    @JavascriptInterface
    public void tqsShowBigImage(Object msg, CompletionHandler<String> handler) {
        Disposable subscribe = Observable.just(msg.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap((Function<String, ObservableSource<TongSqBigImageBean>>) s -> Observable.just(gson.fromJson(s, new TypeToken<TongSqBigImageBean>() {
                }.getType())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> iJsUIInterface.tqsShowBigImage(o, handler), getErrorConsumer(handler));
        mCompositeDisposable.add(subscribe);
    }

    @JavascriptInterface
    public void tqsShowDiscussInput(Object msg, CompletionHandler<String> handler) {
        Disposable subscribe = Observable.just(msg.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap((Function<String, ObservableSource<TongSqDiscussInputBean>>) s -> Observable.just(gson.fromJson(s, new TypeToken<TongSqDiscussInputBean>() {
                }.getType())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> iJsUIInterface.tqsShowDiscussInput(o, handler), getErrorConsumer(handler));
        mCompositeDisposable.add(subscribe);
    }

    /**
     * Parses into WeiChatResponse, a type from the response package, and forwards it together with
     * the handler.
     */
    @JavascriptInterface
    public void vChatShare(Object msg, CompletionHandler<String> handler) {
        Disposable subscribe = Observable.just(msg.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap((Function<String, ObservableSource<WeiChatResponse>>) s -> Observable.just(gson.fromJson(s, new TypeToken<WeiChatResponse>() {
                }.getType())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> iJsUIInterface.vChatShare(o, handler), getErrorConsumer(handler));
        mCompositeDisposable.add(subscribe);
    }

    /**
     * Cancels every subscription added so far and leaves the composite disposed. Later bridge
     * calls are disposed as soon as they are added, so their handlers may never be completed.
     */
    public void dispose() {
        mCompositeDisposable.dispose();
    }

    /**
     * Here concatMap sits before subscribeOn, so the Gson parse runs on an io thread and only the
     * hand-off to webSelectPeople happens on the main thread. The remaining methods below use the
     * same order.
     */
    @JavascriptInterface
    public void webSelectPeople(Object msg, CompletionHandler<String> handler) {
        Disposable subscribe = Observable.just(msg.toString())
                .concatMap((Function<String, ObservableSource<WebSelectPeopleBean>>) s -> Observable.just(gson.fromJson(s, new TypeToken<WebSelectPeopleBean>() {
                }.getType())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> iJsUIInterface.webSelectPeople(o, handler), getErrorConsumer(handler));
        mCompositeDisposable.add(subscribe);
    }

    @JavascriptInterface
    public void webNeedAppShowKeyBoard(Object msg, CompletionHandler<String> handler) {
        Disposable subscribe = Observable.just(msg.toString())
                .concatMap((Function<String, ObservableSource<WebNeedAppShowKeyboardBean>>) s -> Observable.just(gson.fromJson(s, new TypeToken<WebNeedAppShowKeyboardBean>() {
                }.getType())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> iJsUIInterface.webNeedAppShowKeyBoard(o, handler), getErrorConsumer(handler));
        mCompositeDisposable.add(subscribe);
    }

    @JavascriptInterface
    public void HTMLOpenNewWebVC(Object msg, CompletionHandler<String> handler) {
        Disposable subscribe = Observable.just(msg.toString())
                .concatMap((Function<String, ObservableSource<HTMLOpenEntity>>) s -> Observable.just(gson.fromJson(s, new TypeToken<HTMLOpenEntity>() {
                }.getType())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> iJsUIInterface.HTMLOpenNewWebVC(o, handler), getErrorConsumer(handler));
        mCompositeDisposable.add(subscribe);
    }

    /**
     * This handler takes a JSONObject, so the string-based getErrorConsumer cannot be used.
     * Instead, the unknown-error text is wrapped in a new JSONObject, whose constructor throws
     * JSONException if that text is not a JSON object. The reply depends on nothing in the
     * Throwable, so key and version errors are not told apart here.
     */
    @JavascriptInterface
    public void openScanViewController(Object msg, CompletionHandler<JSONObject> handler) {
        Disposable subscribe = Observable.just(msg.toString())
                .concatMap((Function<String, ObservableSource<OpenScanEntity>>) s -> Observable.just(gson.fromJson(s, new TypeToken<OpenScanEntity>() {
                }.getType())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> iJsUIInterface.openScanViewController(o, handler), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handler.complete(new JSONObject(BaseModelConstants.generateUnknowRes()));
                    }
                });
        mCompositeDisposable.add(subscribe);
    }

    /**
     * The shared error consumer is wrapped in a new Consumer instead of being passed directly. The
     * reply is the same, but getErrorConsumer builds a fresh instance on each failure.
     */
    @JavascriptInterface
    public void userHasLoginOut(Object msg, CompletionHandler<String> handler) {
        Disposable subscribe = Observable.just(msg.toString())
                .concatMap((Function<String, ObservableSource<UserLoginOutEntity>>) s -> Observable.just(gson.fromJson(s, new TypeToken<UserLoginOutEntity>() {
                }.getType())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> iJsUIInterface.userHasLoginOut(o, handler), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getErrorConsumer(handler).accept(throwable);
                    }
                });
        mCompositeDisposable.add(subscribe);
    }

}

/*
 * Extends the DevRing CommonObserver with shared handling for requests. When the device is
 * offline, the subscription is cancelled at once. A BaseResponse result is checked for codes that
 * log the user out or show the server message, and errors are turned into a short toast.
 * Subclasses get error text through onError(String), can hook noNetWork, and see onComplete after
 * an HttpThrowable is handled.
 */
package com.syvanix.oa.api;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonSyntaxException;
import com.ljy.devring.http.support.observer.CommonObserver;
import com.ljy.devring.http.support.throwable.HttpThrowable;
import com.ljy.devring.http.support.throwable.ThrowableHandler;
import com.ljy.devring.other.RingLog;
import com.ralvelor.base.entity.response.BaseResponse;
import com.syvanix.oa.app.LoginUtils;

import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

//拓展Token过期拦截
public abstract class AuthObserver<T> extends CommonObserver<T> {
    @Override
    public void onSubscribe(Disposable disposable) {
        super.onSubscribe(disposable);
        // 无网络时取消网络请求
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort("当前网络不可用，请检查网络情况");
            // Subclass hook for the offline case; it runs after the toast and before the request
            // is cancelled.
            noNetWork();
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    @Override
    public void onResult(T t) {
        //拦截特定的Code
        if (t instanceof BaseResponse) {
            BaseResponse response = (BaseResponse) t;
            // Codes are matched as strings. "208" shows a login-expired toast and logs out, "204"
            // and "210" show the server message when it is not null, and "202" or any other code
            // does nothing.
            switch (response.getCode()) {
                case "202":
                    break;
                case "208":
                    ToastUtils.showShort("登录过期，请重新登录");
                    LoginUtils.logout();
                    break;
                case "210":
                case "204":
                    if (response.getMessage() != null) {
                        ToastUtils.showShort(response.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onError(HttpThrowable httpThrowable) {
        LogUtils.d("HttpThrowable", httpThrowable.throwable.toString());
        if (httpThrowable != null) {
            // Default text for any errorType outside 1001 to 1006.
            String tip = "网络连接异常";
            switch (httpThrowable.errorType) {
                case 1001:
                    // onError(String) drops an empty tip, so type 1001 ends with no toast.
                    tip = "";
                    break;
                case 1002:
                    tip = "连接错误";
                    break;
                case 1003:
                    tip = "网络不可用";
                    break;
                case 1004:
                    tip = "服务器开小差了，请稍后再试";
                    break;
                case 1005:
                    tip = "网络（协议）错误";
                    break;
                case 1006:
                    tip = "证书错误";
                    break;
                default:
                    break;
            }

            // For HTTP errors the body is parsed as BaseResponse, so the server's own message is
            // shown in place of the generic tip.
            if (httpThrowable.throwable instanceof HttpException) {
                try {
                    BaseResponse responseInfo = ThrowableHandler.fromJson(httpThrowable.throwable, BaseResponse.class);
                    if (responseInfo != null) {
                        // A "208" body logs out just as onResult does, and the message is still
                        // passed on below.
                        if ("208".equals(responseInfo.getCode())) {
                            ToastUtils.showShort("登录过期，请重新登录");
                            LoginUtils.logout();
                        }
                        // A null or empty server message shows no toast, since onError(String)
                        // skips empty text.
                        onError(responseInfo.getMessage());
                        RingLog.e("请求失败", responseInfo.toString() + "::" + responseInfo.getCode());
                        RingLog.e("请求失败", httpThrowable.message);
                    } else {
                        onError(tip);
                    }
                } catch (Exception e) {
                    RingLog.e("请求失败", e.toString());
                    onError(tip);
                }
            } else if (httpThrowable.throwable instanceof JsonSyntaxException) {
                // Only a parse error whose text contains "Expected BEGIN" is treated as an expired
                // login; any other JsonSyntaxException shows no toast.
                if (httpThrowable.throwable.toString().contains("com.google.gson.JsonSyntaxException: java.lang.IllegalStateException: Expected BEGIN")) {
                    ToastUtils.showShort("登录过期，请重新登录");
                    LoginUtils.logout();
                }
            } else {
                onError(tip);
            }
        }
        onComplete();
    }

    /**
     * Default error output for subclasses to override: a toast for non-empty text, and nothing for
     * null or empty text.
     */
    public void onError(String toast) {
        if (!TextUtils.isEmpty(toast)) {
            ToastUtils.showShort(toast);
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
    }

    public void noNetWork() {

    }
}

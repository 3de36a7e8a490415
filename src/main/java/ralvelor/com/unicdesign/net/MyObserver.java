/*
 * Base RxJava observer for the app's network calls. On subscription it checks connectivity, and on
 * each item it reacts to BaseResponse status codes. On failure it turns the Throwable into a
 * NetExceptionHandle.ResponeThrowable, shows a toast and passes it to the abstract onError
 * overload that each subclass implements. The Context given at construction is used for the
 * connectivity check, for toasts and for starting LoginActivity.
 */
package ralvelor.com.unicdesign.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.activity.LoginActivity;
import ralvelor.com.unicdesign.net.response.BaseResponse;
import ralvelor.com.unicdesign.sharepreferences.SharePreferencesHelper;
import ralvelor.com.unicdesign.utils.NetWorkUtil;

public abstract class MyObserver<T> implements Observer<T> {

    private Context context;

    public MyObserver(Context context) {
        this.context = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
        Log.i("tag","MyObserver.onStart()");
        // Without a network, the user sees the warning and the Disposable is disposed, which
        // cancels the request. With a network, nothing else happens here.
        if (!NetWorkUtil.isNetWorkAvailable(context)) {
            ToastUtils.showShort("当前网络不可用，请检查网络情况");
            Toast.makeText(context,"当前网络不可用，请检查网络情况",Toast.LENGTH_SHORT).show();
            if (!d.isDisposed()) {
                d.dispose();
            }
            return;
        }
    }

    @Override
    public void onNext(T response) {
        if (response instanceof BaseResponse) {
            BaseResponse baseResponse = (BaseResponse) response;
            // Codes 202, 204, 206 and 210 only toast the server's message, and only when it is not
            // null. Any other code, and any item that is not a BaseResponse, passes through with
            // no action here.
            switch (baseResponse.getCode()) {
                case "202":
                case "204":
                case "206":
                case "210":
                    if (baseResponse.getMessage() != null) {
                        ToastUtils.showShort(baseResponse.getMessage());
                    }
                    break;
                case "208":
                    // 登录过期，清除本地数据并跳转登录页
                    ToastUtils.showShort("登录过期，请重新登录");
                    SharePreferencesHelper.getInstance().clear();
                    // An Activity can start LoginActivity directly. Any other Context needs
                    // FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started
                    // from outside an activity.
                    if (context instanceof Activity) {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    } else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    break;
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        NetExceptionHandle.ResponeThrowable responeThrowable;
        e.printStackTrace();
        if (e instanceof Exception) {
            //访问获得对应的Exception
            responeThrowable = NetExceptionHandle.handleException(e);
            // A null or empty message falls back to the net_error string resource.
            if (TextUtils.isEmpty(responeThrowable.message))
                ToastUtils.showShort(R.string.net_error);
            else
                ToastUtils.showShort(responeThrowable.message);
            // The argument's static type is ResponeThrowable, so overload resolution picks the
            // abstract onError, not this method. For example, a ConnectException becomes code 1002
            // with the toast "连接失败".
            onError(responeThrowable);
        } else {
            ToastUtils.showShort(R.string.net_error);
            //未知错误
            responeThrowable = new NetExceptionHandle.ResponeThrowable(e, NetExceptionHandle.ERROR.UNKNOWN);
            onError(responeThrowable);
        }

    }

    @Override
    public void onComplete() {
        Log.i("tag","MyObserver.onComplete()");
    }

    /**
     * 请求失败,具体错误交给onError()
     * 返回ResponeThrowable两个参数：code:错误码；message：错误描述
     */
    public abstract void onError(NetExceptionHandle.ResponeThrowable responeThrowable);
}

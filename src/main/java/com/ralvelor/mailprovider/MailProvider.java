/*
 * Base class for a mail backend, whose subclass supplies the IAuthorization that performs each
 * login and its own logout. getMultiTask wraps the login attempts in an Observable that
 * MailManager concatenates across providers; login subscribes to it and reports the first session,
 * or failure, to a LoginCallback.
 */
package com.ralvelor.mailprovider;

import android.util.Log;

import com.ralvelor.mailprovider.callback.LoginCallback;
import com.ralvelor.mailprovider.exception.MailSessionException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现子mail功能
 * 1.登录登出获取session
 */
public abstract class MailProvider {

    public abstract IAuthorization getAuthorization();

    /**
     * Each run of getMultiTask emits at most one session and emits nothing before an error, so
     * onError always finds the list empty and calls fail().
     */
    public void login(String username, String password, List<MailSessionProtocol> protocols, LoginCallback loginCallback) {
        getMultiTask(username, password, protocols).subscribe(new Observer<MailSession>() {
            List<MailSession> list = new ArrayList<>();

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(MailSession mailSession) {
                list.add(mailSession);
            }

            @Override
            public void onError(Throwable e) {
                if (list.size() > 0) {
                    loginCallback.success(list.get(0));
                } else {
                    loginCallback.fail();
                }
            }

            @Override
            public void onComplete() {
                if (list.size() > 0) {
                    loginCallback.success(list.get(0));
                } else {
                    loginCallback.fail();
                }

            }
        });
    }

    public abstract void logout(String username);

    Observable<MailSession> getMultiTask(String username, String password, List<MailSessionProtocol> protocols) {

        return Observable.create(new ObservableOnSubscribe<MailSession>() {
            @Override
            public void subscribe(ObservableEmitter<MailSession> emitter) throws Exception {
                boolean isSuccess = false;
                // Protocols are tried in list order; the first non-null session ends the loop, and
                // a disposed subscriber stops further attempts.
                for (MailSessionProtocol protocol : protocols) {
                    if (emitter.isDisposed()) {
                        break;
                    }
                    MailSession session = getAuthorization().login(username, password, protocol);
                    Log.d("mailtemp", "log mail " + username);
                    if (session != null) {
                        isSuccess = true;
                        emitter.onNext(session);
                        break;
                    }
                }
                if (isSuccess) {
                    emitter.onComplete();
                } else {
                    // retry(4) reruns the whole loop up to four more times after an error, so two
                    // protocols that both return null mean ten login calls; the work runs on the
                    // io scheduler and results arrive on the Android main thread.
                    emitter.onError(new MailSessionException(null));
                }

            }
        }).retry(4).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}

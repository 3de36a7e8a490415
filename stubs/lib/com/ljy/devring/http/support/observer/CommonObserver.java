// Stand-in for DevRing (com.ljy.devring), not served here: the request observer, only the members this
// project calls or overrides.
package com.ljy.devring.http.support.observer;

import com.ljy.devring.http.support.throwable.HttpThrowable;
import com.ljy.devring.http.support.throwable.ThrowableHandler;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** Hands each result to onResult and each failure, mapped by ThrowableHandler, to onError(HttpThrowable). */
public abstract class CommonObserver<T> implements Observer<T> {

    protected Disposable mDisposable;

    @Override
    public void onSubscribe(Disposable disposable) {
        mDisposable = disposable;
    }

    @Override
    public void onNext(T t) {
        onResult(t);
    }

    @Override
    public void onError(Throwable throwable) {
        onError(ThrowableHandler.handleThrowable(throwable));
    }

    @Override
    public void onComplete() {
    }

    public abstract void onResult(T result);

    public abstract void onError(HttpThrowable httpThrowable);
}

// Stand-in for DevRing (com.ljy.devring), not served here: the upload observer, only the members this
// project overrides.
package com.ljy.devring.http.support.observer;

import com.ljy.devring.http.support.body.ProgressInfo;
import com.ljy.devring.http.support.throwable.HttpThrowable;
import com.ljy.devring.http.support.throwable.ThrowableHandler;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** onProgress is called on the main thread as the request body goes out; errCode is the HttpThrowable's errorType. */
public abstract class UploadObserver<T> implements Observer<T> {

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
        HttpThrowable httpThrowable = ThrowableHandler.handleThrowable(throwable);
        onError(httpThrowable.errorType, httpThrowable);
    }

    @Override
    public void onComplete() {
    }

    public abstract void onResult(T result);

    public abstract void onProgress(ProgressInfo progressInfo);

    public abstract void onError(long errCode, HttpThrowable httpThrowable);
}

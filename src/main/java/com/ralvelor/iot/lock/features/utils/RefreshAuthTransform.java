package com.ralvelor.iot.lock.features.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import retrofit2.HttpException;

/**
 * Sends a request once more when the server refused it as unauthorized (401), so that it goes
 * out again with the token the app holds by then; any other error passes through.
 */
public class RefreshAuthTransform<T> implements ObservableTransformer<T, T> {

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        return upstream.retry(1, throwable -> throwable instanceof HttpException && ((HttpException) throwable).code() == 401);
    }
}

/*
 * RxJava transformer applied through compose: the upstream subscribes on the io scheduler, results
 * arrive on the Android main thread, and disposal closes the activity's loading dialog. It keeps a
 * reference to the activity for as long as the transformer is held.
 */
package com.syvanix.oa.features.mail.utils;

import com.ralvelor.base.ui.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 任务在 io 线程执行、结果回到主线程；取消时关闭页面的加载框。
 */
public class ThreadWithLoadingTransformer<T> implements ObservableTransformer<T, T> {
    private final BaseActivity activity;

    public ThreadWithLoadingTransformer(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        return upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(activity::dismissLoading);
    }
}

// Stand-in for DevRing (com.ljy.devring), not served here: the http manager, only the members this project
// calls, on the served Retrofit 2.9 / OkHttp 3 / RxJava 2 / RxAndroid.
package com.ljy.devring.http;

import android.os.Handler;
import android.os.Looper;

import com.ljy.devring.http.support.body.ProgressInfo;
import com.ljy.devring.http.support.observer.UploadObserver;
import com.trello.rxlifecycle2.LifecycleTransformer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Services come from one Retrofit (Gson and RxJava 2 adapters on OkHttp), built on the first getService with
 * the HttpConfig as it then stands. Requests run on the io scheduler and answer on the main thread.
 */
public class HttpManager {

    /** The upload whose request body the current thread is sending (Retrofit's RxJava 2 calls run synchronously). */
    private static final ThreadLocal<UploadObserver<?>> UPLOAD = new ThreadLocal<>();

    private final HttpConfig mConfig;
    private final Map<Class<?>, Object> mServices = new HashMap<>();
    private Retrofit mRetrofit;

    public HttpManager(HttpConfig config) {
        mConfig = config;
    }

    public synchronized <T> T getService(Class<T> serviceClass) {
        Object service = mServices.get(serviceClass);
        if (service == null) {
            service = retrofit().create(serviceClass);
            mServices.put(serviceClass, service);
        }
        return serviceClass.cast(service);
    }

    private Retrofit retrofit() {
        if (mRetrofit == null) {
            OkHttpClient.Builder client = new OkHttpClient.Builder()
                    .connectTimeout(mConfig.getConnectTimeout(), TimeUnit.SECONDS);
            for (Interceptor interceptor : mConfig.getInterceptors()) {
                client.addInterceptor(interceptor);
            }
            client.addNetworkInterceptor(chain -> {
                Request request = chain.request();
                UploadObserver<?> observer = UPLOAD.get();
                if (observer == null || request.body() == null) {
                    return chain.proceed(request);
                }
                RequestBody body = new ProgressRequestBody(request.body(), observer);
                return chain.proceed(request.newBuilder().method(request.method(), body).build());
            });
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(mConfig.getBaseUrl())
                    .client(client.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return mRetrofit;
    }

    /** The request stops (the observer completes) when the transformer's lifecycle event comes. */
    public <T> void commonRequest(Observable<T> observable, Observer<T> observer, LifecycleTransformer<T> transformer) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(transformer)
                .subscribe(observer);
    }

    /** The tag only names the request: it is bound to no lifecycle. */
    public <T> void commonRequest(Observable<T> observable, Observer<T> observer, String tag) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /** Like commonRequest, and the observer's onProgress follows the bytes of the request body sent. */
    public <T> void uploadRequest(Observable<T> observable, UploadObserver<T> observer, LifecycleTransformer<T> transformer) {
        Observable<T> tracked = new Observable<T>() {
            @Override
            protected void subscribeActual(Observer<? super T> downstream) {
                UPLOAD.set(observer);
                try {
                    observable.subscribe(downstream);
                } finally {
                    UPLOAD.remove();
                }
            }
        };
        commonRequest(tracked, observer, transformer);
    }

    /** Counts the bytes written and posts each new percentage to the upload observer on the main thread. */
    private static class ProgressRequestBody extends RequestBody {

        private static final Handler MAIN = new Handler(Looper.getMainLooper());

        private final RequestBody mDelegate;
        private final UploadObserver<?> mObserver;

        ProgressRequestBody(RequestBody delegate, UploadObserver<?> observer) {
            mDelegate = delegate;
            mObserver = observer;
        }

        @Override
        public MediaType contentType() {
            return mDelegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return mDelegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long mWritten;
                private int mLastPercent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    mWritten += byteCount;
                    ProgressInfo info = new ProgressInfo(mWritten, total);
                    if (info.getPercent() != mLastPercent) {
                        mLastPercent = info.getPercent();
                        MAIN.post(() -> mObserver.onProgress(info));
                    }
                }
            });
            mDelegate.writeTo(counting);
            counting.flush();
        }
    }
}

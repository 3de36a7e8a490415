/*
 * Singleton that builds a separate Retrofit for downloads on an OkHttp client with a 30-second
 * connect timeout and a 60-second read timeout. It takes the base URL from DevRing's HTTP
 * configuration, and a full @Url overrides it. buildRetrofit must run before createService,
 * because createService uses the Retrofit that buildRetrofit creates.
 */
package com.ralvelor.base.update.download;

import com.ljy.devring.DevRing;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * 下载用的 Retrofit：不经过 DevRing 的拦截器，地址由 @Url 给出。
 */
public class ApiHelper {
    private static ApiHelper sInstance;
    private Retrofit mRetrofit;

    public static synchronized ApiHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ApiHelper();
        }
        return sInstance;
    }

    public ApiHelper buildRetrofit() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        mRetrofit = new Retrofit.Builder()
                .baseUrl(DevRing.configureHttp().getBaseUrl())
                .client(client)
                .build();
        return this;
    }

    public <T> T createService(Class<T> service) {
        return mRetrofit.create(service);
    }
}

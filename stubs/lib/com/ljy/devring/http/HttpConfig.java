// Stand-in for DevRing (com.ljy.devring), not served here: the http configuration, only the members this
// project's start uses.
package com.ljy.devring.http;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

public class HttpConfig {

    private String mBaseUrl;
    private int mConnectTimeout = 10;
    private final List<Interceptor> mInterceptors = new ArrayList<>();

    public HttpConfig setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
        return this;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    /** In seconds. */
    public HttpConfig setConnectTimeout(int connectTimeout) {
        mConnectTimeout = connectTimeout;
        return this;
    }

    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    public HttpConfig addInterceptor(Interceptor interceptor) {
        mInterceptors.add(interceptor);
        return this;
    }

    public List<Interceptor> getInterceptors() {
        return mInterceptors;
    }
}

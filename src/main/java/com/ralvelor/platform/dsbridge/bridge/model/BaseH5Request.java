/*
 * Envelope of a page request, holding the application key, interface version and a payload of type
 * T; BaseModelConstants.filterRequest rejects it when app_key is empty or Version is above the
 * supported major version.
 */
package com.ralvelor.platform.dsbridge.bridge.model;

/**
 * 页面的请求：应用 key、接口版本与数据。
 */
public class BaseH5Request<T> {
    private String app_key;
    private String Version;
    private T data;

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}

/*
 * Validates incoming page requests as an RxJava step and builds the JSON strings returned to the
 * page. filterRequest yields Observable.just(request) or an error Observable, so its
 * ObservableSource result fits Observable.flatMap. Every generate method starts from res(), which
 * sets code and message; only the success reply adds data.
 */
package com.ralvelor.platform.dsbridge.bridge.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralvelor.platform.dsbridge.bridge.exception.KeyErrorException;
import com.ralvelor.platform.dsbridge.bridge.exception.VersionErrorException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/**
 * 页面请求的校验与返回给页面的 JSON：{"code": ..., "message": ..., "data": ...}。
 */
public class BaseModelConstants {
    /** 支持的接口主版本 */
    public static final int SUPPORT_VERSION = 1;

    public static final int CODE_SUCCESS = 200;
    public static final int CODE_UNAUTHORIZED = 401;
    public static final int CODE_VERSION = 505;
    public static final int CODE_UNKNOWN = 500;

    private static final Gson GSON = new Gson();

    /** 缺少应用 key 时发出 KeyErrorException，版本缺失或高于支持的版本时发出 VersionErrorException */
    public static <T> ObservableSource<BaseH5Request<T>> filterRequest(BaseH5Request<T> request) {
        if (request == null || TextUtils.isEmpty(request.getApp_key())) {
            return Observable.error(new KeyErrorException("app_key is required"));
        }
        String version = request.getVersion();
        int major;
        try {
            // Only the integer part counts, so "1.9" gives 1 and passes while "2.0" gives 2 and
            // fails. A null Version or text such as "v1" throws inside parseDouble and becomes a
            // VersionErrorException.
            major = (int) Double.parseDouble(version);
        } catch (RuntimeException e) {
            return Observable.error(new VersionErrorException("bad Version: " + version));
        }
        if (major > SUPPORT_VERSION) {
            return Observable.error(new VersionErrorException("unsupported Version: " + version));
        }
        return Observable.just(request);
    }

    public static String generateSuccessRes(BaseH5ResponseEntity data) {
        JsonObject res = res(CODE_SUCCESS, "success");
        // A null data becomes JSON null, giving {"code":200,"message":"success","data":null}.
        res.add("data", GSON.toJsonTree(data));
        return res.toString();
    }

    public static String generateUnknowRes() {
        return res(CODE_UNKNOWN, "unknown error").toString();
    }

    public static String generateVersionRes() {
        return res(CODE_VERSION, "version not supported").toString();
    }

    public static String generateunauthorizedRes() {
        return res(CODE_UNAUTHORIZED, "unauthorized").toString();
    }

    private static JsonObject res(int code, String message) {
        JsonObject res = new JsonObject();
        res.addProperty("code", code);
        res.addProperty("message", message);
        return res;
    }
}

// Stand-in for DevRing (com.ljy.devring), not served here: maps request failures to HttpThrowable; only
// the members this project calls.
package com.ljy.devring.http.support.throwable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import org.json.JSONException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import okhttp3.ResponseBody;
import retrofit2.HttpException;

public class ThrowableHandler {

    public static final int UNKNOWN = 1000;
    /** The answer could not be read (JSON). */
    public static final int PARSE_ERROR = 1001;
    /** The server refused the connection. */
    public static final int CONNECT_ERROR = 1002;
    /** No network: the host could not even be resolved. */
    public static final int NETWORK_ERROR = 1003;
    /** The server answered with an HTTP error, or too late. */
    public static final int SERVER_ERROR = 1004;
    public static final int PROTOCOL_ERROR = 1005;
    public static final int SSL_ERROR = 1006;

    public static HttpThrowable handleThrowable(Throwable throwable) {
        if (throwable instanceof HttpException) {
            HttpException e = (HttpException) throwable;
            return new HttpThrowable(SERVER_ERROR, "服务器错误：HTTP " + e.code() + " " + e.message(), throwable);
        }
        if (throwable instanceof JsonParseException || throwable instanceof JSONException
                || throwable instanceof MalformedJsonException) {
            return new HttpThrowable(PARSE_ERROR, "解析错误", throwable);
        }
        if (throwable instanceof ConnectException) {
            return new HttpThrowable(CONNECT_ERROR, "连接失败", throwable);
        }
        if (throwable instanceof UnknownHostException) {
            return new HttpThrowable(NETWORK_ERROR, "网络不可用", throwable);
        }
        if (throwable instanceof SocketTimeoutException) {
            return new HttpThrowable(SERVER_ERROR, "请求超时", throwable);
        }
        if (throwable instanceof ProtocolException) {
            return new HttpThrowable(PROTOCOL_ERROR, "协议错误", throwable);
        }
        if (throwable instanceof SSLException) {
            return new HttpThrowable(SSL_ERROR, "证书错误", throwable);
        }
        return new HttpThrowable(UNKNOWN, "未知错误：" + throwable, throwable);
    }

    /** The error body of an HttpException read as JSON into type; null when there is none. */
    public static <T> T fromJson(Throwable throwable, Class<T> type) {
        if (!(throwable instanceof HttpException) || ((HttpException) throwable).response() == null) {
            return null;
        }
        ResponseBody errorBody = ((HttpException) throwable).response().errorBody();
        if (errorBody == null) {
            return null;
        }
        try {
            return new Gson().fromJson(errorBody.string(), type);
        } catch (IOException e) {
            return null;
        }
    }
}

/*
 * Two maps drive the bridge. javaScriptNamespaceInterfaces routes page calls to registered
 * objects, whose methods call() finds by reflection. handlerMap keeps the OnReturnValue waiting
 * for each numbered native-to-page call until returnValue reports it complete. Asynchronous
 * answers and native calls both end in evaluateJavascript, which runs scripts on the main thread.
 * Both constructors run init(), which registers the raw "_dsbridge" interface and the built-in
 * "_dsb" namespace.
 */
package com.ralvelor.platform.dsbridge.lib_dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * WebView with a JavaScript bridge. A page calls a registered Java object's method by name through
 * the injected "_dsbridge" interface: {@code _dsbridge.call("namespace.method",
 * '{"data": args, "_dscbstub": "callbackName"}')}. Methods are public, annotated with
 * {@link JavascriptInterface}, and take (Object args) for a synchronous answer, returned as
 * {@code {"code":0,"data":...}}, or (Object args, CompletionHandler handler) for an answer given
 * later to {@code window[callbackName]}. Native code calls page functions with callHandler; the
 * page answers through "_dsb.returnValue".
 */
public class DWebView extends WebView {
    private static final String BRIDGE_NAME = "_dsbridge";
    private static final String TAG = "DWebView";

    /**
     * Keyed by namespace, with "" for objects registered with a null namespace.
     */
    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    /**
     * Concurrent because callHandler adds entries while returnValue, reached from page calls,
     * reads and removes them.
     */
    private final Map<Integer, OnReturnValue> handlerMap = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Grows by one on every callHandler, even when no handler is stored, so each message carries
     * its own id.
     */
    private int callID = 0;

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DWebView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The bridge needs JavaScript enabled, or no page call reaches call().
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String argStr) {
                return DWebView.this.call(methodName, argStr);
            }
        }, BRIDGE_NAME);
        // These methods go into the same namespace map, so the page reaches them as
        // "_dsb.returnValue" and "_dsb.hasNativeMethod" through _dsbridge.call.
        addJavascriptObject(new Object() {
            /** 页面对 callHandler 的回答：{"id":..,"data":..,"complete":true} */
            @JavascriptInterface
            public void returnValue(Object obj) {
                // The data of a bridge call arrives as a JSONObject here. A non-object value
                // throws ClassCastException, which call() catches and turns into code -1.
                JSONObject answer = (JSONObject) obj;
                // A missing id reads as 0 and looks up the handler of the first call.
                int id = answer.optInt("id");
                OnReturnValue handler = handlerMap.get(id);
                if (handler != null) {
                    handler.onValue(answer.opt("data"));
                    // A missing "complete" counts as true, so the handler is dropped after one
                    // value; false keeps it for further values.
                    if (answer.optBoolean("complete", true)) {
                        handlerMap.remove(id);
                    }
                }
            }

            @JavascriptInterface
            public boolean hasNativeMethod(Object name) {
                String[] ns = parseNamespace(name.toString());
                Object jsb = javaScriptNamespaceInterfaces.get(ns[0]);
                return jsb != null && findMethod(jsb, ns[1]) != null;
            }
        }, "_dsb");
    }

    /** 注册可被页面调用的对象，namespace 为方法名前缀（"namespace.method"） */
    public void addJavascriptObject(Object object, String namespace) {
        // Registering again under the same namespace replaces the earlier object.
        javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
    }

    public void callHandler(String method, Object[] args) {
        callHandler(method, args, null);
    }

    /** 调用页面用 dsBridge.register 注册的方法，页面的返回值交给 handler */
    public <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        // The id is taken even without a handler, so ids stay unique per call.
        int id = callID++;
        if (handler != null) {
            handlerMap.put(id, handler);
        }
        JSONArray data = new JSONArray();
        if (args != null) {
            for (Object arg : args) {
                data.put(JSONObject.wrap(arg));
            }
        }
        JSONObject info = new JSONObject();
        try {
            info.put("method", method);
            info.put("callbackId", id);
            // Arguments travel as a JSON array string. For example, {1, "a"} becomes
            // "data":"[1,\"a\"]".
            info.put("data", data.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // The && guard turns the call into a no-op when the page has not defined
        // _handleMessageFromNative.
        evaluateJavascript("window._handleMessageFromNative&&window._handleMessageFromNative(" + info + ")");
    }

    public void hasJavascriptMethod(String handlerName, OnReturnValue<Boolean> existCallback) {
        // The answer comes back through _dsb.returnValue like any other callHandler result.
        callHandler("_hasJavascriptMethod", new Object[]{handlerName}, existCallback);
    }

    private String call(String methodName, String argStr) {
        JSONObject ret = new JSONObject();
        try {
            // Preset to -1, so an unknown method, bad JSON in argStr, a null name or an exception
            // from the invoked method all return {"code":-1}.
            ret.put("code", -1);
            String[] ns = parseNamespace(methodName.trim());
            Object jsb = javaScriptNamespaceInterfaces.get(ns[0]);
            Method method = jsb == null ? null : findMethod(jsb, ns[1]);
            if (method == null) {
                Log.e(TAG, "no JavaScript interface method " + methodName);
                return ret.toString();
            }
            JSONObject args = new JSONObject(argStr);
            Object arg = args.opt("data");
            // Without "_dscbstub" the callback is null, and answer() then sends nothing.
            String callback = args.optString("_dscbstub", null);
            // Lets a public method declared on a non-public class, such as an anonymous one, be
            // invoked.
            method.setAccessible(true);
            // findMethod returns only one-parameter or two-parameter methods, so two parameters
            // means the handler form.
            if (method.getParameterTypes().length == 2) {
                method.invoke(jsb, arg, new CompletionHandler<Object>() {
                    @Override
                    public void complete(Object retValue) {
                        answer(callback, retValue, true);
                    }

                    @Override
                    public void setProgressData(Object value) {
                        answer(callback, value, false);
                    }
                });
                // The call returns code 0 at once; the real result reaches the page later through
                // the callback.
                ret.put("code", 0);
            } else {
                Object value = method.invoke(jsb, arg);
                ret.put("code", 0);
                // A null return value leaves "data" out, because put with null removes the key.
                ret.put("data", value);
            }
        } catch (Exception e) {
            Log.e(TAG, "call " + methodName + " failed", e);
        }
        return ret.toString();
    }

    private void answer(String callback, Object value, boolean complete) {
        if (callback == null) {
            return;
        }
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", 0);
            ret.put("data", value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // For callback "cb3" and value "ok", the script is
        // window['cb3']({"code":0,"data":"ok"}.data);delete window['cb3']; going through a JSON
        // object turns the value into a JavaScript literal.
        String script = "window['" + callback + "'](" + ret + ".data);";
        if (complete) {
            // Only complete deletes the page callback, so progress calls can be repeated before
            // it.
            script += "delete window['" + callback + "'];";
        }
        evaluateJavascript(script);
    }

    private void evaluateJavascript(String script) {
        // WebView calls belong on the main thread, so calls from other threads, such as a handler
        // completed in a background task, are posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.evaluateJavascript(script, null);
        } else {
            mainHandler.post(() -> super.evaluateJavascript(script, null));
        }
    }

    private static Method findMethod(Object jsb, String name) {
        for (Method m : jsb.getClass().getMethods()) {
            // getMethods has no fixed order, so when a name has both a one-parameter and a handler
            // overload, either may be chosen.
            if (m.getName().equals(name) && m.getAnnotation(JavascriptInterface.class) != null) {
                Class<?>[] types = m.getParameterTypes();
                // The second parameter must be exactly CompletionHandler; the first parameter's
                // type is not checked.
                if ((types.length == 2 && types[1] == CompletionHandler.class) || types.length == 1) {
                    return m;
                }
            }
        }
        return null;
    }

    private static String[] parseNamespace(String method) {
        // The last dot splits the name, so "a.b.c" gives namespace "a.b" and method "c", and "foo"
        // gives namespace "".
        int pos = method.lastIndexOf('.');
        return pos == -1 ? new String[]{"", method} : new String[]{method.substring(0, pos), method.substring(pos + 1)};
    }
}

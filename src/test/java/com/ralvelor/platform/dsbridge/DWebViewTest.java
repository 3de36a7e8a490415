package com.ralvelor.platform.dsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.ralvelor.platform.dsbridge.bridge.JsUIApi;
import com.ralvelor.platform.dsbridge.bridge.jsinterface.IJsUIInterface;
import com.ralvelor.platform.dsbridge.bridge.model.BaseModelConstants;
import com.ralvelor.platform.dsbridge.bridge.model.request.UIRequestModel;
import com.ralvelor.platform.dsbridge.lib_dsbridge.CompletionHandler;
import com.ralvelor.platform.dsbridge.lib_dsbridge.DWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class DWebViewTest {
    private final String[] title = new String[1];

    /** A bridge web view with the UI API registered; the screen's side sets the title and answers. */
    private WebView bridgeView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DWebView web = new DWebView(activity);
        IJsUIInterface screen = (IJsUIInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IJsUIInterface.class}, (proxy, method, args) -> {
                    title[0] = ((UIRequestModel) args[0]).getTitle();
                    ((CompletionHandler<String>) args[1]).complete(BaseModelConstants.generateSuccessRes(null));
                    return null;
                });
        web.addJavascriptObject(new JsUIApi(screen), "UIApi");
        return (WebView) web.getView();
    }

    /** What the page's dsBridge.call does: call a method by name with JSON arguments and a callback. */
    private static String call(WebView web, String method, String args, String callback) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        String ret = (String) call.invoke(bridge, method, "{\"data\":" + args + ",\"_dscbstub\":\"" + callback + "\"}");
        for (int i = 0; i < 100 && !String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains(callback); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return ret;
    }

    /** The page calls a registered API by name with JSON arguments and gets the answer in its callback. */
    @Test
    public void pageCallsApiAndGetsAnswer() throws Exception {
        WebView web = bridgeView();
        String ret = call(web, "UIApi.setTitle", "{\"app_key\":\"oa\",\"Version\":\"1.0\",\"data\":{\"title\":\"审批\"}}", "cb1");

        assertEquals("{\"code\":0}", ret);
        assertEquals("审批", title[0]);
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("window['cb1'](") && answer.contains("\\\"code\\\":200"));
    }

    /** A request without its app key, or of a newer version, is refused with its code; an unknown method gets code -1. */
    @Test
    public void badRequestsAreRefused() throws Exception {
        WebView web = bridgeView();
        call(web, "UIApi.setTitle", "{\"Version\":\"1.0\",\"data\":{\"title\":\"x\"}}", "cb2");
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("401"));
        call(web, "UIApi.setTitle", "{\"app_key\":\"oa\",\"Version\":\"2.0\",\"data\":{\"title\":\"x\"}}", "cb3");
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("505"));
        assertEquals(null, title[0]);
        assertEquals("{\"code\":-1}", call(web, "UIApi.noSuchMethod", "{}", "cb4"));
    }
}

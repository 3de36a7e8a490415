package com.ralvelor.iot.lock;

import static com.ralvelor.iot.IotTestSupport.app;
import static com.ralvelor.iot.IotTestSupport.await;
import static com.ralvelor.iot.IotTestSupport.next;
import static com.ralvelor.iot.IotTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.ralvelor.iot.R;
import com.ralvelor.iot.lock.features.activity.H5iotContainerActivity;
import com.ralvelor.platform.dsbridge.lib_dsbridge.DWebView;
import com.syvanix.oa.api.entity.UserDetailBean;
import com.syvanix.oa.api.response.AppMenusResponse;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.main.helper.WorkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/**
 * Issue 15 job 7: a home-grid web menu (智能灯控) opens the IoT page container with the user's mobile,
 * and the page's business and function bridge calls are answered.
 */
@RunWith(RobolectricTestRunner.class)
public class IotWebPageTest {

    @Test
    public void webMenuAndBridge() throws Exception {
        server();
        DataManager.setUserInfo(new Gson().fromJson("{\"mobile\":\"13800000001\"}", UserDetailBean.class));
        AppMenusResponse menu = new Gson().fromJson(
                "{\"title\":\"智能灯控\",\"hrefType\":\"html\",\"href\":\"https://iot.example/lamp\"}", AppMenusResponse.class);
        WorkHelper.openApp(app(), menu);

        H5iotContainerActivity page = next(H5iotContainerActivity.class);
        DWebView webView = page.findViewById(R.id.webview);
        assertEquals("https://iot.example/lamp?username=13800000001", webView.getUrl());

        Method call = DWebView.class.getDeclaredMethod("call", String.class, String.class);
        call.setAccessible(true);
        String request = "{\"data\":{\"app_key\":\"iot\",\"Version\":\"1.0\",\"data\":{}},\"_dscbstub\":\"cb\"}";
        assertTrue(call.invoke(webView, "BusinessApi.getUserInfo", request).toString().contains("\"code\":0"));
        assertTrue(call.invoke(webView, "FunctionApi.getPhoneInfo", request).toString().contains("\"code\":0"));
    }
}

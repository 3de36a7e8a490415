package com.ralvelor.iot.lock;

import static com.ralvelor.iot.IotTestSupport.next;
import static com.ralvelor.iot.IotTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.billy.cc.core.component.CC;
import com.ralvelor.iot.R;
import com.ralvelor.iot.lock.features.activity.H5iotContainerActivity;
import com.ralvelor.platform.dsbridge.lib_dsbridge.DWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/**
 * A home-grid web menu opens the IoT page container (CC H5IotContainer) with the
 * user's mobile, and the page's business and function bridge calls are answered.
 */
@RunWith(RobolectricTestRunner.class)
public class IotWebPageTest {

    @Test
    public void webMenuAndBridge() throws Exception {
        server();
        // as the home grid's web menus (智能灯控, 智慧种植, 环境监测, 视频监控) call it
        CC.obtainBuilder("ComponentLock").setActionName("H5IotContainer")
                .addParam("url", "https://iot.example/lamp?username=13800000001").build().call();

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

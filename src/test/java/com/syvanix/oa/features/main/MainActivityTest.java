package com.syvanix.oa.features.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvanix.oa.OaTestSupport;
import com.syvanix.oa.R;
import com.ralvelor.platform.dsbridge.lib_dsbridge.DWebView;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.features.im.activity.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** After login the bottom tabs follow the login's menus by title, each page shows its first screen, the to-do count arrives. */
    @Test
    public void tabsFollowTheLoginMenus() {
        MainTabs.server();
        MainActivity main = MainTabs.login();

        Class<?>[] pages = {FragmentMessage.class, FragmentHome.class, FragmentMail.class, FragmentCommunicate.class, FragmentAccount.class};
        assertEquals(pages.length, main.mFragmentList.size());
        for (int i = 0; i < pages.length; i++) {
            Fragment page = main.mFragmentList.get(i);
            assertEquals(pages[i], page.getClass());
            main.navigationBar.selectTab(i);
            OaTestSupport.waitUntil("page " + i, () -> page.getView() != null);
        }
        OaTestSupport.waitUntil("to-do count", () -> JMessageManager.PROCESS_TODO_COUNT == 3);
    }

    /** A menu the app does not know becomes a placeholder page with the menu's title. */
    @Test
    public void unknownMenuShowsPlaceholderPage() {
        StandInServer server = MainTabs.server();
        JsonObject menu = new JsonObject();
        menu.addProperty("menuId", 9);
        menu.addProperty("menu_id", 9);
        menu.addProperty("title", "同事圈");
        menu.addProperty("name", "同事圈");
        menu.addProperty("href_type", "native");
        JsonArray staff = server.data("oa").getAsJsonObject("menus").getAsJsonArray("staff");
        staff.set(2, menu);
        MainActivity main = MainTabs.login();

        FragmentDefault page = MainTabs.tab(main, "同事圈");
        OaTestSupport.waitUntil("placeholder page", () -> page.getView() != null);
        assertEquals("同事圈", ((TextView) page.getView().findViewById(R.id.title)).getText().toString());
    }

    /** A html menu is a web tab: its page loads with the token when shown, hides the tab bar and opens a chat through the bridge. */
    @Test
    public void htmlMenuTabLoadsPageWithBridge() throws Exception {
        StandInServer server = MainTabs.server();
        JsonObject menu = new JsonObject();
        menu.addProperty("menuId", 9);
        menu.addProperty("title", "同事圈");
        menu.addProperty("name", "同事圈");
        menu.addProperty("href_type", "html");
        menu.addProperty("href", JMessageManager.BASE_URL + "web-oa/page/circle.html");
        server.data("oa").getAsJsonObject("menus").getAsJsonArray("staff").set(2, menu);
        MainActivity main = MainTabs.login();

        FragmentH5 page = MainTabs.tab(main, "同事圈");
        WebView web = (WebView) ((DWebView) page.getView().findViewById(R.id.webview)).getView();
        assertEquals(JMessageManager.BASE_URL + "web-oa/page/circle.html?token=" + DataManager.getToken(), shadowOf(web).getLastLoadedUrl());

        Object bridge = shadowOf(web).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, "UIApi.setNavAndTabbar", "{\"data\":{\"data\":{\"showNavigationBar\":\"0\"}},\"_dscbstub\":\"cb1\"}");
        OaTestSupport.waitUntil("tab bar hidden", () -> main.bottomLayout.getVisibility() == View.GONE);
        call.invoke(bridge, "UIApi.initiateIMChat", "{\"data\":{\"data\":{\"employeeNO\":\"10002\"}},\"_dscbstub\":\"cb2\"}");
        Intent chat = OaTestSupport.nextIntent(ChatActivity.class.getName());
        assertEquals("lisi", chat.getStringExtra("userName"));
    }

    /** A newer version on the server is offered in the update dialog when the main screen opens. */
    @Test
    public void newerVersionIsOffered() {
        StandInServer server = MainTabs.server();
        server.data("oa").getAsJsonObject("appVersion").addProperty("verSequenceNum", 200123);
        MainActivity main = MainTabs.login();
        OaTestSupport.waitUntil("update dialog", () -> main.getSupportFragmentManager().findFragmentByTag("dialog") != null);
    }
}

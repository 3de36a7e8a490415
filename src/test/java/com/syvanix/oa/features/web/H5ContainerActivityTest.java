/*
 * Tests the H5 container from the page's side of the bridge. openSchedulePage logs in, taps 我的日程
 * on the home grid and builds H5ContainerActivity from the intent that tap started. It keeps the
 * activity and its inner WebView in fields the other helpers read, so every test must call it
 * first. call() acts like the page calling a bridge method: it reaches the registered _dsbridge
 * JavaScript interface through reflection. pageGets() polls the last script the container
 * evaluated, which is where replies to the page show up. Each test makes a series of bridge calls
 * and checks the toolbar, a started intent, the keyboard state or the script sent back to the
 * page.
 */
package com.syvanix.oa.features.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvelor.platform.dsbridge.lib_dsbridge.DWebView;
import com.syvanix.oa.OaTestSupport;
import com.syvanix.oa.R;
import com.syvanix.oa.features.addressbook.JsAddressBookActivity;
import com.syvanix.oa.features.attendance.activity.CaptureActivity;
import com.syvanix.oa.features.im.activity.ChatActivity;
import com.syvanix.oa.features.main.FragmentHome;
import com.syvanix.oa.features.main.LoginActivity;
import com.syvanix.oa.features.main.MainTabs;
import com.syvanix.oa.features.work.WorkTestSupport;
import com.syvanix.oa.utils.DaoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/** What a page opened from the home grid asks of the H5 container through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class H5ContainerActivityTest {
    /**
     * Null until openSchedulePage runs; call, pageGets and toolbarText all read it.
     */
    private H5ContainerActivity h5;
    private WebView web;

    /** Starts the app, opens 我的日程 from the home grid and shows the container with the intent the grid sent. */
    private void openSchedulePage() {
        MainTabs.server();
        FragmentHome home = MainTabs.tab(MainTabs.login(), "首页");
        MainTabs.tap(home.getView(), "我的日程");
        h5 = Robolectric.buildActivity(H5ContainerActivity.class,
                OaTestSupport.nextIntent(H5ContainerActivity.class.getName())).setup().get();
        // DWebView wraps the platform view, and getView gives the WebView that the Robolectric
        // shadow works on.
        web = (WebView) ((DWebView) h5.findViewById(R.id.webview)).getView();
    }

    /** What the page's dsBridge.call does: the method by name with its JSON argument. */
    private void call(String method, String data) throws Exception {
        // The object registered under "_dsbridge" is the one the page's script would call.
        Object bridge = shadowOf(web).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        // Lets the reflective call through even if the interface class is not public.
        call.setAccessible(true);
        // Wraps the argument in the bridge's own message form. For example, data "{}" becomes
        // {"data":{},"_dscbstub":"cb"}, where the stub names the page callback the answer is sent
        // to.
        call.invoke(bridge, method, "{\"data\":" + data + ",\"_dscbstub\":\"cb\"}");
    }

    /** Waits for the script the container runs in the page to hold this text. */
    private void pageGets(String text) {
        // String.valueOf turns a null into "null" before any script has run, so the contains check
        // just keeps polling.
        OaTestSupport.waitUntil("page gets " + text, () -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains(text));
    }

    private String toolbarText(int id) {
        return ((TextView) h5.findViewById(id)).getText().toString();
    }

    /** The page sets the title, a two-item nav menu (操作 → JsMenuPopup), the new-schedule button, and asks for the keyboard. */
    @Test
    public void pageSetsTitleMenuScheduleAndKeyboard() throws Exception {
        openSchedulePage();
        // The title sits two levels deep: the bridge data carries app_key, Version and an inner
        // data object holding the title.
        call("UIApi.setTitle", "{\"app_key\":\"oa\",\"Version\":\"1.0\",\"data\":{\"title\":\"日程列表\"}}");
        OaTestSupport.waitUntil("title", () -> "日程列表".equals(toolbarText(R.id.title)));

        call("UIApi.setNavigation", "{\"navigation\":[{\"name\":\"共享\",\"callbackEventName\":\"onShare\",\"callbackEventParam\":\"s\"},"
                + "{\"name\":\"删除\",\"callbackEventName\":\"onDelete\",\"callbackEventParam\":\"d\"}]}");
        // The wait is for 操作, not 共享 or 删除, because the two entries go behind one toolbar button.
        OaTestSupport.waitUntil("menu button", () -> "操作".equals(toolbarText(R.id.rightTxt)));
        h5.findViewById(R.id.rightBtn).performClick();
        // Row 1 is the second entry, 删除, so its callbackEventName onDelete should come back to the
        // page.
        WorkTestSupport.clickRow(WorkTestSupport.popup().findViewById(R.id.rv_content), 1);
        pageGets("onDelete");

        // This later call takes over the same toolbar button: 新建 replaces 操作, and a tap now
        // reports addSchedule.
        call("UIApi.syncAddSchedule", "{\"schedule\":{\"name\":\"新建\",\"callbackEventName\":\"addSchedule\"}}");
        OaTestSupport.waitUntil("schedule button", () -> "新建".equals(toolbarText(R.id.rightTxt)));
        h5.findViewById(R.id.rightBtn).performClick();
        pageGets("addSchedule");

        call("UIApi.webNeedAppShowKeyBoard", "{}");
        // The request is checked through the input method shadow's soft input state, polled
        // because it may not apply at once.
        OaTestSupport.waitUntil("keyboard", () -> shadowOf((InputMethodManager) h5.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
    }

    /** The page picks people (searched in JsAddressBookActivity), scans a code, opens a chat, and logs out on an expired login. */
    @Test
    public void pagePicksPeopleScansChatsAndLogsOut() throws Exception {
        openSchedulePage();
        // The staff table needs at least three rows before the address book search below can find
        // 李四.
        OaTestSupport.waitUntil("the staff table", () -> DaoHelper.getSession().getStaffBeanDao().count() >= 3);
        // maxPeopleSize is sent as the string "2", and the list of already chosen employee numbers
        // is empty.
        call("UIApi.webSelectPeople", "{\"maxPeopleSize\":\"2\",\"data\":{\"employeeNOArray\":[]}}");
        Intent pick = OaTestSupport.nextIntent(JsAddressBookActivity.class.getName());
        JsAddressBookActivity book = Robolectric.buildActivity(JsAddressBookActivity.class, pick).setup().get();
        ((SearchView) book.findViewById(R.id.mSearchView)).setQuery("李四", false);
        MainTabs.tap(book.findViewById(R.id.at_member_list_view), "李四");
        book.findViewById(R.id.rightBtn).performClick();
        assertTrue(book.isFinishing());
        // The picker's result is handed to the container as if the address book had returned it.
        // The page should then get 李四 in "name(number)" form, 李四(10002).
        WorkTestSupport.answer(h5, Activity.RESULT_OK, shadowOf(book).getResultIntent());
        pageGets("selectPeopleCompelete");
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("李四(10002)"));

        call("UIApi.openScanViewController", "{}");
        // The scanner is started with isFromH5 set. Its scanResult, handed back below, should
        // reach the page as QR-42.
        assertTrue(OaTestSupport.nextIntent(CaptureActivity.class.getName()).getBooleanExtra("isFromH5", false));
        WorkTestSupport.answer(h5, Activity.RESULT_OK, new Intent().putExtra("scanResult", "QR-42"));
        pageGets("QR-42");

        call("UIApi.initiateIMChat", "{\"data\":{\"employeeNO\":\"10002\"}}");
        // Employee number 10002 should open a chat with the IM user lisi.
        assertEquals("lisi", OaTestSupport.nextIntent(ChatActivity.class.getName()).getStringExtra("userName"));

        call("UIApi.userHasLoginOut", "{}");
        // The only check is that a LoginActivity start is found among the started intents.
        OaTestSupport.nextIntent(LoginActivity.class.getName());
    }
}

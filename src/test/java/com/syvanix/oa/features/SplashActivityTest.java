package com.syvanix.oa.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ralvelor.platform.dsbridge.lib_dsbridge.DWebView;
import com.syvanix.oa.OaTestSupport;
import com.syvanix.oa.R;
import com.syvanix.oa.api.response.H5ModuleResponse;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.features.account.FindPasswordActivity;
import com.syvanix.oa.features.account.ModifyPasswordActivity;
import com.syvanix.oa.features.main.LoginActivity;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.features.main.MainTabs;
import com.syvanix.oa.features.web.H5ContainerActivity;
import com.syvanix.oa.view.dialog.ModifyPwdSucceedDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.StandInServer;

/** The OA app's start: first-run guide, login, auto-login, find password. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static void type(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.account)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        shadowOf(Looper.getMainLooper()).idle(); // the button takes one tap per frame
        login.findViewById(R.id.loginBtn).performClick();
    }

    /** First run: the splash shows the guide, whose start button leads to the login screen for good. */
    @Test
    public void firstRunShowsGuideThenLogin() {
        MainTabs.server();
        Robolectric.buildActivity(SplashActivity.class).setup();
        GuideActivity guide = OaTestSupport.next(GuideActivity.class);
        guide.findViewById(R.id.startBtn).performClick();
        OaTestSupport.nextIntent(LoginActivity.class.getName());
        assertFalse(OaTestSupport.app().getSharedPreferences("is_first_in_data", 0).getBoolean("isFirstIn", true));
    }

    /** Login shows the OA form only, refuses an empty field, shows the server's message for a wrong password, and sends a first login to change the password. */
    @Test
    public void loginChecksFieldsPasswordAndFirstLogin() {
        MainTabs.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // only the OA form: none of the sign app's login views
        assertNull(login.findViewById(R.id.edit_phone_num));
        assertNull(login.findViewById(R.id.btn_register));
        type(login, "10001", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, "10001", "wrong123");
        OaTestSupport.waitUntil("server's answer", () -> !"请输入密码".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("用户名或密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        type(login, "10003", "wangwu123");
        OaTestSupport.nextIntent(ModifyPasswordActivity.class.getName());
    }

    /** With a saved account the splash logs in by itself; once the password changed elsewhere it goes to the login screen. */
    @Test
    public void autoLoginWithSavedAccount() {
        StandInServer server = MainTabs.server();
        MainTabs.login();
        MApplication.isInitMainActivity = false;
        Robolectric.buildActivity(SplashActivity.class).setup();
        OaTestSupport.nextIntent(MainActivity.class.getName());

        server.data("oa").getAsJsonArray("users").get(0).getAsJsonObject().addProperty("password", "changed");
        MApplication.isInitMainActivity = false;
        Robolectric.buildActivity(SplashActivity.class).setup();
        OaTestSupport.nextIntent(LoginActivity.class.getName());
    }

    /** Find password: code by phone, checked, new password set; the login then takes the new one. */
    @Test
    public void findPasswordThenLoginWithNewOne() {
        StandInServer server = MainTabs.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.findPassword).performClick();
        FindPasswordActivity find = OaTestSupport.next(FindPasswordActivity.class);
        ((EditText) find.findViewById(R.id.account)).setText("10002");
        ((EditText) find.findViewById(R.id.edit_mail_or_phone)).setText("13800000002");
        find.findViewById(R.id.tv_get_code).performClick();
        JsonObject[] sent = new JsonObject[1];
        OaTestSupport.waitUntil("code sent", () -> (sent[0] = server.data("oa").getAsJsonObject("sentCodes").getAsJsonObject("13800000002")) != null);
        ((EditText) find.findViewById(R.id.edit_code)).setText(sent[0].get("code").getAsString());
        find.findViewById(R.id.submit_btn).performClick();
        OaTestSupport.waitUntil("new password step", () -> find.findViewById(R.id.lv_find_pwd2).isShown());
        ((EditText) find.findViewById(R.id.edit_pwd1)).setText("new12345");
        ((EditText) find.findViewById(R.id.edit_pwd2)).setText("new12345");
        find.findViewById(R.id.submit_btn).performClick();
        Dialog[] done = new Dialog[1];
        OaTestSupport.waitUntil("success dialog", () -> (done[0] = ShadowDialog.getLatestDialog()) instanceof ModifyPwdSucceedDialog && done[0].isShowing());
        done[0].findViewById(R.id.tv_pwd_succeed_confirm).performClick();

        type(OaTestSupport.next(LoginActivity.class), "10002", "new12345");
        OaTestSupport.nextIntent(MainActivity.class.getName());
        assertNull(server.data("oa").getAsJsonObject("sentCodes").get("13800000002"));
    }

    /** The privacy policy opens from the login screen in the web page container, its page from the stand-in. */
    @Test
    public void privacyPolicyOpensFromLogin() throws IOException {
        MainTabs.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_privacy_policy).performClick();
        Intent open = OaTestSupport.nextIntent(H5ContainerActivity.class.getName());
        H5ModuleResponse.Module page = open.getParcelableExtra("H5Module");
        assertEquals("隐私协议", page.getName());
        assertEquals("http://oa-portal.example/web/privacy.html", page.getWebUrl());
        H5ContainerActivity container = Robolectric.buildActivity(H5ContainerActivity.class, open).setup().get();
        String url = shadowOf((WebView) ((DWebView) container.findViewById(R.id.webview)).getView()).getLastLoadedUrl();
        // the load itself, which Robolectric's web view leaves to the test: through the JVM's proxy setting
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>隐私协议</title>"));
        }
    }
}

package com.syvanix.oa.features.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.ljy.devring.DevRing;
import com.syvanix.oa.OaTestSupport;
import com.syvanix.oa.R;
import com.ralvelor.platform.dsbridge.lib_dsbridge.DWebView;
import com.syvanix.oa.api.response.H5ModuleResponse;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.features.attendance.activity.CaptureActivity;
import com.syvanix.oa.features.im.activity.ChatActivity;
import com.syvanix.oa.features.web.H5ContainerActivity;
import com.syvanix.oa.features.work.WorkTestSupport;
import com.vector.update_app.view.NumberProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Interceptor;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** After login the bottom tabs follow the login's menus by title, each page shows its first screen, the to-do count arrives. */
    @Test
    public void tabsFollowTheLoginMenus() {
        MainTabs.server();
        MainActivity main = MainTabs.login();

        // Page classes in the expected order, matched against the fragment list by index.
        Class<?>[] pages = {FragmentMessage.class, FragmentHome.class, FragmentMail.class, FragmentCommunicate.class, FragmentAccount.class};
        assertEquals(pages.length, main.mFragmentList.size());
        for (int i = 0; i < pages.length; i++) {
            Fragment page = main.mFragmentList.get(i);
            assertEquals(pages[i], page.getClass());
            // Selecting each tab in turn makes its fragment build its view; waiting on getView
            // shows every page could be created.
            main.navigationBar.selectTab(i);
            OaTestSupport.waitUntil("page " + i, () -> page.getView() != null);
        }
        // PROCESS_TODO_COUNT is a static field set when the to-do count answer arrives; 3 is what
        // this test expects for user 10001.
        OaTestSupport.waitUntil("to-do count", () -> JMessageManager.PROCESS_TODO_COUNT == 3);
    }

    /** 王五's menu the app does not know (企业文化) becomes a placeholder page with the menu's title. */
    @Test
    public void unknownMenuShowsPlaceholderPage() {
        MainTabs.server();
        // firstLogin logs in as 10003 after the forced password change, the user whose menus
        // include the ones tested here.
        MainActivity main = MainTabs.firstLogin();

        FragmentDefault page = MainTabs.tab(main, "企业文化");
        OaTestSupport.waitUntil("placeholder page", () -> page.getView() != null);
        assertEquals("企业文化", ((TextView) page.getView().findViewById(R.id.title)).getText().toString());
    }

    /** 王五's html menu is a web tab: its page loads with the token when shown, hides the tab bar, opens a chat, sets the title and scans through the bridge. */
    @Test
    public void htmlMenuTabLoadsPageWithBridge() throws Exception {
        StandInServer server = MainTabs.server();
        MainActivity main = MainTabs.firstLogin();

        FragmentH5 page = MainTabs.tab(main, "同事圈");
        // The page's DWebView holds the WebView whose shadow records the loaded URL and the
        // JavaScript interfaces.
        WebView web = (WebView) ((DWebView) page.getView().findViewById(R.id.webview)).getView();
        assertEquals(server.url() + "h5/circle/index.html?token=" + DataManager.getToken(), shadowOf(web).getLastLoadedUrl());

        Object bridge = shadowOf(web).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        // A showNavigationBar of "0" is checked on the activity's bottom layout turning GONE, not
        // on the fragment.
        call.invoke(bridge, "UIApi.setNavAndTabbar", "{\"data\":{\"data\":{\"showNavigationBar\":\"0\"}},\"_dscbstub\":\"cb1\"}");
        OaTestSupport.waitUntil("tab bar hidden", () -> main.bottomLayout.getVisibility() == View.GONE);
        // The page passes employee number 10002, and the intent is expected to carry the IM user
        // name "lisi".
        call.invoke(bridge, "UIApi.initiateIMChat", "{\"data\":{\"data\":{\"employeeNO\":\"10002\"}},\"_dscbstub\":\"cb2\"}");
        Intent chat = OaTestSupport.nextIntent(ChatActivity.class.getName());
        assertEquals("lisi", chat.getStringExtra("userName"));

        // the other calls are answered as the H5 container answers them: a title, a scan whose code goes back to the page
        call.invoke(bridge, "UIApi.setTitle", "{\"data\":{\"app_key\":\"oa\",\"Version\":\"1.0\",\"data\":{\"title\":\"圈子\"}},\"_dscbstub\":\"cb3\"}");
        OaTestSupport.waitUntil("title", () -> "圈子".equals(((TextView) page.getView().findViewById(R.id.title)).getText().toString()));
        call.invoke(bridge, "UIApi.openScanViewController", "{\"data\":{},\"_dscbstub\":\"cb4\"}");
        assertTrue(OaTestSupport.nextIntent(CaptureActivity.class.getName()).getBooleanExtra("isFromH5", false));
        // WorkTestSupport.answer delivers a result to the main activity as if the scan screen had
        // returned with "scanResult"; the code must then reach the page through evaluated
        // JavaScript.
        WorkTestSupport.answer(main, Activity.RESULT_OK, new Intent().putExtra("scanResult", "QR-7"));
        OaTestSupport.waitUntil("code to the page", () -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("QR-7"));
    }

    /**
     * A newer version on the server, its size left empty, is offered when the main screen opens; "升级" downloads
     * it with progress and hands the saved file to the installer.
     */
    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        StandInServer server = MainTabs.server();
        JsonObject version = server.data("oa").getAsJsonObject("appVersion");
        // 200123 is one above the 200122 the server answers by default, so the check finds a newer
        // version.
        version.addProperty("verSequenceNum", 200123);
        // An empty targetSize checks that the dialog still opens and downloads when the size has
        // no value.
        version.addProperty("targetSize", "");
        MainActivity main = MainTabs.login();
        DialogFragment[] dialog = new DialogFragment[1];
        // The dialog is found by its "dialog" tag and must have a view before its progress bar can
        // be searched for.
        OaTestSupport.waitUntil("update dialog", () -> (dialog[0] = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog")) != null
                && dialog[0].getView() != null);
        NumberProgressBar progress = find(dialog[0].getView(), NumberProgressBar.class);

        MainTabs.tap(dialog[0].getView(), "升级");
        Intent[] install = new Intent[1];
        // Started activities are drained until an ACTION_VIEW one appears, skipping any others
        // started before it.
        OaTestSupport.waitUntil("installer", () -> (install[0] = shadowOf(OaTestSupport.app()).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(install[0].getData().toString().endsWith("oa-3.2.1.apk"));
        OaTestSupport.waitUntil("progress at the end", () -> progress.getProgress() == 100);
        // The file saved in the external cache must match byte for byte the Base64 content the
        // server holds under the "files/oa-3.2.1.apk" key.
        assertArrayEquals(Base64.getDecoder().decode(server.data("oa").get("files/oa-3.2.1.apk").getAsString()),
                Files.readAllBytes(new File(main.getExternalCacheDir(), "oa-3.2.1.apk").toPath()));
    }

    /** The server's version is the installed one: its answer offers nothing. */
    @Test
    public void sameVersionOffersNothing() {
        MainTabs.server();
        AtomicInteger answers = new AtomicInteger();
        // Counts responses to the version request once they come back; matching the path by suffix
        // leaves the server's base path out of it.
        Interceptor counter = chain -> {
            okhttp3.Response response = chain.proceed(chain.request());
            if (chain.request().url().encodedPath().endsWith("/appVersion/getNewVersion")) {
                answers.incrementAndGet();
            }
            return response;
        };
        DevRing.configureHttp().addInterceptor(counter);
        try {
            MainActivity main = MainTabs.login();
            OaTestSupport.waitUntil("version answer", () -> answers.get() > 0);
            // Nothing signals that the answer was handled, so the test waits one more second of
            // wall-clock time before checking that no dialog was added.
            long handled = System.currentTimeMillis() + 1000;
            OaTestSupport.waitUntil("answer handled", () -> System.currentTimeMillis() > handled);
            assertNull(main.getSupportFragmentManager().findFragmentByTag("dialog"));
        } finally {
            // DevRing's HTTP setup outlives this test, so the counter is removed even when an
            // assertion above fails.
            DevRing.configureHttp().getInterceptors().remove(counter);
        }
    }

    /** A unioa:// link to a page not on the app's server opens that page as it is, without the token. */
    @Test
    public void deepLinkToForeignPageGetsNoToken() {
        MainTabs.server();
        MainActivity main = MainTabs.login();
        String link = "https://elsewhere.example/detail?processDefId=expense&processId=P1002&taskId=P1002-0";
        // callActivityOnNewIntent hands the link to the running activity as a new intent; the page
        // address is whatever follows "url=".
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, new Intent(Intent.ACTION_VIEW, Uri.parse("unioa://url=" + link)));
        Intent open = OaTestSupport.nextIntent(H5ContainerActivity.class.getName());
        // The address must reach H5ContainerActivity unchanged, with no token appended, since its
        // host is not the app's server.
        assertEquals(link, ((H5ModuleResponse.Module) open.getParcelableExtra("H5Module")).getWebUrl());
    }

    /**
     * Depth-first search for the first view of the given type, the root included; type.cast keeps
     * the result typed without an unchecked cast.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

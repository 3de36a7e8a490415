/*
 * Drives GenH5Activity as its web page would: the activity is opened with the login token in its
 * URL, then the JavaScript bridge that DWebView registers under "_dsbridge" is called by
 * reflection, and the web chrome client is handed a file chooser request. The group-chat test
 * checks the ChatActivity intent and the conversation the server records for the task. The file
 * test grants camera and storage permissions, puts the public Pictures folder inside external
 * storage and clears FileProvider's cache before the activity starts, then answers the chooser and
 * checks the page's callback gets the file.
 */
package com.syvanix.oa.features.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.ralvelor.platform.dsbridge.lib_dsbridge.DWebView;
import com.syvanix.oa.OaTestSupport;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.features.im.activity.ChatActivity;
import com.syvanix.oa.features.main.gen.GenH5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Method;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GenH5ActivityTest {

    /** The Gen page asks for a group chat of a task's people: the group is made, tied to the task on the server, and opened. */
    @Test
    public void genPageMakesTaskGroupChat() throws Exception {
        StandInServer server = MainTabs.server();
        MainTabs.login();
        // JMessageManager.BASE_URL is where the app sends requests after login, so the page
        // address points at the test server.
        String url = JMessageManager.BASE_URL + "web-oa/gen.html?token=" + DataManager.getToken();
        GenH5Activity gen = Robolectric.buildActivity(GenH5Activity.class,
                new Intent(OaTestSupport.app(), GenH5Activity.class).putExtra("url", url)).setup().get();
        // DWebView wraps the WebView; shadowOf needs the inner one to see the loaded URL and the
        // registered interfaces.
        WebView web = (WebView) ((DWebView) gen.findViewById(R.id.webview)).getView();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        Object bridge = shadowOf(web).getJavascriptInterface("_dsbridge");
        // The bridge's "call" takes a method name and a JSON argument string; setAccessible lets
        // it be invoked whatever its class's visibility.
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        // The payload is nested in data.data, and "_dscbstub" names the page callback the answer
        // goes to.
        call.invoke(bridge, "UIApi.genIMChat", "{\"data\":{\"data\":{\"genTaskDes\":\"季度总结\",\"genTaskId\":\"t1\","
                + "\"employeeNOArray\":[\"10001\",\"10002\"]}},\"_dscbstub\":\"cb\"}");
        Intent chat = OaTestSupport.nextIntent(ChatActivity.class.getName());
        assertFalse(chat.getBooleanExtra("isSingle", true));
        // groupId falls back to 0 when absent; it is compared below with the conversation the
        // server stored, tying the opened chat to the task.
        long groupId = chat.getLongExtra("groupId", 0);
        // Tying the group to the task is a separate request that can finish after the chat opens,
        // so the test waits for the server's conversations array to fill.
        OaTestSupport.waitUntil("task tied to the group", () -> server.data("oa").getAsJsonArray("conversations").size() > 0);
        JsonObject tie = server.data("oa").getAsJsonArray("conversations").get(0).getAsJsonObject();
        assertEquals("t1", tie.get("topicId").getAsString());
        assertEquals(String.valueOf(groupId), tie.get("conversation").getAsString());
    }

    /** The page's file input opens the chooser (camera and files); the file picked goes back to the page. */
    @Test
    public void fileInputGetsThePickedFile() {
        MainTabs.server();
        MainTabs.login();
        // Granted up front so the activity has the permissions before it builds the chooser.
        shadowOf(OaTestSupport.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // a phone's public Pictures folder lies in its external storage (Robolectric keeps them apart)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // the file provider keeps the storage roots of the first test in this JVM that used it
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(android.support.v4.content.FileProvider.class, "sCache").clear();
        GenH5Activity gen = Robolectric.buildActivity(GenH5Activity.class, new Intent(OaTestSupport.app(), GenH5Activity.class)
                .putExtra("url", JMessageManager.BASE_URL + "web-oa/gen.html?token=" + DataManager.getToken())).setup().get();
        WebView web = (WebView) ((DWebView) gen.findViewById(R.id.webview)).getView();
        Uri[][] picked = new Uri[1][];
        Intent[] chooser = new Intent[1];
        // The callback stores the chosen Uri array in picked; FileChooserParams is abstract, so
        // this anonymous subclass describes a single image pick with capture off.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> picked[0] = uris, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        });
        OaTestSupport.waitUntil("the chooser", () -> {
            // Drains every activity started for result on each poll, keeping the last
            // ACTION_CHOOSER intent and skipping the rest, until one appears.
            for (ShadowActivity.IntentForResult next; (next = shadowOf(gen).getNextStartedActivityForResult()) != null; ) {
                chooser[0] = Intent.ACTION_CHOOSER.equals(next.intent.getAction()) ? next.intent : chooser[0];
            }
            return chooser[0] != null;
        });
        // The chooser is expected to wrap a GET_CONTENT intent as its EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri file = Uri.parse("content://media/external/images/media/7");
        // Answers the chooser intent itself with a content Uri as data; the activity then passes
        // it to the callback stored above.
        shadowOf(gen).receiveResult(chooser[0], Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, picked[0]);
    }
}

/*
 * Exercises the server address screen on its own, without login: a valid custom address is saved
 * and then used by both HTTP requests and web pages, and an invalid one is refused with a toast
 * and saved as unset.
 */
package com.syvanix.oa.features.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ljy.devring.DevRing;
import com.ralvelor.base.api.BaseService;
import com.ralvelor.base.entity.response.AppVersionResponse;
import com.ralvelor.base.entity.response.BaseResponse;
import com.syvanix.oa.OaTestSupport;
import com.syvanix.oa.R;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.app.MApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ServerSetActivityTest {

    /** The address saved on the server screen is the one the app's requests and pages then use. */
    @Test
    public void savedAddressIsTheOneTheAppCalls() {
        // Started and reset here rather than through MainTabs.server, since this test sets the
        // app's address itself through the screen.
        StandInServer server = StandInServer.start();
        server.reset();
        ServerSetActivity screen = Robolectric.buildActivity(ServerSetActivity.class).setup().get();
        // The switch turns on the custom address field before its text is set and saved.
        screen.findViewById(R.id.sw_url_diy).performClick();
        ((EditText) screen.findViewById(R.id.et_server_url)).setText(server.url());
        screen.findViewById(R.id.btn_save).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(server.url(), MApplication.getServerUrl());
        assertEquals(server.url(), JMessageManager.BASE_URL);
        // A real request through DevRing's HTTP manager, blocking for its first answer, shows the
        // saved address reaches the network layer; 200122 is the version sequence number the
        // server answers with.
        BaseResponse<AppVersionResponse> answer = DevRing.httpManager().getService(BaseService.class)
                .getAppVersion().blockingFirst();
        assertEquals("200", answer.getCode());
        assertEquals(200122, answer.getData().verSequenceNum);
    }

    /** A custom server without a valid address is refused and stays unset, which blocks the login. */
    @Test
    public void invalidAddressIsRefused() {
        // No server is started: the address is refused before any request would be made.
        ServerSetActivity screen = Robolectric.buildActivity(ServerSetActivity.class).setup().get();
        screen.findViewById(R.id.sw_url_diy).performClick();
        ((EditText) screen.findViewById(R.id.et_server_url)).setText("not an address");
        screen.findViewById(R.id.btn_save).performClick();

        assertFalse(screen.isFinishing());
        assertEquals("请输入正确的服务器地址", ShadowToast.getTextOfLatestToast());
        // With true as the default, this passes only when "urlSet" was written as false, not
        // merely left absent.
        assertFalse(screen.getSharedPreferences(MApplication.SP_SERVER_URL, 0).getBoolean("urlSet", true));
    }
}

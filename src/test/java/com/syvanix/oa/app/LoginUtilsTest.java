/*
 * Tests logout in two ways. The first calls LoginUtils.logout() directly on a session set up by
 * hand; the second has the server report the session expired while the main screen loads. Both
 * must land on LoginActivity with the login flag cleared and an empty token.
 */
package com.syvanix.oa.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.syvanix.oa.OaTestSupport;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.features.main.MainTabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginUtilsTest {

    /** Logout ends the session (no auto-login, push stopped) and opens the login screen on a new task. */
    @Test
    public void logoutReturnsToLoginScreen() {
        DataManager.setToken("session");
        DataManager.setLoginAccounts("10001", "abc123");
        // The token, a saved account and the logged-in flag are set by hand, so this test needs no
        // server.
        DataManager.setIsLogined(true);

        LoginUtils.logout();

        // logout() has already started the login screen by the time it returns, so the
        // application's shadow holds the intent without any waiting.
        Intent started = shadowOf(OaTestSupport.app()).getNextStartedActivity();
        assertEquals("com.syvanix.oa.features.main.LoginActivity", started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", DataManager.getToken());
        assertFalse(DataManager.isLogined());
        assertNull(DataManager.getAccount());
        // Logout clears the current account but leaves the saved login accounts in place.
        assertEquals("10001", DataManager.getLoginAccounts().get(0).userName);
        assertTrue(JPushInterface.isPushStopped(OaTestSupport.app()));
    }

    /** A request answered with code 208 (the session expired on the server) logs out to the login screen. */
    @Test
    public void expiredSessionLogsOut() {
        StandInServer server = MainTabs.server();
        MainTabs.login();
        // This test relies on an entry added to the server's "sessions" after login to have the
        // main screen's requests answered as expired.
        server.data("oa").add("sessions", new JsonObject());
        Robolectric.buildActivity(MainActivity.class).setup();
        OaTestSupport.nextIntent("com.syvanix.oa.features.main.LoginActivity");
        assertFalse(DataManager.isLogined());
        assertEquals("", DataManager.getToken());
    }
}

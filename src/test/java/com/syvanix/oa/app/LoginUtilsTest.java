package com.syvanix.oa.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.syvanix.oa.OaTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginUtilsTest {

    /** Logout ends the session (no auto-login, push stopped) and opens the login screen on a new task. */
    @Test
    public void logoutReturnsToLoginScreen() {
        DataManager.setToken("session");
        DataManager.setLoginAccounts("10001", "abc123");
        DataManager.setIsLogined(true);

        LoginUtils.logout();

        Intent started = shadowOf(OaTestSupport.app()).getNextStartedActivity();
        assertEquals("com.syvanix.oa.features.main.LoginActivity", started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", DataManager.getToken());
        assertFalse(DataManager.isLogined());
        assertNull(DataManager.getAccount());
        assertEquals("10001", DataManager.getLoginAccounts().get(0).userName);
        assertTrue(JPushInterface.isPushStopped(OaTestSupport.app()));
    }
}

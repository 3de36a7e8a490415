package com.syvanix.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.app.MApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Shared support of the OA app's tests: points the app at the stand-in server (fresh data), runs
 * the main looper until the app's network answers arrive, and follows the screens it starts.
 */
public final class OaTestSupport {
    private OaTestSupport() {
    }

    /** Starts the stand-in with its seeded data and makes it the app's server (the "serverUrl" setting). */
    public static StandInServer useStandIn() {
        StandInServer server = StandInServer.start();
        server.reset();
        pointAt(server.url());
        return server;
    }

    /** Saves the server address the way the server screen does, and makes it the H5 host. */
    public static void pointAt(String url) {
        app().getSharedPreferences(MApplication.SP_SERVER_URL, Context.MODE_PRIVATE).edit()
                .putBoolean("urlDiy", true).putBoolean("urlSet", true).putString("url", url).commit();
        JMessageManager.BASE_URL = MApplication.getServerUrl();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (answers come from OkHttp's threads), at most 10 s. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next screen the app started: checks its class and builds it as the system would. */
    public static <T extends Activity> T next(Class<T> expected) {
        Intent[] started = new Intent[1];
        waitUntil("a started activity", () -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }
}

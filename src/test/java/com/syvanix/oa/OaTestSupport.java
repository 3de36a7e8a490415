package com.syvanix.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.blankj.utilcode.util.EncryptUtils;
import com.ljy.devring.DevRing;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.response.LoginResponse;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.app.MApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Shared support of the OA app's tests: points the app at the stand-in server (fresh data), runs
 * the main looper until the app's network answers arrive, and follows the screens it starts.
 */
public final class OaTestSupport {
    private OaTestSupport() {
    }

    /**
     * Starts the stand-in with its seeded data and makes it the app's server (the "serverUrl" setting). The app's
     * FileProvider forgets the folders of earlier tests: it keeps them for good, and Robolectric gives each test new ones.
     */
    public static StandInServer useStandIn() {
        StandInServer server = StandInServer.start();
        server.reset();
        pointAt(server.url());
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return server;
    }

    /**
     * Saves the server address the way the server screen does, and makes it the H5 host, the AMap web API's and the
     * proxy of the portal's hosts (oa-portal.example: the card's share link, the privacy page); all else goes direct.
     */
    public static void pointAt(String url) {
        app().getSharedPreferences(MApplication.SP_SERVER_URL, Context.MODE_PRIVATE).edit()
                .putBoolean("urlDiy", true).putBoolean("urlSet", true).putString("url", url).commit();
        JMessageManager.BASE_URL = MApplication.getServerUrl();
        System.setProperty("amap.api.url", url + "amap/");
        URI server = URI.create(url);
        Proxy portal = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(server.getHost(), server.getPort()));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(String.valueOf(uri.getHost()).endsWith("oa-portal.example") ? portal : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /** Logs in on the server as the login screen does: the session's token, the menus and the user's details. */
    public static void login(String account, String password) {
        ApiService api = DevRing.httpManager().getService(ApiService.class);
        Map<String, String> body = new HashMap<>();
        body.put("username", account);
        body.put("password", EncryptUtils.encryptMD5ToString(password).toLowerCase());
        LoginResponse login = api.login(body).blockingFirst().getData();
        DataManager.setToken(login.token);
        DataManager.setAppMenu(login.menus);
        DataManager.setUserInfo(api.getMyUserInfo().blockingFirst().getData());
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper, its clock moving 50 ms a round, until the condition holds (answers come
     * from OkHttp's threads, delays from the screens' handlers), at most 10 s.
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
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

    /** The next screen the app starts (waiting for it), checked by class name. */
    public static Intent nextIntent(String expectedClass) {
        Intent[] started = new Intent[1];
        // permission requests (the system's dialog) go unanswered and are passed over
        waitUntil(expectedClass, () -> {
            do {
                started[0] = shadowOf(app()).getNextStartedActivity();
            } while (started[0] != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(started[0].getAction()));
            return started[0] != null;
        });
        assertNotNull(started[0].getComponent());
        assertEquals(expectedClass, started[0].getComponent().getClassName());
        return started[0];
    }

    /** The next screen the app starts, built and shown as the system would. */
    public static <T extends Activity> T next(Class<T> expected) {
        return Robolectric.buildActivity(expected, nextIntent(expected.getName())).setup().get();
    }
}

package ralvelor.com.unicdesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.blankj.utilcode.util.EncryptUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import ralvelor.com.unicdesign.activity.SplashActivity;
import ralvelor.com.unicdesign.app.RalvelorSignApp;
import ralvelor.com.unicdesign.sharepreferences.SharePreferencesHelper;
import standin.StandInServer;

/**
 * The sign app under Robolectric with the stand-in server: fresh server data and preferences for
 * each test, the app pointed at the server, and helpers to follow the screens the app opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SignTestBase {
    protected StandInServer server;
    protected RalvelorSignApp app;

    @Before
    public void startSignApp() throws Exception {
        server = StandInServer.start();
        server.reset();
        app = (RalvelorSignApp) RuntimeEnvironment.getApplication();
        // the prefs helper is a static singleton that still holds an earlier test's application
        Field helper = SharePreferencesHelper.class.getDeclaredField("helper");
        helper.setAccessible(true);
        helper.set(null, null);
        app.sharePreferencesHelper = SharePreferencesHelper.getInstance();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("serverUrl", server.url() + "sign/")
                .putString("baiduUrl", server.url() + "baidu/").commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Runs the main looper until the condition holds (server replies come from other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next intent the app starts, which must open the given class. */
    protected Intent nextIntent(Class<? extends Activity> expected) {
        Intent[] started = new Intent[1];
        waitFor("a started " + expected.getSimpleName(), () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** The next activity the app starts, which must be of the given class, created and resumed. */
    protected <T extends Activity> T next(Class<T> expected) {
        return Robolectric.buildActivity(expected, nextIntent(expected)).setup().get();
    }

    /** Hands a finished child's result back to the activity that started it. */
    protected static void deliverResult(Activity parent, Activity child) {
        Intent started = shadowOf(parent).getNextStartedActivityForResult().intent;
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    protected static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Saves an account as a past login does, so the app's start logs in by itself. */
    protected void savedLogin(String account, String password) {
        app.sharePreferencesHelper.put("useraccount", account);
        app.sharePreferencesHelper.put("userpass", EncryptUtils.encryptMD5ToString(password).toLowerCase());
    }

    /** Starts the app from its launcher screen. */
    protected SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }
}

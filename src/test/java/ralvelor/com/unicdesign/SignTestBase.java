package ralvelor.com.unicdesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.blankj.utilcode.util.EncryptUtils;

import com.ralvelor.im.utils.MessageDraftUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import ralvelor.com.unicdesign.activity.HomeActivity;
import ralvelor.com.unicdesign.activity.LoginActivity;
import ralvelor.com.unicdesign.activity.SplashActivity;
import ralvelor.com.unicdesign.app.AppExecutor;
import ralvelor.com.unicdesign.app.RalvelorSignApp;
import ralvelor.com.unicdesign.mail.MailReceiveUtils;
import ralvelor.com.unicdesign.sharepreferences.SharePreferencesHelper;
import standin.SignMail;
import standin.StandInServer;

/**
 * The sign app under Robolectric with the stand-in server: fresh server data and preferences for
 * each test, the app pointed at the server, and helpers to follow the screens the app opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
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
        pointAt(app, server);
        // a fresh start: no open mail folder or new-mail poll left from an earlier test
        MailReceiveUtils.inboxFolder = null;
        MailReceiveUtils.sendFolder = null;
        MailReceiveUtils.mailListenerStarted = false;
        MailReceiveUtils.numLast = -1;
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The sign app's settings that point it at the stand-ins (the start sets them too): its server, Baidu's web API (the app's and the location stand-in's), its mail domain. */
    public static void pointAt(Application app, StandInServer server) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("serverUrl", server.url() + "sign/")
                .putString("baiduUrl", server.url() + "baidu/").commit();
        System.setProperty("baidu.api.url", server.url() + "baidu/");
        SignMail.pointAtGreenMail();
    }

    /**
     * The app's thread pools (AppExecutor) outlive a test, and the tasks a test leaves (mail content, the new-mail
     * watch) would write into the next test's database: they finish first.
     */
    @After
    public void finishAppTasks() throws Exception {
        MailReceiveUtils.inboxFolder = null; // ends the new-mail watch
        // a test's screens stay subscribed to the static default bus: the next test gets a fresh one
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // chat drafts last while the app runs: a new test is a new run
        Field drafts = MessageDraftUtils.class.getDeclaredField("drafts");
        drafts.setAccessible(true);
        ((java.util.Map<?, ?>) drafts.get(null)).clear();
        Field instance = AppExecutor.class.getDeclaredField("appExecutor");
        instance.setAccessible(true);
        Object executor = instance.get(null);
        if (executor == null) return;
        for (String name : new String[]{"executor", "executor2", "singleExecutor"}) {
            Field pool = AppExecutor.class.getDeclaredField(name);
            pool.setAccessible(true);
            ExecutorService tasks = (ExecutorService) pool.get(executor);
            if (tasks instanceof ThreadPoolExecutor) {
                ThreadPoolExecutor queued = (ThreadPoolExecutor) tasks;
                for (long end = System.currentTimeMillis() + 30_000; (queued.getActiveCount() > 0 || !queued.getQueue().isEmpty())
                        && System.currentTimeMillis() < end; ) {
                    Thread.sleep(50);
                }
            } else {
                tasks.submit(() -> { }).get(30, TimeUnit.SECONDS); // one thread: after the tasks before it
            }
        }
    }

    /** Runs the main looper, its clock moving on, until the condition holds (server replies come from other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // runs delayed work too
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

    /** Logs in as the given account through the app's start (saved login) and returns the home screen. */
    protected HomeActivity home(String account, String password) {
        savedLogin(account, password);
        launch();
        next(LoginActivity.class);
        return next(HomeActivity.class);
    }

    /** Opens a tile of the home screen's app grid. */
    protected static void openApp(HomeActivity home, String name) {
        home.findViewById(R.id.main_navi_work).performClick();
        RecyclerView groups = home.findViewById(R.id.app_rv);
        for (int i = 0; find(home.getWindow().getDecorView(), name) == null && i < groups.getAdapter().getItemCount(); i++) {
            groups.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        clickRow(home.getWindow().getDecorView(), name);
    }

    /** Taps the list row (RecyclerView, ListView or GridView) that shows the text. */
    protected static void clickRow(View root, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        View v = find(root, text);
        assertNotNull("a row showing " + text + " among " + texts(root), v);
        while (!(v.getParent() instanceof RecyclerView) && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String texts(View root) {
        if (root instanceof TextView) return ((TextView) root).getText() + (root.isShown() ? "" : "(hidden)") + ",";
        StringBuilder sb = new StringBuilder();
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) sb.append(texts(((ViewGroup) root).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The shown TextView with exactly this text under root, or null. */
    protected static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Picks a staff member in the staff picker the activity opened and hands the pick back to it. */
    protected void pickStaff(Activity parent, String name) {
        Activity picker = next(ralvelor.com.unicdesign.activity.StaffListActivity.class);
        waitFor("the staff list", () -> find(picker.getWindow().getDecorView(), name) != null);
        clickRow(picker.getWindow().getDecorView(), name);
        deliverResult(parent, picker);
    }

    /** Puts the device at a place, as its location provider reports it. */
    protected void locateAt(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Starts the app from its launcher screen. */
    protected SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }
}

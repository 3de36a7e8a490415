package com.syvanix.oa.features.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;


import com.syvanix.oa.OaTestSupport;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.AppMenu;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.features.SplashActivity;
import com.syvanix.oa.features.account.ModifyPasswordActivity;

import java.util.Collections;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * The app's start as the tests of the main tabs take it (splash, login as 张三 through the stand-in
 * server, main screen), its bottom tabs, and finding a view by its text.
 */
public final class MainTabs {
    private MainTabs() {
    }

    /** Starts the stand-in (fresh data, the seeded users' IM accounts with it). */
    public static StandInServer server() {
        StandInServer server = OaTestSupport.useStandIn();
        freshStart();
        return server;
    }

    /** The app's state in memory as a new start of its process has it. */
    public static void freshStart() {
        MApplication.isInitMainActivity = false;
        DataManager.setMainAppList(null);
        FragmentHome.mAppSortList.clear();
    }

    /** Splash, then the login screen with 张三's account, then the main screen. */
    public static MainActivity login() {
        return login("10001", "abc123");
    }

    /** Splash, then the login screen with this account, then the main screen. */
    public static MainActivity login(String account, String password) {
        typeLogin(splash(), account, password);
        MainActivity main = OaTestSupport.next(MainActivity.class);
        // the host's task list, which the messages page reads on each message (Robolectric's is empty)
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = main.getComponentName();
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        return main;
    }

    /** 王五's first login: the given password (wangwu123) is changed to wangwu456 first, then he logs in with it. */
    public static MainActivity firstLogin() {
        typeLogin(splash(), "10003", "wangwu123");
        ModifyPasswordActivity modify = OaTestSupport.next(ModifyPasswordActivity.class);
        ((EditText) modify.findViewById(R.id.et_old_pwd)).setText("wangwu123");
        ((EditText) modify.findViewById(R.id.et_new_pwd)).setText("wangwu456");
        ((EditText) modify.findViewById(R.id.et_new_pwd_again)).setText("wangwu456");
        modify.findViewById(R.id.btn_modify_pwd).performClick();
        typeLogin(OaTestSupport.next(LoginActivity.class), "10003", "wangwu456");
        return OaTestSupport.next(MainActivity.class);
    }

    /** The splash with the guide seen and no saved login: the login screen. */
    private static LoginActivity splash() {
        OaTestSupport.app().getSharedPreferences("is_first_in_data", 0).edit().putBoolean("isFirstIn", false).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        return OaTestSupport.next(LoginActivity.class);
    }

    /** Logout from the drawer (确定 in its dialog), then the login screen with the next user's account: the main screen. */
    public static MainActivity logoutThenLogin(FragmentActivity main, String account, String password) {
        main.getSupportFragmentManager().findFragmentByTag("fragmentaccount").getView().findViewById(R.id.logoutBtn).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        typeLogin(OaTestSupport.next(LoginActivity.class), account, password);
        return OaTestSupport.next(MainActivity.class);
    }

    private static void typeLogin(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.account)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
    }

    /** Taps the bottom tab with this title and gives its page. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T tab(MainActivity main, String title) {
        List<AppMenu> menus = DataManager.getAppMenuList();
        for (int i = 0; i < menus.size(); i++) {
            if (title.equals(menus.get(i).title)) {
                main.navigationBar.selectTab(i);
                OaTestSupport.waitUntil("tab " + title, () -> true);
                return (T) main.mFragmentList.get(i);
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** The first view under root whose text (its first line) is this text, or null. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().split("\n")[0])) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text (its nearest view that takes taps), waiting for it to show. */
    public static void tap(View root, String text) {
        TextView[] found = new TextView[1];
        OaTestSupport.waitUntil("\"" + text + "\"", () -> (found[0] = withText(root, text)) != null);
        View v = found[0];
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            v = (View) v.getParent();
        }
        assertTrue(v.performClick());
    }
}

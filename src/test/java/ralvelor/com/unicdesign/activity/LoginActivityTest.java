/*
 * Covers the way into the sign app: the splash leading to login, a saved account logging in by
 * itself, field and password checks, registration, a forced password change and a session the
 * server no longer knows. Tests start from launch() so the splash decides what opens next, and
 * next() builds each started screen in turn. Taps on the login button are spaced by a one-second
 * sleep because the button drops taps within a second of the previous one, even across tests.
 * Refusals are awaited as toasts, since the server's answer arrives on another thread.
 */
package ralvelor.com.unicdesign.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.JMessageStandIn;
import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.SignTestBase;
import ralvelor.com.unicdesign.sharepreferences.SharePreferencesHelper;

/** Splash, login, register (and chat), password change and an expired login, from the launcher. */
public class LoginActivityTest extends SignTestBase {

    /**
     * Launching the splash must start the login screen, which next() builds and returns.
     */
    private LoginActivity loginScreen() {
        launch();
        return next(LoginActivity.class);
    }

    /**
     * Fills both fields and taps login at once; callers keep the one-second gap between calls
     * themselves.
     */
    private static void type(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.edit_phone_num)).setText(account);
        ((EditText) login.findViewById(R.id.edit_pass)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void splashOpensLoginAndSavedAccountLogsInByItself() {
        // With a saved account the login screen logs in by itself, so nothing is typed.
        savedLogin("13800000001", "abc123");
        loginScreen();
        HomeActivity home = next(HomeActivity.class);
        // The home pager must hold four pages, and the logged-in user must be stored with id 1001.
        assertEquals(4, ((ViewPager) home.findViewById(R.id.home_viewpager)).getAdapter().getCount());
        assertEquals("1001", SharePreferencesHelper.getUserID());
    }

    @Test
    public void leavingTheSplashOpensNothing() {
        // The splash is closed before its delay ends; idling three seconds afterwards lets any
        // pending start run, and none may appear.
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void refusedSavedPasswordIsNotTriedAgainAtTheNextStart() {
        // old123 is refused for this account; after that the saved password must be emptied so the
        // next start shows the form instead of trying it again.
        savedLogin("13800000001", "old123");
        loginScreen();
        waitFor("the refusal", () -> "用户名或密码错误，请重新输入".equals(toast()));
        assertTrue(((String) app.sharePreferencesHelper.get("userpass", "")).isEmpty());
    }

    @Test
    public void loginChecksFieldsAndPassword() throws Exception {
        LoginActivity login = loginScreen();
        // only the sign form: none of the OA app's login views (工号, 服务配置, 灯控)
        assertNull(login.findViewById(R.id.account));
        assertNull(login.findViewById(R.id.tv_server_set));
        assertNull(login.findViewById(R.id.btn_test_lamp));
        Thread.sleep(1000); // an earlier test's tap may lie within the button's second
        type(login, "", "abc123");
        // An empty account is caught on the device with a toast, before any request.
        assertEquals("请输入用户名", toast());
        Thread.sleep(1000); // the login button ignores taps within a second of the last
        type(login, "13800000001", "wrong1");
        waitFor("the refusal", () -> "用户名或密码错误，请重新输入".equals(toast()));
        Thread.sleep(1000);
        type(login, "13800000001", "abc123");
        HomeActivity home = next(HomeActivity.class);
        // Only the third try, with the right password, reaches home, and the stored user info
        // names the account's holder.
        assertEquals("张三", SharePreferencesHelper.getUserInfo().getName());
        home.findViewById(R.id.main_navi_work).performClick();
        // The work tab moves the pager to its second page, index 1.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.home_viewpager)).getCurrentItem());
    }

    @Test
    public void registeredAccountLogsIn() throws Exception {
        // Registration reads the device id, so the telephony shadow is given one first.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        LoginActivity login = loginScreen();
        login.findViewById(R.id.btn_register).performClick();
        RegisterActvity register = next(RegisterActvity.class);
        ((EditText) register.findViewById(R.id.edit_name)).setText("孙新");
        ((EditText) register.findViewById(R.id.edit_phone_num)).setText("13900000009");
        ((EditText) register.findViewById(R.id.edit_pass)).setText("sun12345");
        ((EditText) register.findViewById(R.id.edit_pass_again)).setText("sun12345");
        register.findViewById(R.id.btn_register).performClick();
        // After registering, the app returns to login with the new phone number already filled in.
        LoginActivity again = next(LoginActivity.class);
        assertEquals("13900000009", ((EditText) again.findViewById(R.id.edit_phone_num)).getText().toString());
        Thread.sleep(1000);
        type(again, "13900000009", "sun12345");
        HomeActivity home = next(HomeActivity.class);
        assertEquals("孙新", SharePreferencesHelper.getUserInfo().getName());
        // an IM user since the registration: a colleague's message reaches the 消息 tab
        JMessageStandIn.actAs("1002", () -> JMessageClient.sendMessage(Conversation.createSingleConversation(
                SharePreferencesHelper.getUserID(), null).createSendMessage(new TextContent("欢迎孙新"))));
        // The message is sent as user 1002 to the new user's id; its text turning up on home shows
        // the new account was registered for chat as well.
        waitFor("the message", () -> find(home.getWindow().getDecorView(), "欢迎孙新") != null);
    }

    @Test
    public void firstLoginChangesPasswordThenLogsInWithTheNewOne() throws Exception {
        LoginActivity login = loginScreen();
        // This account's first login leads to the password change screen instead of home.
        type(login, "13800000004", "zhao123");
        ModifyPasswordActivity modify = next(ModifyPasswordActivity.class);
        ((EditText) modify.findViewById(R.id.modify_original_pass)).setText("zhao123");
        ((EditText) modify.findViewById(R.id.modify_change_pass)).setText("zhao456");
        ((EditText) modify.findViewById(R.id.modify_change_again_pass)).setText("zhao456");
        modify.findViewById(R.id.modify_pass_submit).performClick();
        // After the change the app is back at login; the old password must now be refused and only
        // the new one let in.
        LoginActivity again = next(LoginActivity.class);
        Thread.sleep(1000);
        type(again, "13800000004", "zhao123");
        waitFor("the refusal", () -> "用户名或密码错误，请重新输入".equals(toast()));
        Thread.sleep(1000);
        type(again, "13800000004", "zhao456");
        next(HomeActivity.class);
    }

    @Test
    public void expiredLoginGoesBackToTheLoginScreen() {
        savedLogin("13800000001", "abc123");
        loginScreen();
        // Only the intent is taken, not the activity, so the server's sessions can be emptied
        // before home is created.
        android.content.Intent home = nextIntent(HomeActivity.class);
        // With sessions emptied the login is unknown to the server, so home's first request is
        // refused.
        server.data("sign").getAsJsonObject("sessions").entrySet().clear();
        Robolectric.buildActivity(HomeActivity.class, home).setup();
        next(LoginActivity.class);
        // Being sent back also empties the saved password, as a refused login does.
        assertTrue(((String) app.sharePreferencesHelper.get("userpass", "")).isEmpty());
    }
}

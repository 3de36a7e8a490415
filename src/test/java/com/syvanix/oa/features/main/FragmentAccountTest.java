/*
 * Tests the account tab and the side drawer on the main screen. Each test starts from
 * MainTabs.server() and MainTabs.login(). A row click is checked through the intent
 * OaTestSupport.nextIntent or next returns for the expected screen class. Values that come from
 * the server are awaited with OaTestSupport.waitUntil, because they arrive on later looper turns.
 * The camera and the work-state screen return results, and the test hands those back to the main
 * screen itself through Robolectric's shadow. The two helpers at the end open the work-state
 * screen and pass its result on in that way.
 */
package com.syvanix.oa.features.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.request.Request;
import com.ralvelor.face.OpenRegActivity;
import com.syvanix.oa.OaTestSupport;
import com.syvanix.oa.R;
import com.syvanix.oa.api.response.H5ModuleResponse;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.account.ModifyPasswordActivity;
import com.syvanix.oa.features.businesscard.VCardListActivity;
import com.syvanix.oa.features.feedback.FeedbackMenuListActivity;
import com.syvanix.oa.features.main.gen.GenH5Activity;
import com.syvanix.oa.features.web.H5ContainerActivity;
import com.syvanix.oa.features.work.activity.ProcessListActivity;
import com.syvanix.oa.features.workstate.AddWorkStateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FragmentAccountTest {

    /**
     * Casts the view to TextView and reads its text as a String. The id must name a TextView under
     * root, or the cast or a null view fails.
     */
    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The avatar on the messages tab opens the drawer with name, score and work state from the server. */
    @Test
    public void avatarOpensDrawerWithProfile() {
        MainTabs.server();
        MainActivity main = MainTabs.login();
        FragmentMessage messages = MainTabs.tab(main, "消息");
        OaTestSupport.waitUntil("messages page", () -> messages.getView() != null);
        messages.imgAccount.performClick();
        // the drawer slides as the host draws frames, which Robolectric does not: its scroll is run here
        OaTestSupport.waitUntil("drawer open", () -> {
            // Each call runs one step of the drawer's settle animation. Without it isDrawerOpen
            // would stay false however long the looper ran.
            main.drawerLayout.computeScroll();
            return main.drawerLayout.isDrawerOpen(GravityCompat.START);
        });

        // The drawer's fragment is found by its tag, the same lookup the other drawer tests use.
        android.view.View drawer = main.getSupportFragmentManager().findFragmentByTag("fragmentaccount").getView();
        assertEquals("张三", text(drawer, R.id.userName));
        // The score and the work state arrive from their own requests after the drawer opens, so
        // they are awaited rather than asserted at once.
        OaTestSupport.waitUntil("score", () -> "120".equals(text(drawer, R.id.tv_jifen_count)));
        OaTestSupport.waitUntil("work state", () -> "工作中".equals(text(drawer, R.id.account_work_state)));
    }

    /** "我的" shows the to-do count and work state; its rows open the process lists and the business cards. */
    @Test
    public void accountTabShowsCountsAndOpensRows() {
        MainTabs.server();
        FragmentAccount account = MainTabs.tab(MainTabs.login(), "我的");
        // The view field stays null until the tab's view is bound, so the null check guards the
        // first turns of the wait.
        OaTestSupport.waitUntil("to-do count", () -> account.tvProcessCount != null && "3".equals(account.tvProcessCount.getText().toString()));
        OaTestSupport.waitUntil("work state", () -> "工作中".equals(account.tvWorkState.getText().toString()));
        assertEquals("研发部-工程师", account.position.getText().toString());

        account.rlMyTodo.performClick();
        // The -1 default means a missing extra can never match a real list type.
        assertEquals(ProcessListActivity.TYPE_MY_TODO,
                OaTestSupport.nextIntent(ProcessListActivity.class.getName()).getIntExtra(ProcessListActivity.EXTRA_TYPE, -1));
        account.rlMyCard.performClick();
        OaTestSupport.nextIntent(VCardListActivity.class.getName());
    }

    /** The drawer's rows: about us and the contribution rules as pages with the token, the shop in the Gen page, feedback. */
    @Test
    public void drawerRowsOpenTheirPages() throws Exception {
        MainTabs.server();
        MainActivity main = MainTabs.login();
        FragmentAccountNew drawer = (FragmentAccountNew) main.getSupportFragmentManager().findFragmentByTag("fragmentaccount");
        // Every web page the drawer opens must end with this query part, which is built from the
        // token the login stored.
        String token = "token=" + DataManager.getToken();

        drawer.rlAboutUs.performClick();
        H5ModuleResponse.Module about = OaTestSupport.nextIntent(H5ContainerActivity.class.getName()).getParcelableExtra("H5Module");
        assertEquals("关于我们", about.getName());
        assertTrue(about.getWebUrl(), about.getWebUrl().endsWith(token));
        // A plain OkHttp client fetches the about page URL to check that the server answers 200
        // there. Try-with-resources closes the response.
        try (okhttp3.Response page = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(about.getWebUrl()).build()).execute()) {
            assertEquals("the page at the server's root", 200, page.code());
        }
        drawer.ruleTv.performClick();
        H5ModuleResponse.Module rule = OaTestSupport.nextIntent(H5ContainerActivity.class.getName()).getParcelableExtra("H5Module");
        assertEquals("贡献值规则", rule.getName());
        assertTrue(rule.getWebUrl(), rule.getWebUrl().endsWith(token));
        drawer.gxzLv.performClick();
        // The contribution entry opens the Gen page with the token on its URL extra instead of
        // going through the H5 container.
        assertTrue(OaTestSupport.nextIntent(GenH5Activity.class.getName()).getStringExtra("url").endsWith(token));
        drawer.rlFeedBack.performClick();
        OaTestSupport.nextIntent(FeedbackMenuListActivity.class.getName());
    }

    /** Modify password from the drawer: a new password typed twice differently is refused; after the change the login takes the new one. */
    @Test
    public void modifyPasswordFromDrawerThenLoginAgain() {
        MainTabs.server();
        MainActivity main = MainTabs.login();
        ((FragmentAccountNew) main.getSupportFragmentManager().findFragmentByTag("fragmentaccount")).rlChangePwd.performClick();
        ModifyPasswordActivity modify = OaTestSupport.next(ModifyPasswordActivity.class);
        ((EditText) modify.findViewById(R.id.et_old_pwd)).setText("abc123");
        ((EditText) modify.findViewById(R.id.et_new_pwd)).setText("abc1234");
        ((EditText) modify.findViewById(R.id.et_new_pwd_again)).setText("abc1235");
        // The two new-password fields differ, so the click is refused with a toast.
        modify.findViewById(R.id.btn_modify_pwd).performClick();
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) modify.findViewById(R.id.et_new_pwd_again)).setText("abc1234");
        // Now both fields match, and the change goes through.
        modify.findViewById(R.id.btn_modify_pwd).performClick();

        // After the change the app sends the user back to login. Signing in with the new password
        // and reaching MainActivity shows that the server kept it.
        LoginActivity login = OaTestSupport.next(LoginActivity.class);
        ((EditText) login.findViewById(R.id.account)).setText("10001");
        ((EditText) login.findViewById(R.id.password)).setText("abc1234");
        login.findViewById(R.id.loginBtn).performClick();
        OaTestSupport.nextIntent(MainActivity.class.getName());
    }

    /** Work state from the drawer: a preset picked, then one typed in; the drawer shows each as the server keeps it. */
    @Test
    public void workStatePickedOrTypedShowsInDrawer() {
        MainTabs.server();
        MainActivity main = MainTabs.login();
        FragmentAccountNew drawer = (FragmentAccountNew) main.getSupportFragmentManager().findFragmentByTag("fragmentaccount");
        AddWorkStateActivity screen = workState(drawer);
        // Picks a preset by tapping its label in the status list.
        MainTabs.tap(screen.findViewById(R.id.nl_work_status), "出差");
        saveWorkState(main, screen);
        // The drawer shows the server's state, so the wait ends only after the save and the
        // refetch.
        OaTestSupport.waitUntil("preset shown", () -> "出差".equals(drawer.tvWorkState.getText().toString()));

        screen = workState(drawer);
        ((EditText) screen.findViewById(R.id.edit_input_work_status)).setText("写方案");
        saveWorkState(main, screen);
        // the update's own answer too (it keeps the state as "workstatus"): the refetch after the first one may bring it sooner
        OaTestSupport.waitUntil("typed state shown", () -> "写方案".equals(drawer.tvWorkState.getText().toString())
                && "写方案".equals(SPUtils.getInstance().getString("workstatus")));
    }

    /** The drawer's avatar: a photo taken shows at once, goes up as 张三's avatar, and the app's profile takes the new one. */
    @Test
    public void takenPhotoBecomesTheAvatar() {
        // The server is kept so the test can check afterwards that the uploaded avatar is stored
        // there.
        StandInServer server = MainTabs.server();
        // Both permissions are granted up front, so the camera starts without a permission prompt
        // in between.
        shadowOf(OaTestSupport.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = MainTabs.login();
        FragmentAccountNew drawer = (FragmentAccountNew) main.getSupportFragmentManager().findFragmentByTag("fragmentaccount");
        // the old avatar's load ends first, so that it does not cover the photo
        OaTestSupport.waitUntil("old avatar", () -> !((Request) drawer.headImage.getTag(R.id.glide_tag)).isRunning());
        drawer.headImage.performClick();
        // The first dialog item is the one that starts the camera, as the next assertion checks.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // The captured bitmap goes back under the "data" extra, where a thumbnail capture puts it.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // assertSame shows that the drawer displays this very bitmap at once, before any upload
        // finishes.
        assertSame(photo, ((BitmapDrawable) drawer.headImage.getDrawable()).getBitmap());

        // The new path begins with the user's id, showing the profile took the uploaded avatar and
        // not the old one.
        OaTestSupport.waitUntil("new avatar in the profile", () -> DataManager.getUserInfo().getHeadImg().startsWith("files/avatar/10001-"));
        // The server's data holds an entry under that path, so the file really went up.
        assertTrue(server.data("oa").has(DataManager.getUserInfo().getHeadImg()));
    }

    /** The drawer's face row initialises the face component and opens its registration; logout goes back to login. */
    @Test
    public void faceRowAndLogoutFromDrawer() {
        MainTabs.server();
        MainActivity main = MainTabs.login();
        FragmentAccountNew drawer = (FragmentAccountNew) main.getSupportFragmentManager().findFragmentByTag("fragmentaccount");
        drawer.rlFaceCollect.performClick();
        OaTestSupport.nextIntent(OpenRegActivity.class.getName());

        drawer.logoutBtn.performClick();
        // The logout needs confirming. The dialog's button is found by its label and tapped.
        MainTabs.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        OaTestSupport.nextIntent(LoginActivity.class.getName());
        // The sign-in flag is cleared as well as the screen changing.
        assertFalse(DataManager.isLogined());
    }

    private static AddWorkStateActivity workState(FragmentAccountNew drawer) {
        // The state text in the drawer opens the work-state screen. A fresh screen is built for
        // each change.
        drawer.tvWorkState.performClick();
        return OaTestSupport.next(AddWorkStateActivity.class);
    }

    private static void saveWorkState(MainActivity main, AddWorkStateActivity screen) {
        screen.findViewById(R.id.rightTxt).performClick();
        // Robolectric matches this intent to the one started for a result to find the request
        // code, so it must name AddWorkStateActivity. The result is whatever the save left on the
        // screen.
        shadowOf(main).receiveResult(new Intent(main, AddWorkStateActivity.class), Activity.RESULT_OK, shadowOf(screen).getResultIntent());
    }
}

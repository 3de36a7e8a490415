/*
 * Drives the work screen, which the home tab's right button opens, under Robolectric against the
 * server from MainTabs.server(). The page helper polls the nav host's child fragment manager until
 * the wanted fragment type is current and has a view, so every navigation step is followed by a
 * page call before its views are read. tapRow scrolls a RecyclerView, waits for the row's bound
 * holder and clicks a button inside it. The first test checks the category list and the intents
 * its rows start. The second edits the frequent apps and checks what the server stores under
 * myAppMenus and key "10001", again after a fresh start and after another account logs in.
 */
package com.syvanix.oa.features.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.ralvelor.iot.lock.features.activity.H5iotContainerActivity;
import com.ralvelor.platform.dsbridge.lib_dsbridge.DWebView;
import com.syvanix.oa.OaTestSupport;
import com.syvanix.oa.R;
import com.syvanix.oa.api.response.AppMenusResponse;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.SplashActivity;
import com.syvanix.oa.features.main.adapter.MenuAdapter;
import com.syvanix.oa.features.main.gen.GenH5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WorkActivityTest {

    /** The page the work navigation graph shows now. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(WorkActivity work, Class<T> type) {
        // The nav host is looked up once; on each poll the shown page is read from the host's
        // child manager, keyed by the host's own id.
        Fragment host = work.getSupportFragmentManager().findFragmentById(R.id.navHostFragment);
        // A one-element array lets the lambda keep the fragment it found, because a lambda can
        // only capture effectively final locals.
        Fragment[] page = new Fragment[1];
        // The assignment inside the condition keeps the fragment from the passing poll. Requiring
        // a view also waits for onCreateView, so callers can use getView() at once.
        OaTestSupport.waitUntil(type.getSimpleName(), () -> type.isInstance(page[0] = host.getChildFragmentManager().findFragmentById(host.getId()))
                && page[0].getView() != null);
        // The unchecked cast holds because the wait passes only when type.isInstance succeeded on
        // this same object.
        return (T) page[0];
    }

    /** Taps the button of the row at this position, scrolling it into view first. */
    private static void tapRow(RecyclerView list, int position, int buttonId) {
        // A RecyclerView binds holders only for rows that are laid out, so an off-screen position
        // such as the seventh frequent app has no holder until it is scrolled to.
        list.scrollToPosition(position);
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        // The layout after the scroll may take more than one pass, so the holder is polled for
        // instead of read once.
        OaTestSupport.waitUntil("row " + position, () -> (holder[0] = list.findViewHolderForAdapterPosition(position)) != null);
        holder[0].itemView.findViewById(buttonId).performClick();
    }

    /**
     * Clicking home's right button starts WorkActivity, and the activity it starts is taken from
     * OaTestSupport.next.
     */
    private static WorkActivity openWork(FragmentHome home) {
        home.imgRightBtn.performClick();
        return OaTestSupport.next(WorkActivity.class);
    }

    /** The work page (home's right button) lists every app by category below the frequent apps; the IoT and shop pages open at their full address. */
    @Test
    public void workPageListsAppsByCategory() {
        StandInServer server = MainTabs.server();
        FragmentHome home = MainTabs.tab(MainTabs.login(), "首页");
        // Home's grid is ready once its "更多" entry is shown, and only then is home left.
        OaTestSupport.waitUntil("home apps", () -> MainTabs.withText(home.gridPager, "更多") != null);
        FragmentWorkNormal normal = page(openWork(home), FragmentWorkNormal.class);

        RecyclerView categories = normal.getView().findViewById(R.id.categoryRecylerView);
        // The count is polled because the category tree fills the adapter after the page is shown.
        OaTestSupport.waitUntil("3 categories", () -> categories.getAdapter().getItemCount() == 3);
        OaTestSupport.waitUntil("办公 apps", () -> MainTabs.withText(categories, "考勤月度报表") != null);
        MainTabs.tap(categories, "考勤月度报表");
        // The attendance screen is checked only through the intent's class name; it is never
        // built.
        OaTestSupport.nextIntent("com.syvanix.oa.features.attendance.activity.AttendanceActivity");
        // Scrolling to the third category puts "视频监控" and "福利商城" on screen so that tap can find
        // them.
        categories.scrollToPosition(2);
        MainTabs.tap(categories, "视频监控");
        H5iotContainerActivity iot = OaTestSupport.next(H5iotContainerActivity.class);
        // The IoT address is server.url() plus the page path and the username query, so the page
        // opens at a full address.
        assertEquals(server.url() + "h5/iot/video.html?username=13800000001", ((DWebView) iot.findViewById(R.id.webview)).getUrl());
        MainTabs.tap(categories, "福利商城");
        // The shop opens through a GenH5Activity intent whose url extra ends in the current
        // DataManager token.
        assertEquals(server.url() + "h5/shop/index.html?token=" + DataManager.getToken(),
                OaTestSupport.nextIntent(GenH5Activity.class.getName()).getStringExtra("url"));
    }

    /** Editing frequent apps: reorder, remove, add, save; the server keeps the set and home shows it; a returning user edits them again; the next user gets his own. */
    @Test
    public void editedFrequentAppsAreSavedAndShownOnHome() {
        StandInServer server = MainTabs.server();
        FragmentHome home = MainTabs.tab(MainTabs.login(), "首页");
        OaTestSupport.waitUntil("home apps", () -> MainTabs.withText(home.gridPager, "更多") != null);
        WorkActivity work = openWork(home);
        page(work, FragmentWorkNormal.class).mBtnEdit.performClick();
        // Edit replaces the normal page with FragmentWorkEdit in the same nav host, so page waits
        // for the new fragment before its lists are read.
        FragmentWorkEdit edit = page(work, FragmentWorkEdit.class);

        RecyclerView recent = edit.getView().findViewById(R.id.recentRecylerView);
        RecyclerView.Adapter<?> frequent = recent.getAdapter();
        // The later asserted id lists are worked out from these seven starting entries.
        OaTestSupport.waitUntil("the frequent apps", () -> frequent.getItemCount() == 7);
        ((com.ralvelor.base.view.draghelper.OnItemMoveListener) recent.getAdapter()).onItemMove(0, 1);
        // Position 6 is the last of the seven rows, and its optBtn takes that app out of the
        // frequent list.
        tapRow(recent, 6, R.id.optBtn);
        RecyclerView all = edit.getView().findViewById(R.id.categoryRecylerView);
        MenuAdapter menu = (MenuAdapter) all.getAdapter();
        // Stays -1 if no app is named "智能门锁"; tapRow would then find no holder at -1.
        int lock = -1;
        // The whole menu data is scanned, so if the name occurs more than once the last match
        // wins.
        for (int i = 0; i < menu.getData().size(); i++) {
            AppMenusResponse app = menu.getData().get(i);
            if ("智能门锁".equals(app.getName())) {
                lock = i;
            }
        }
        tapRow(all, lock, R.id.optBtn);
        // The activity's right button saves the edit and goes back to the normal page.
        work.findViewById(R.id.rightBtn).performClick();

        page(work, FragmentWorkNormal.class);
        // The drag of row 0 to row 1 shows as 102 ahead of 101; the list still holds seven ids
        // because one app was removed and one was added.
        assertEquals("[102,101,103,104,105,201,301]",
                server.data("oa_home").getAsJsonObject("myAppMenus").get("10001").toString());
        OaTestSupport.waitUntil("home shows the saved apps", () -> MainTabs.withText(home.gridPager, "智能门锁") != null);
        // After the save, "加入会议" must no longer be on the home grid.
        assertNull(MainTabs.withText(home.gridPager, "加入会议"));

        // a new start (the splash logs in by itself): the apps come from the server, the edit page fetches the tree itself
        MainTabs.freshStart();
        // SplashActivity logs in on its own, and the MainActivity it starts is taken next.
        Robolectric.buildActivity(SplashActivity.class).setup();
        FragmentHome again = MainTabs.tab(OaTestSupport.next(MainActivity.class), "首页");
        OaTestSupport.waitUntil("home shows the saved apps", () -> MainTabs.withText(again.gridPager, "智能门锁") != null);
        work = openWork(again);
        page(work, FragmentWorkNormal.class).mBtnEdit.performClick();
        edit = page(work, FragmentWorkEdit.class);
        recent = edit.getView().findViewById(R.id.recentRecylerView);
        // Row 0 now holds 102, the first id of the saved list, so removing it leaves
        // [101,103,104,105,201,301].
        tapRow(recent, 0, R.id.optBtn);
        work.findViewById(R.id.rightBtn).performClick();
        page(work, FragmentWorkNormal.class);
        assertEquals("[101,103,104,105,201,301]", server.data("oa_home").getAsJsonObject("myAppMenus").get("10001").toString());

        // 张三 logs out; the next user, 李四, has saved none: his 工作 tab shows the default apps, not 张三's
        FragmentHome lisi = MainTabs.tab(MainTabs.logoutThenLogin(again.getActivity(), "10002", "lisi123"), "工作");
        // gridPager can still be null before the tab's views exist, hence the null check inside
        // the wait.
        OaTestSupport.waitUntil("his default apps", () -> lisi.gridPager != null && MainTabs.withText(lisi.gridPager, "加入会议") != null);
        // The lock saved under key "10001" must not show up for the account "10002".
        assertNull(MainTabs.withText(lisi.gridPager, "智能门锁"));
    }
}

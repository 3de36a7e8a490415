package com.syvanix.oa.features.main;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvanix.oa.OaTestSupport;
import com.syvanix.oa.R;
import com.syvanix.oa.app.JMessageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** After login the bottom tabs follow the login's menus by title, each page shows its first screen, the to-do count arrives. */
    @Test
    public void tabsFollowTheLoginMenus() {
        MainTabs.server();
        MainActivity main = MainTabs.login();

        Class<?>[] pages = {FragmentMessage.class, FragmentHome.class, FragmentMail.class, FragmentCommunicate.class, FragmentAccount.class};
        assertEquals(pages.length, main.mFragmentList.size());
        for (int i = 0; i < pages.length; i++) {
            Fragment page = main.mFragmentList.get(i);
            assertEquals(pages[i], page.getClass());
            main.navigationBar.selectTab(i);
            OaTestSupport.waitUntil("page " + i, () -> page.getView() != null);
        }
        OaTestSupport.waitUntil("to-do count", () -> JMessageManager.PROCESS_TODO_COUNT == 3);
    }

    /** A menu the app does not know becomes a placeholder page with the menu's title. */
    @Test
    public void unknownMenuShowsPlaceholderPage() {
        StandInServer server = MainTabs.server();
        JsonObject menu = new JsonObject();
        menu.addProperty("menuId", 9);
        menu.addProperty("menu_id", 9);
        menu.addProperty("title", "同事圈");
        menu.addProperty("name", "同事圈");
        menu.addProperty("href_type", "native");
        JsonArray staff = server.data("oa").getAsJsonObject("menus").getAsJsonArray("staff");
        staff.set(2, menu);
        MainActivity main = MainTabs.login();

        FragmentDefault page = MainTabs.tab(main, "同事圈");
        OaTestSupport.waitUntil("placeholder page", () -> page.getView() != null);
        assertEquals("同事圈", ((TextView) page.getView().findViewById(R.id.title)).getText().toString());
    }
}

/*
 * Checks the home tab against data the test server serves: the app grid, the news marquee, the
 * banner, the attendance calendar with its schedule links, and how grid apps open. Each test seeds
 * or trims the server's "oa_home" data before login so the page loads what it needs, then reads
 * the page's views and the intents it starts. h5Url pulls the web address from the parcel that H5
 * container intents carry, and firstImage finds the banner's picture to click.
 */
package com.syvanix.oa.features.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.haibin.calendarview.Calendar;
import com.syvanix.oa.OaTestSupport;
import com.syvanix.oa.api.response.H5ModuleResponse;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.addressbook.CompanyStructureActivity;

import java.time.LocalDate;
import java.time.YearMonth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FragmentHomeTest {

    /**
     * Reads the address from the intent's "H5Module" parcelable; if that extra were absent the
     * getWebUrl call would throw.
     */
    private static String h5Url(Intent intent) {
        return intent.<H5ModuleResponse.Module>getParcelableExtra("H5Module").getWebUrl();
    }

    /**
     * Depth-first search returning the first ImageView met in child order, the view itself
     * included, or null when the tree holds none.
     */
    private static ImageView firstImage(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        // The ViewGroup test sits in the loop condition, so a plain view ends the loop before any
        // cast is tried.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView found = firstImage(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Home: banner opens its page with the token, apps from the work tree, news titles, month marks, schedule pages. */
    @Test
    public void homeShowsBannerAppsNewsAndCalendar() {
        StandInServer server = MainTabs.server();
        // Setting day one before adding a month keeps the result on the first of next month
        // whatever today's day is.
        LocalDate next = LocalDate.now().withDayOfMonth(1).plusMonths(1);
        JsonArray kinds = new JsonArray();
        kinds.add("m");
        // Adds a schedule of kind "m" for user 10001 under next month's first day, keyed by its
        // ISO date string; next month's calendar later shows it as that day's last mark.
        server.data("oa_home").getAsJsonObject("schedules").getAsJsonObject("10001").add(next.toString(), kinds);
        FragmentHome home = MainTabs.tab(MainTabs.login(), "首页");

        // no frequent apps saved: the first seven of the work tree, then "更多"
        OaTestSupport.waitUntil("apps", () -> MainTabs.withText(home.gridPager, "更多") != null);
        assertEquals(7, DataManager.getMainAppList().size());
        OaTestSupport.waitUntil("news", () -> home.marqueeView.getMessages().size() == 3);
        assertEquals("公司年度总结大会召开", home.marqueeView.getMessages().get(0));

        // The banner's image arrives asynchronously, so the click waits until an ImageView exists
        // inside it.
        OaTestSupport.waitUntil("banner", () -> firstImage(home.banner) != null);
        firstImage(home.banner).performClick();
        // The expected address is the server URL plus the banner's path, with the login token
        // added as a query parameter.
        assertEquals(server.url() + "h5/banner/1.html?token=" + DataManager.getToken(),
                h5Url(OaTestSupport.nextIntent("com.syvanix.oa.features.web.H5ContainerActivity")));

        // the month the calendar opens on: its label, today marked late from today's punch at 09:12
        OaTestSupport.waitUntil("marks of this month", () -> "迟到".equals(home.calendarView.getSelectedCalendar().getScheme()));
        assertEquals("（" + YearMonth.now() + "）", home.calendarTxt.getText().toString());
        // scrollToNext(false) moves one month without animation; the selected day then falls in
        // that month, whose marks load from the server later, hence the wait on getSchemes.
        home.calendarView.scrollToNext(false);
        OaTestSupport.waitUntil("marks of next month", () -> home.calendarView.getSelectedCalendar().getSchemes() != null);
        Calendar first = home.calendarView.getSelectedCalendar();
        // Only the last of the selected day's schemes is compared, so the seeded schedule is
        // checked however many other marks that day has.
        assertEquals("会议", first.getSchemes().get(first.getSchemes().size() - 1).getScheme());

        // The calendar still shows next month, so tapping "15" picks the 15th of that month, which
        // the schedule list link carries as its date.
        MainTabs.tap(home.calendarView, "15");
        assertTrue(h5Url(OaTestSupport.nextIntent("com.syvanix.oa.features.web.H5ContainerActivity"))
                .contains("#/mobile/schedule/list?date=" + next.withDayOfMonth(15) + "&token="));
        home.addNewLv.performClick();
        // The add link is expected to carry the first day of the current month even though the
        // calendar was moved on.
        assertTrue(h5Url(OaTestSupport.nextIntent("com.syvanix.oa.features.web.H5ContainerActivity"))
                .contains("#/mobile/schedule/add?date=" + LocalDate.now().withDayOfMonth(1)));
    }

    /** No frequent apps saved and a work tree of five apps: those five, then "更多". */
    @Test
    public void fewerThanSevenAppsStillFillTheGrid() {
        StandInServer server = MainTabs.server();
        JsonObject data = server.data("oa_home");
        // An empty list under 10001's saved apps means no frequent apps, so the grid falls back to
        // the work tree.
        data.getAsJsonObject("myAppMenus").add("10001", new JsonArray());
        JsonArray tree = data.getAsJsonArray("appMenus");
        // Keeps only the first entry of the app tree; five apps are then expected, fewer than the
        // seven the grid would otherwise take.
        while (tree.size() > 1) {
            tree.remove(1);
        }
        FragmentHome home = MainTabs.tab(MainTabs.login(), "首页");

        OaTestSupport.waitUntil("apps", () -> MainTabs.withText(home.gridPager, "更多") != null);
        assertEquals(5, DataManager.getMainAppList().size());
    }

    /** Apps open by title: a native screen, an html app in the H5 container with the token, "更多" the work page. */
    @Test
    public void gridAppsOpenTheirScreens() {
        StandInServer server = MainTabs.server();
        FragmentHome home = MainTabs.tab(MainTabs.login(), "首页");

        MainTabs.tap(home.gridPager, "员工信息查询");
        // For a native screen the test only needs its intent to have been started; nextIntent
        // serves as the check.
        OaTestSupport.nextIntent(CompanyStructureActivity.class.getName());
        MainTabs.tap(home.gridPager, "我的日程");
        assertEquals(server.url() + "web-oa/page/index.html#/mobile/schedule/list?token=" + DataManager.getToken(),
                h5Url(OaTestSupport.nextIntent("com.syvanix.oa.features.web.H5ContainerActivity")));
        MainTabs.tap(home.gridPager, "流程审批");
        assertTrue(h5Url(OaTestSupport.nextIntent("com.syvanix.oa.features.web.H5ContainerActivity"))
                .contains("process?employeeNo=10001&token="));
        MainTabs.tap(home.gridPager, "更多");
        // The default of true makes a missing extra fail, so the "更多" link must pass isEditFirst
        // as false.
        assertEquals(false, OaTestSupport.nextIntent(WorkActivity.class.getName()).getBooleanExtra("isEditFirst", true));
    }
}

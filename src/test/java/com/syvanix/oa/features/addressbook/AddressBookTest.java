/*
 * Tests the address book screens after a login: the company tree down to one person, the new-chat
 * picker that opens single or group chats, the single-choice picker across a search, and staff
 * search by name and pinyin. Picker results are handed back to MainActivity by hand through
 * receiveResult, because the picker is built on its own rather than by the main screen's start.
 * Rows are found and tapped by their shown names through MainTabs.
 */
package com.syvanix.oa.features.addressbook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;


import com.syvanix.oa.OaTestSupport;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.StaffBean;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.im.activity.ChatActivity;
import com.syvanix.oa.features.main.FragmentCommunicate;
import com.syvanix.oa.features.main.FragmentHome;
import com.syvanix.oa.features.main.FragmentMessage;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.features.main.MainTabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

    /** 李四 and 王五 have IM accounts too, so that a group can be made of two colleagues. */
    private static MainActivity loginWithThreeImUsers() {
        MainTabs.server();
        // Returns the MainActivity from login, so callers can reach its tabs and hand it picker
        // results.
        return MainTabs.login();
    }

    /** The new-chat picker's request from the messages tab. */
    private static Intent pickerRequest(MainActivity main) {
        FragmentMessage messages = MainTabs.tab(main, "消息");
        // The tab's fragment can exist before its view does, so the button is looked up only once
        // getView() is non-null.
        OaTestSupport.waitUntil("messages page", () -> messages.getView() != null);
        messages.getView().findViewById(R.id.btnAddress).performClick();
        Intent request = OaTestSupport.nextIntent(AddressBookActivity.class.getName());
        // The messages tab must ask for the group-chat type. The default of -1 makes the check
        // fail if the extra is missing.
        assertEquals(AddressBookActivity.TYPE_CHAT_GROUP, request.getIntExtra("type", -1));
        return request;
    }

    /** Picks the names in the picker, taps 完成 and hands its answer to the messages page. */
    private static void pick(MainActivity main, String... names) {
        Intent request = pickerRequest(main);
        AddressBookActivity picker = Robolectric.buildActivity(AddressBookActivity.class, request).setup().get();
        for (String name : names) {
            // Each tap marks the row showing that name.
            MainTabs.tap(picker.findViewById(R.id.at_member_list_view), name);
        }
        picker.findViewById(R.id.rightBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The same request intent is passed back with the picker's result intent, so MainActivity
        // handles it as the answer to its own request.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** Company structure (home app 员工信息查询): departments, drill down, open a person. */
    @Test
    public void companyStructureDrillsDownToAPerson() {
        MainTabs.server();
        FragmentHome home = MainTabs.tab(MainTabs.login(), "首页");
        MainTabs.tap(home.getView(), "员工信息查询");
        CompanyStructureActivity screen = OaTestSupport.next(CompanyStructureActivity.class);
        RecyclerView tree = screen.findViewById(R.id.rv_member);

        // The department row is tapped first, so that its members are in the tree before 李四 is
        // looked for.
        MainTabs.tap(tree, "研发部");
        MainTabs.tap(tree, "李四");
        // The "info" extra carries the tapped person as a serialized StaffBean; employee number
        // 10002 ties it to 李四.
        StaffBean staff = (StaffBean) OaTestSupport.nextIntent(UserInfoActivity.class.getName()).getSerializableExtra("info");
        assertEquals("10002", staff.getEmployeeNo());
    }

    /** Picking one colleague opens a chat with them; picking several makes a group and opens it. */
    @Test
    public void pickerStartsSingleAndGroupChats() {
        MainActivity main = loginWithThreeImUsers();
        pick(main, "李四");
        Intent chat = OaTestSupport.nextIntent(ChatActivity.class.getName());
        assertEquals("lisi", chat.getStringExtra("userName"));

        // With two names, the picker's answer leads to a group chat rather than a single one. The
        // default of true makes a missing isSingle extra fail the check.
        pick(main, "李四", "王五");
        chat = OaTestSupport.nextIntent(ChatActivity.class.getName());
        assertFalse(chat.getBooleanExtra("isSingle", true));
        // 0 is the default for a missing id. The value is kept to compare with the group opened
        // from the group list.
        long groupId = chat.getLongExtra("groupId", 0);

        // my groups (the picker's group row) lists it and opens its chat
        AddressBookActivity picker = Robolectric.buildActivity(AddressBookActivity.class, pickerRequest(main)).setup().get();
        picker.findViewById(R.id.myGroup).performClick();
        GroupActivity groups = OaTestSupport.next(GroupActivity.class);
        // The group's row shows its members' names joined by commas: the two picks and 张三.
        MainTabs.tap(groups.findViewById(R.id.group_list), "李四,王五,张三");
        assertEquals(groupId, OaTestSupport.nextIntent(ChatActivity.class.getName()).getLongExtra("groupId", 0));
    }

    /** The single-choice picker (a process's transfer): a colleague tapped in a search result replaces the earlier pick. */
    @Test
    public void singleChoiceKeepsOnePickAcrossSearch() {
        MainTabs.server();
        MainTabs.login();
        AddressBookActivity picker = Robolectric.buildActivity(AddressBookActivity.class,
                new Intent(OaTestSupport.app(), AddressBookActivity.class).putExtra("type", 0)).setup().get();
        View list = picker.findViewById(R.id.at_member_list_view);
        MainTabs.tap(list, "李四");
        SearchView box = picker.findViewById(R.id.mSearchView);
        // Passing false leaves the query unsubmitted; the list is still filtered by the typed
        // text.
        box.setQuery("王", false);
        // The filter has taken effect once 李四's row is gone, so 王五 is then tapped in the search
        // result.
        OaTestSupport.waitUntil("the search result", () -> MainTabs.withText(list, "李四") == null);
        MainTabs.tap(list, "王五");
        // Clearing the query brings back the full list, and the pick made in the search result
        // must still hold.
        box.setQuery("", false);
        picker.findViewById(R.id.rightBtn).performClick();
        // Only 王五's number 10003 remains, so the pick of 李四 was replaced rather than added to.
        assertArrayEquals(new String[]{"10003"}, shadowOf(picker).getResultIntent().getStringArrayExtra("idArr"));
    }

    /** Staff search (from home, contacts and company structure) by name and pinyin over the local staff table. */
    @Test
    public void staffSearchByNameAndPinyin() {
        MainTabs.server();
        MainActivity main = MainTabs.login();
        FragmentCommunicate contacts = MainTabs.tab(main, "通讯录");
        OaTestSupport.waitUntil("contacts page", () -> contacts.getView() != null);
        contacts.getView().findViewById(R.id.callAddressBook).performClick();
        // The contacts tab's button is only checked for the screen it starts. The home tab's
        // button then opens the screen that is built and used.
        OaTestSupport.nextIntent(HomeSearchAddressActivity.class.getName());
        FragmentHome home = MainTabs.tab(main, "首页");
        home.getView().findViewById(R.id.callAddressBook).performClick();
        HomeSearchAddressActivity search = OaTestSupport.next(HomeSearchAddressActivity.class);
        RecyclerView result = search.findViewById(R.id.rv_member);
        // An empty query lists all three staff in the server's data.
        OaTestSupport.waitUntil("all staff", () -> result.getAdapter().getItemCount() == 3);

        SearchView box = search.findViewById(R.id.mSearchView);
        box.setQuery("李", false);
        OaTestSupport.waitUntil("by name", () -> result.getAdapter().getItemCount() == 1 && MainTabs.withText(result, "李四") != null);
        box.setQuery("wangwu", false);
        OaTestSupport.waitUntil("by pinyin", () -> result.getAdapter().getItemCount() == 1 && MainTabs.withText(result, "王五") != null);
        MainTabs.tap(result, "王五");
        StaffBean staff = (StaffBean) OaTestSupport.nextIntent(UserInfoActivity.class.getName()).getSerializableExtra("info");
        assertEquals("10003", staff.getEmployeeNo());
        // "zz" matches nobody, so the no-data tip is shown.
        box.setQuery("zz", false);
        OaTestSupport.waitUntil("no match", () -> search.findViewById(R.id.tv_search_nodata_tip).getVisibility() == View.VISIBLE);
    }
}

/*
 * Drives the contacts tab of the main screen against the test server: after login it waits for the
 * four section tabs, then finds each section's fragment among the tab's child fragments and taps
 * through people, the department tree, group companies and cards. Taps on a person are checked
 * through the "id" extra of the UserInfoActivity intent that follows. The card deletion is checked
 * both in the server's stored data and in the reloaded list.
 */
package com.syvanix.oa.features.main;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;

import com.syvanix.oa.OaTestSupport;
import com.syvanix.oa.features.account.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FragmentCommunicateTest {

    /**
     * Polls the contacts fragment's child fragments until one of the given class has a view, and
     * the one-element array lets the lambda hand its find back out. When several match, the last
     * one in the manager's list wins. The unchecked cast holds because isInstance was checked
     * first.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(FragmentCommunicate contacts, Class<T> type) {
        Fragment[] page = new Fragment[1];
        OaTestSupport.waitUntil(type.getSimpleName(), () -> {
            for (Fragment f : contacts.getChildFragmentManager().getFragments()) {
                // Requiring a view skips a fragment that is attached but not yet created, whose
                // getView is null and could not be tapped.
                if (type.isInstance(f) && f.getView() != null) {
                    page[0] = f;
                }
            }
            return page[0] != null;
        });
        return (T) page[0];
    }

    /** The contacts tab shows the server's sections: people, the department tree, group companies, cards (one deleted). */
    @Test
    public void contactsSectionsFromServer() {
        StandInServer server = MainTabs.server();
        FragmentCommunicate contacts = MainTabs.tab(MainTabs.login(), "通讯录");
        // The section pages are looked up only after all four tabs exist, so the child fragment
        // manager has had the chance to hold them.
        OaTestSupport.waitUntil("section tabs", () -> contacts.xtablayout.getChildCount() == 4);

        FragmentInsideContact inside = page(contacts, FragmentInsideContact.class);
        MainTabs.tap(inside.getView(), "王五");
        assertEquals("10003", OaTestSupport.nextIntent(UserInfoActivity.class.getName()).getStringExtra("id"));

        FragmentFrameWork tree = page(contacts, FragmentFrameWork.class);
        // The tree opens in two steps: tapping the department shows the people inside it for the
        // next tap.
        MainTabs.tap(tree.getView(), "研发部");
        MainTabs.tap(tree.getView(), "李四");
        assertEquals("10002", OaTestSupport.nextIntent(UserInfoActivity.class.getName()).getStringExtra("id"));

        FragmentGroup group = page(contacts, FragmentGroup.class);
        MainTabs.tap(group.getView(), "示例科技有限公司");
        MainTabs.tap(group.getView(), "综合部");
        MainTabs.tap(group.getView(), "王五");
        assertEquals("10003", OaTestSupport.nextIntent(UserInfoActivity.class.getName()).getStringExtra("id"));

        FragmentOutsideContact cards = page(contacts, FragmentOutsideContact.class);
        MainTabs.tap(cards.getView(), "删除");
        // The confirmation is found through the latest dialog's decor view, waiting until its
        // "删除名片" text is there before "确定" is tapped.
        OaTestSupport.waitUntil("delete dialog", () -> MainTabs.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除名片") != null);
        MainTabs.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Passes once the array under 10001 in the server's vcards holds two entries, so the
        // delete request has landed before the list is checked.
        OaTestSupport.waitUntil("card deleted", () -> server.data("oa_work").getAsJsonObject("vcards").getAsJsonArray("10001").size() == 2);
        // The list must drop "Alice" and still show "赵六", so an emptied or unreloaded list does
        // not pass.
        OaTestSupport.waitUntil("list reloaded", () -> MainTabs.withText(cards.getView(), "Alice") == null
                && MainTabs.withText(cards.getView(), "赵六") != null);
    }
}

/*
 * Tests GroupGridViewActivity for a group that the logged-in user creates with the peer as its one
 * added member. groupWithLisi creates the group through JMessageClient and adds the peer inside
 * the create callback, then idles so both finish before the group conversation is made. The grid
 * helper opens the activity for that group id and waits for the peer's name. The tests then tap
 * the remove or add tile, run the member list or the address-book picker from the intent the grid
 * started, and check the member count in the group's info.
 */
package com.syvanix.oa.features.im.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.syvanix.oa.R;
import com.syvanix.oa.features.addressbook.AddressBookActivity;
import com.syvanix.oa.features.im.ImTestBase;
import com.syvanix.oa.features.main.MainTabs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;

/** The owner sees the group's members, removes one and adds one. */
public class GroupGridViewActivityTest extends ImTestBase {

    private long groupWithLisi() {
        // A one-element array lets the anonymous callback hand back the new id.
        long[] groupId = new long[1];
        JMessageClient.createGroup("项目组", "", new CreateGroupCallback() {
            @Override
            public void gotResult(int status, String desc, long id) {
                groupId[0] = id;
                // Members can only be added here, where the new id is known. No callback is passed
                // for the add.
                JMessageClient.addGroupMembers(id, Collections.singletonList("lisi"), null);
            }
        });
        // Drains the looper so both callbacks run before groupId[0] is read; otherwise it would
        // still be 0.
        idle();
        Conversation.createGroupConversation(groupId[0]);
        return groupId[0];
    }

    private GroupGridViewActivity grid(long groupId) {
        GroupGridViewActivity grid = Robolectric.buildActivity(GroupGridViewActivity.class,
                new Intent(app, GroupGridViewActivity.class).putExtra("groupId", groupId)).setup().get();
        // Waits for the peer's tile, so the grid is filled before the tests tap it.
        shown(grid, "李四");
        return grid;
    }

    @Test
    public void ownerSeesTheMembersAndRemovesOne() {
        loginAs("10001", "abc123");
        long[] groupId = {groupWithLisi()};
        GroupGridViewActivity grid = grid(groupId[0]);

        ((GridView) grid.findViewById(R.id.group_gridView)).performItemClick(null, 3, 3); // the remove tile after two members and the add tile
        Intent remove = shadowOf(grid).getNextStartedActivityForResult().intent;
        MembersInChatActivity members = Robolectric.buildActivity(MembersInChatActivity.class, remove).setup().get();
        MainTabs.tap(members.getWindow().getDecorView(), "李四");
        MainTabs.tap(members.getWindow().getDecorView(), "删除");
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        idle();

        GroupInfo group = (GroupInfo) Conversation.createGroupConversation(groupId[0]).getTargetInfo();
        // Owner and peer made two members; after the removal only one is left.
        assertEquals(1, group.getGroupMembers().size());
        // A confirmed removal finishes the member list.
        assertEquals(true, members.isFinishing());
    }

    @Test
    public void ownerAddsAColleagueFromThePicker() {
        MainTabs.server();
        MainTabs.login();
        long groupId = groupWithLisi();
        GroupGridViewActivity grid = grid(groupId);

        ((GridView) grid.findViewById(R.id.group_gridView)).performItemClick(null, 2, 2); // the add tile after two members
        Intent add = shadowOf(grid).getNextStartedActivityForResult().intent;
        AddressBookActivity picker = Robolectric.buildActivity(AddressBookActivity.class, add).setup().get();
        MainTabs.tap(picker.findViewById(R.id.at_member_list_view), "王五");
        picker.findViewById(R.id.rightBtn).performClick();
        // The picker's result is handed back to the grid, which adds the picked colleague.
        shadowOf(grid).receiveResult(add, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        shown(grid, "王五");
        // Owner, peer and the picked colleague make three members.
        assertEquals(3, ((GroupInfo) Conversation.createGroupConversation(groupId).getTargetInfo()).getGroupMembers().size());
    }
}

package com.syvanix.oa.features.im.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.syvanix.oa.R;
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

/** Issue 5, job 7: the owner sees the group's members and removes one. */
public class GroupGridViewActivityTest extends ImTestBase {

    @Test
    public void ownerSeesTheMembersAndRemovesOne() {
        loginAs("10001", "abc123");
        long[] groupId = new long[1];
        JMessageClient.createGroup("项目组", "", new CreateGroupCallback() {
            @Override
            public void gotResult(int status, String desc, long id) {
                groupId[0] = id;
                JMessageClient.addGroupMembers(id, Collections.singletonList("lisi"), null);
            }
        });
        idle();
        Conversation.createGroupConversation(groupId[0]);
        GroupGridViewActivity grid = Robolectric.buildActivity(GroupGridViewActivity.class,
                new Intent(app, GroupGridViewActivity.class).putExtra("groupId", groupId[0])).setup().get();
        shown(grid, "李四");

        ((GridView) grid.findViewById(R.id.group_gridView)).performItemClick(null, 3, 3); // the remove tile after two members and the add tile
        Intent remove = shadowOf(grid).getNextStartedActivityForResult().intent;
        MembersInChatActivity members = Robolectric.buildActivity(MembersInChatActivity.class, remove).setup().get();
        MainTabs.tap(members.getWindow().getDecorView(), "李四");
        MainTabs.tap(members.getWindow().getDecorView(), "删除");
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        idle();

        GroupInfo group = (GroupInfo) Conversation.createGroupConversation(groupId[0]).getTargetInfo();
        assertEquals(1, group.getGroupMembers().size());
        assertEquals(true, members.isFinishing());
    }
}

/*
 * Runs a group video meeting from start to finish. It logs in, creates a group, adds lisi and
 * wangwu, opens that group's chat, chooses the meeting function from the chat's extra panel, picks
 * the whole group and confirms. It then reads the room number from the JanusActivity intent. For
 * each of the two members it waits until the newest group message, as that member sees it,
 * mentions a meeting, and then checks that the message names that room. The new group's id goes
 * from the creation callback to the chat intent through a one-slot array.
 */
package com.syvanix.oa.features.video.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.syvanix.oa.OaTestSupport;
import com.syvanix.oa.R;
import com.syvanix.oa.features.im.ImTestBase;
import com.syvanix.oa.features.im.activity.ChatActivity;
import com.syvanix.oa.features.video.JanusActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.model.JMessageStandIn;

/** A video meeting started from a group chat for all its members: the invite reaches them. */
public class ChooseMemberInVideoActivityTest extends ImTestBase {

    /**
     * Returns the latest message's content in the group as JSON text, read as the given user, so
     * the caller can match substrings in it.
     */
    private static String latestInGroup(String user, long groupId) {
        return JMessageStandIn.getAs(user, () -> JMessageClient.getGroupConversation(groupId).getLatestMessage()
                .getContent().toJson());
    }

    @Test
    public void meetingFromAGroupChatInvitesTheChosenMembers() {
        loginAs("10001", "abc123");
        // A one-element array lets the anonymous callback hand the created id back. The slot stays
        // 0 until idle() lets the callback run.
        long[] groupId = new long[1];
        JMessageClient.createGroup("项目组", "", new CreateGroupCallback() {
            @Override
            public void gotResult(int status, String desc, long id) {
                groupId[0] = id;
                JMessageClient.addGroupMembers(id, Arrays.asList("lisi", "wangwu"), null);
            }
        });
        // Runs the pending callback so groupId[0] is set before the chat intent is built from it.
        idle();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("isSingle", false).putExtra("groupId", groupId[0]).putExtra("title", "项目组")).setup().get();
        // The add button opens the function panel. Idling lets the panel settle before the meeting
        // entry is tapped.
        chat.findViewById(R.id.emotionAdd).performClick();
        idle();
        chat.findViewById(R.id.im_func_meeting).performClick();
        ChooseMemberInVideoActivity choose = next(ChooseMemberInVideoActivity.class);
        choose.findViewById(R.id.ll_groupAll).performClick();
        choose.findViewById(R.id.rightBtn).performClick();

        // roomID has the form "number:suffix", and only the part before the first colon is kept.
        // For example, "880001:1" gives "880001".
        String room = OaTestSupport.nextIntent(JanusActivity.class.getName()).getStringExtra("roomID").split(":")[0];
        for (String user : Arrays.asList("lisi", "wangwu")) {
            OaTestSupport.waitUntil("the invite to " + user, () -> latestInGroup(user, groupId[0]).contains("meeting"));
            // The meeting data sits inside the content JSON as a string, so its quotes show up
            // escaped with backslashes, and the room key and value are matched in that escaped
            // form.
            assertTrue(latestInGroup(user, groupId[0]).contains("\\\"room\\\":\\\"" + room + "\\\""));
        }
    }
}

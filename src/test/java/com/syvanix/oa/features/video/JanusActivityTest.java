package com.syvanix.oa.features.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.syvanix.oa.OaTestSupport;
import com.syvanix.oa.R;
import com.syvanix.oa.features.im.ImTestBase;
import com.syvanix.oa.features.im.activity.ChatActivity;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.features.main.MainTabs;
import com.syvanix.oa.features.share.ShareFriendListActivity;
import com.syvanix.oa.features.video.activity.VideoMeetingJoinActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.JMessageStandIn;

import computician.janusclientapi.JanusGateway;

/** In the meeting, members show as they join and go as they leave; chat to all reaches them. */
public class JanusActivityTest extends ImTestBase {

    @Test
    public void membersJoinAndLeaveAndChatReachesThem() {
        loginAs("10001", "abc123");
        Intent intent = new Intent(app, JanusActivity.class).putExtra("roomID", "880001:1")
                .putExtra("serverUrl", "127.0.0.1").putExtra("wsPort", "8188").putExtra("userName", "张三");
        JanusActivity meeting = Robolectric.buildActivity(JanusActivity.class, intent).setup().get();
        // The screen's own member shows as "张三(我)" once it has joined.
        shown(meeting, "张三(我)");

        // Member 李四 with id 9002 joins room 880001 and publishes video, and only then is expected
        // on screen.
        JanusGateway.Member lisi = JanusGateway.join(880001, 9002, "李四");
        lisi.publish("video");
        shown(meeting, "李四");
        ((EditText) meeting.findViewById(R.id.im_janus_chat_input)).setText("大家好");
        meeting.findViewById(R.id.im_janus_chat_send).performClick();
        idle();
        // A chat to all reaches lisi as an event whose configure field is "chat" and that carries
        // the text.
        assertTrue(lisi.received().stream().anyMatch(e -> "chat".equals(e.optString("configure"))
                && e.toString().contains("大家好")));

        lisi.leave();
        idle();
        // After lisi leaves and idle runs, no view shows "李四".
        assertNull(find(meeting.getWindow().getDecorView(), "李四"));
    }

    /**
     * Same setup as the first test, but returns the controller so tests can drive the lifecycle.
     */
    private ActivityController<JanusActivity> meeting() {
        Intent intent = new Intent(app, JanusActivity.class).putExtra("roomID", "880001:1")
                .putExtra("serverUrl", "127.0.0.1").putExtra("wsPort", "8188").putExtra("userName", "张三");
        ActivityController<JanusActivity> meeting = Robolectric.buildActivity(JanusActivity.class, intent).setup();
        shown(meeting.get(), "张三(我)");
        return meeting;
    }

    /**
     * Finds the screen's own id in the room by the display name 张三; get() throws if that member
     * has not joined.
     */
    private static long myId() {
        return JanusGateway.room(880001).getMembers().stream().filter(m -> "张三".equals(m.getDisplay())).findFirst().get().getId();
    }

    /** Whether the latest participants event the member got shows this id muted. */
    private static boolean mutedFor(JanusGateway.Member other, long id) {
        // Events are read newest first, and the answer comes from the first one whose participants
        // list has the id. If the newest lists {id: me, muteaudio: true} and an older one false,
        // the result is true.
        List<JSONObject> got = other.received();
        for (int i = got.size() - 1; i >= 0; i--) {
            JSONArray list = got.get(i).optJSONArray("participants");
            for (int j = 0; list != null && j < list.length(); j++) {
                if (list.optJSONObject(j).optLong("id") == id) {
                    return list.optJSONObject(j).optBoolean("muteaudio");
                }
            }
        }
        // Reached when no received event lists the id, including when events came but none named
        // it.
        throw new AssertionError("no participants event");
    }

    /** Muting and unmuting oneself reaches the others; the host's all-mute mutes me. */
    @Test
    public void muteReachesTheOthersAndTheHostsAllMuteMutesMe() {
        loginAs("10001", "abc123");
        JanusGateway.Member lisi = JanusGateway.join(880001, 9002, "李四"); // first in: the host
        JanusActivity meeting = meeting().get();
        long me = myId();
        assertFalse(mutedFor(lisi, me));

        // The mute button toggles, so the first click mutes and the second unmutes; each state
        // reaches lisi in a participants event.
        meeting.findViewById(R.id.im_janus_mute).performClick();
        idle();
        assertTrue(mutedFor(lisi, me));
        meeting.findViewById(R.id.im_janus_mute).performClick();
        idle();
        assertFalse(mutedFor(lisi, me));

        // The host's all-mute shows its text in im_janus_tips and marks the screen's member as
        // muted for lisi too.
        lisi.allMute(true);
        idle();
        assertEquals("主持人已开启全员静音", ((android.widget.TextView) meeting.findViewById(R.id.im_janus_tips)).getText().toString());
        assertTrue(mutedFor(lisi, me));
    }

    /** With the host chosen as the chat's role, a message reaches the host alone; hanging up leaves. */
    @Test
    public void chatToTheHostReachesItAloneAndHangingUpLeaves() {
        loginAs("10001", "abc123");
        JanusGateway.Member lisi = JanusGateway.join(880001, 9002, "李四");
        JanusGateway.Member wangwu = JanusGateway.join(880001, 9003, "王五");
        ActivityController<JanusActivity> meeting = meeting();
        // The chat target control opens a popup window, and tv_host in it picks the host as the
        // only receiver.
        meeting.get().findViewById(R.id.im_janus_chat_target).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_host).performClick();
        ((EditText) meeting.get().findViewById(R.id.im_janus_chat_input)).setText("请开一下屏幕共享");
        meeting.get().findViewById(R.id.im_janus_chat_send).performClick();
        idle();
        assertTrue(lisi.received().stream().anyMatch(e -> e.toString().contains("请开一下屏幕共享")));
        // lisi, first in and so the host, got the text; wangwu did not.
        assertFalse(wangwu.received().stream().anyMatch(e -> e.toString().contains("请开一下屏幕共享")));

        // The id is read before hang-up, while the member is still in the room.
        long me = myId();
        meeting.get().findViewById(R.id.im_janus_hangup).performClick();
        // Hang-up finishes the activity; the room membership is checked only after destroy and
        // idle.
        assertTrue(meeting.get().isFinishing());
        meeting.pause().stop().destroy();
        idle();
        assertNull(JanusGateway.room(880001).member(me));
        // wangwu gets a leaving event carrying that same id.
        assertTrue(wangwu.received().stream().anyMatch(e -> e.optLong("leaving") == me));
    }

    /** Inviting more people from the meeting sends them its invitation. */
    @Test
    public void invitingFromTheMeetingSendsTheInvitation() {
        loginAs("10001", "abc123");
        sendAs("lisi", "zhangsan", new TextContent("在吗"));
        // forwardMsg is static state on JMessageManager that outlives a single test, so it is
        // emptied before the invite.
        JMessageManager.forwardMsg.clear();
        meeting().get().findViewById(R.id.im_janus_invite).performClick();
        ShareFriendListActivity list = Robolectric.buildActivity(ShareFriendListActivity.class,
                OaTestSupport.nextIntent(ShareFriendListActivity.class.getName())).setup().get();
        View row = shown(list, "李四");
        // Same climb as in pick: the row root is the child of the RecyclerView.
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The invitation goes through the forward dialog, whose send button is btn_send.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send).performClick();
        idle();

        String got = JMessageStandIn.getAs("lisi", () -> JMessageClient.getSingleConversation("zhangsan")
                .getLatestMessage().getContent().toJson());
        // The sent card's JSON names the meeting and its number 880001.
        assertTrue(got, got.contains("meeting") && got.contains("880001"));
    }

    /** A meeting card in a chat opens its meeting; after leaving it, the chat's re-join bar opens it again. */
    @Test
    public void meetingCardAndTheRejoinBarOpenThatMeeting() {
        loginAs("10001", "abc123");
        // A single chat with lisi, titled 李四, kept as a controller so it can be paused and resumed
        // around the meeting.
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("isSingle", true).putExtra("userName", "lisi").putExtra("title", "李四")).setup();
        // meetingInvite() builds the meeting card content, and lisi sends it to zhangsan.
        sendAs("lisi", "zhangsan", meetingInvite());
        OaTestSupport.waitUntil("the meeting card", () -> chat.get().findViewById(R.id.im_meeting_block) != null);

        chat.get().findViewById(R.id.im_meeting_block).performClick();
        Intent open = OaTestSupport.nextIntent(JanusActivity.class.getName());
        assertEquals("880001:1", open.getStringExtra("roomID"));
        // The chat is paused while the meeting screen runs and resumed after it is destroyed, as
        // when the meeting covers the chat and then closes.
        chat.pause();
        ActivityController<JanusActivity> meeting = Robolectric.buildActivity(JanusActivity.class, open).setup();
        meeting.get().onBackPressed();
        meeting.pause().stop().destroy();
        chat.resume();
        // rl_to_meet is the chat's re-join bar, and it reopens the same room id.
        chat.get().findViewById(R.id.rl_to_meet).performClick();
        assertEquals("880001:1", OaTestSupport.nextIntent(JanusActivity.class.getName()).getStringExtra("roomID"));
    }

    /** After leaving a meeting joined by its number, the messages tab's re-join bar opens it again. */
    @Test
    public void messagesTabRejoinBarOpensTheMeetingLeft() {
        MainTabs.server();
        MainActivity main = MainTabs.login();
        MainTabs.tab(main, "消息");
        VideoMeetingJoinActivity join = Robolectric.buildActivity(VideoMeetingJoinActivity.class).setup().get();
        ((EditText) join.findViewById(R.id.edit_meet_num)).setText("880001");
        join.findViewById(R.id.btn_meeting_search).performClick();
        // The join button is enabled only once the search for "880001" has found the meeting, so
        // it is polled.
        OaTestSupport.waitUntil("the meeting", () -> join.findViewById(R.id.meeting_join_Btn).isEnabled());
        join.findViewById(R.id.meeting_join_Btn).performClick();
        Intent open = OaTestSupport.nextIntent(JanusActivity.class.getName());
        ActivityController<JanusActivity> meeting = Robolectric.buildActivity(JanusActivity.class, open).setup();
        meeting.get().onBackPressed();
        meeting.pause().stop().destroy();

        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation(); // back on the main screen
        // The pause and resume take main through onResume again after the meeting closes.
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
        View bar = main.findViewById(R.id.rl_to_meet);
        // The bar is polled until shown, since it may update after the resume.
        OaTestSupport.waitUntil("the re-join bar", bar::isShown);
        bar.performClick();
        // The re-join intent's room id equals that of the meeting that was left.
        assertEquals(open.getStringExtra("roomID"), OaTestSupport.nextIntent(JanusActivity.class.getName()).getStringExtra("roomID"));
    }
}

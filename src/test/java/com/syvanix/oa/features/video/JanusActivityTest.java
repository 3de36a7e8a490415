package com.syvanix.oa.features.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.syvanix.oa.OaTestSupport;
import com.syvanix.oa.R;
import com.syvanix.oa.features.im.ImTestBase;
import com.syvanix.oa.features.im.activity.ChatActivity;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.features.main.MainTabs;
import com.syvanix.oa.features.video.activity.VideoMeetingJoinActivity;

import org.junit.Test;
import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.content.CustomContent;

import computician.janusclientapi.JanusGateway;

/** Issue 6, job 7: in the meeting, members show as they join and go as they leave; chat to all reaches them. */
public class JanusActivityTest extends ImTestBase {

    @Test
    public void membersJoinAndLeaveAndChatReachesThem() {
        loginAs("10001", "abc123");
        Intent intent = new Intent(app, JanusActivity.class).putExtra("roomID", "880001:1")
                .putExtra("serverUrl", "127.0.0.1").putExtra("wsPort", "8188").putExtra("userName", "张三");
        JanusActivity meeting = Robolectric.buildActivity(JanusActivity.class, intent).setup().get();
        shown(meeting, "张三(我)");

        JanusGateway.Member lisi = JanusGateway.join(880001, 9002, "李四");
        lisi.publish("video");
        shown(meeting, "李四");
        ((EditText) meeting.findViewById(R.id.im_janus_chat_input)).setText("大家好");
        meeting.findViewById(R.id.im_janus_chat_send).performClick();
        idle();
        assertTrue(lisi.received().stream().anyMatch(e -> "chat".equals(e.optString("configure"))
                && e.toString().contains("大家好")));

        lisi.leave();
        idle();
        assertNull(find(meeting.getWindow().getDecorView(), "李四"));
    }

    /** Issue 6, job 8: a meeting card in a chat opens its meeting; after leaving it, the chat's re-join bar opens it again. */
    @Test
    public void meetingCardAndTheRejoinBarOpenThatMeeting() {
        loginAs("10001", "abc123");
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("isSingle", true).putExtra("userName", "lisi").putExtra("title", "李四")).setup();
        Map<String, String> invite = new HashMap<>();
        invite.put("msg_type", "meeting");
        invite.put("summary", "音视频会议消息");
        invite.put("meeting", "{\"room\":\"880001\",\"server\":\"1\",\"wsPort\":\"8188\",\"serverUrl\":\"127.0.0.1\",\"type\":\"video\"}");
        CustomContent content = new CustomContent();
        content.setAllValues(invite);
        sendAs("lisi", "zhangsan", content);
        idle();

        chat.get().findViewById(R.id.im_meeting_block).performClick();
        Intent open = OaTestSupport.nextIntent(JanusActivity.class.getName());
        assertEquals("880001:1", open.getStringExtra("roomID"));
        chat.pause();
        ActivityController<JanusActivity> meeting = Robolectric.buildActivity(JanusActivity.class, open).setup();
        meeting.get().onBackPressed();
        meeting.pause().stop().destroy();
        chat.resume();
        chat.get().findViewById(R.id.rl_to_meet).performClick();
        assertEquals("880001:1", OaTestSupport.nextIntent(JanusActivity.class.getName()).getStringExtra("roomID"));
    }

    /** Issue 6, job 8: after leaving a meeting joined by its number, the messages tab's re-join bar opens it again. */
    @Test
    public void messagesTabRejoinBarOpensTheMeetingLeft() {
        MainTabs.server();
        MainActivity main = MainTabs.login();
        MainTabs.tab(main, "消息");
        VideoMeetingJoinActivity join = Robolectric.buildActivity(VideoMeetingJoinActivity.class).setup().get();
        ((EditText) join.findViewById(R.id.edit_meet_num)).setText("880001");
        join.findViewById(R.id.btn_meeting_search).performClick();
        OaTestSupport.waitUntil("the meeting", () -> join.findViewById(R.id.meeting_join_Btn).isEnabled());
        join.findViewById(R.id.meeting_join_Btn).performClick();
        Intent open = OaTestSupport.nextIntent(JanusActivity.class.getName());
        ActivityController<JanusActivity> meeting = Robolectric.buildActivity(JanusActivity.class, open).setup();
        meeting.get().onBackPressed();
        meeting.pause().stop().destroy();

        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation(); // back on the main screen
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
        View bar = main.findViewById(R.id.rl_to_meet);
        OaTestSupport.waitUntil("the re-join bar", bar::isShown);
        bar.performClick();
        assertEquals(open.getStringExtra("roomID"), OaTestSupport.nextIntent(JanusActivity.class.getName()).getStringExtra("roomID"));
    }
}

package com.syvanix.oa.features.video;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.syvanix.oa.R;
import com.syvanix.oa.features.im.ImTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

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
}

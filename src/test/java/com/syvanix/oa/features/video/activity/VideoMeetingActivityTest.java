package com.syvanix.oa.features.video.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.syvanix.oa.OaTestSupport;
import com.syvanix.oa.R;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.features.main.MainTabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.JMessageStandIn;

/** Issue 6, job 5: an incoming meeting rings on the messages tab; refusing sends the code's reply. */
@RunWith(RobolectricTestRunner.class)
public class VideoMeetingActivityTest {

    @Test
    public void incomingMeetingRingsAndRefusingRepliesToTheCaller() {
        MainTabs.server();
        MainActivity main = MainTabs.login();
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(main, MainActivity.class);
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        MainTabs.tab(main, "消息");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the ringtone plays

        Map<String, String> invite = new HashMap<>();
        invite.put("msg_type", "meeting");
        invite.put("summary", "音视频会议消息");
        invite.put("meeting", "{\"room\":\"880001\",\"wsPort\":8188,\"server\":\"1\",\"type\":\"video\"}");
        CustomContent content = new CustomContent();
        content.setAllValues(invite);
        JMessageStandIn.actAs("lisi", () -> JMessageClient.sendMessage(
                Conversation.createSingleConversation("zhangsan", null).createSendMessage(content)));
        VideoMeetingActivity ringing = Robolectric.buildActivity(VideoMeetingActivity.class,
                OaTestSupport.nextIntent(VideoMeetingActivity.class.getName())).setup().get();

        ringing.findViewById(R.id.img_video_meet_hangup).performClick();
        OaTestSupport.waitUntil("the reply", () -> JMessageStandIn.getAs("lisi", () -> JMessageClient
                .getSingleConversation("zhangsan").getLatestMessage().getContent() instanceof TextContent));
        assertEquals("会议已拒绝", JMessageStandIn.getAs("lisi", () -> ((TextContent) JMessageClient
                .getSingleConversation("zhangsan").getLatestMessage().getContent()).getText()));
    }
}

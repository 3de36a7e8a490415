package com.syvanix.oa.features.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.syvanix.oa.OaTestSupport;
import com.syvanix.oa.R;
import com.syvanix.oa.features.im.activity.ChatActivity;
import com.syvanix.oa.features.im.activity.JPushOutActivity;
import com.syvanix.oa.features.main.LoginActivity;
import com.syvanix.oa.features.main.FragmentMessage;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.features.main.MainTabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.JMessageStandIn;

/** Issue 5, jobs 1, 2 and 10: the messages tab after the OA login. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Test
    public void receivedMessageShowsWithItsUnreadCountAndOpensTheChat() {
        MainTabs.server();
        MainActivity main = MainTabs.login();
        // the task list the messages tab reads to keep quiet during a meeting: the main screen on top
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(main, MainActivity.class);
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        FragmentMessage messages = MainTabs.tab(main, "消息");
        ImTestBase.sendAs("lisi", "zhangsan", new TextContent("下午三点开会"));
        OaTestSupport.waitUntil("the conversation", () -> MainTabs.withText(messages.getView(), "下午三点开会") != null
                && MainTabs.withText(messages.getView(), "1") != null);

        MainTabs.tap(messages.getView(), "李四");
        Intent chat = OaTestSupport.nextIntent(ChatActivity.class.getName());
        assertEquals("lisi", chat.getStringExtra("userName"));
        assertEquals("李四", chat.getStringExtra("title"));
    }

    @Test
    public void loggedOutElsewhereOffersTheLoginAgain() {
        MainTabs.server();
        MainTabs.tab(MainTabs.login(), "消息");
        JMessageStandIn.loginFromOtherDevice("zhangsan");
        JPushOutActivity out = OaTestSupport.next(JPushOutActivity.class);

        out.findViewById(R.id.jmui_commit_btn).performClick();
        OaTestSupport.nextIntent(LoginActivity.class.getName());
    }
}

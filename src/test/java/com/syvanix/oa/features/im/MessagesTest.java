package com.syvanix.oa.features.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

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
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.Collections;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.JMessageStandIn;

/** The messages tab after the OA login. */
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

    /** The row's swipe-menu button (menu2 delete, menu3 pin) of the conversation with this title. */
    private static void rowMenu(FragmentMessage messages, String title, int menu) {
        View row = MainTabs.withText(messages.getView(), title);
        while (row.findViewById(menu) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(menu).performClick();
    }

    private static String firstTitle(FragmentMessage messages) {
        return messages.mAdapter.getData().get(0).getTitle();
    }

    @Test
    public void conversationIsPinnedUnpinnedAndDeleted() {
        MainTabs.server();
        FragmentMessage messages = MainTabs.tab(MainTabs.login(), "消息");
        ImTestBase.sendAs("lisi", "zhangsan", new TextContent("第一条"));
        // the list loads the tab starts run on another thread: one that read the conversations before the second
        // message would set its rows after it, without it; the first message is listed first
        OaTestSupport.waitUntil("the first conversation", () -> MainTabs.withText(messages.getView(), "第一条") != null);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ImTestBase.sendAs("wangwu", "zhangsan", new TextContent("第二条"));
        // the tab's own list load may still be setting its rows: the newer conversation is on top once it settles
        OaTestSupport.waitUntil("both conversations, the newer on top", () -> MainTabs.withText(messages.getView(), "第一条") != null
                && MainTabs.withText(messages.getView(), "第二条") != null && "王五".equals(firstTitle(messages)));

        rowMenu(messages, "李四", R.id.menu3);
        OaTestSupport.waitUntil("李四 pinned", () -> "李四".equals(firstTitle(messages)));
        rowMenu(messages, "李四", R.id.menu3);
        OaTestSupport.waitUntil("李四 unpinned", () -> "王五".equals(firstTitle(messages))
                && messages.mAdapter.getData().get(1).getExtra().isEmpty());

        rowMenu(messages, "李四", R.id.menu2);
        OaTestSupport.waitUntil("李四's row gone", () -> MainTabs.withText(messages.getView(), "第一条") == null);
        assertEquals(null, JMessageClient.getSingleConversation("lisi"));
    }

    /** A pinned conversation stays on top when another conversation, new or listed, gets a message. */
    @Test
    public void pinnedConversationStaysOnTopOfNewMessages() {
        MainTabs.server();
        FragmentMessage messages = MainTabs.tab(MainTabs.login(), "消息");
        ImTestBase.sendAs("lisi", "zhangsan", new TextContent("第一条"));
        OaTestSupport.waitUntil("the first conversation", () -> MainTabs.withText(messages.getView(), "第一条") != null);
        rowMenu(messages, "李四", R.id.menu3);
        OaTestSupport.waitUntil("李四 pinned", () -> "李四".equals(firstTitle(messages)));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ImTestBase.sendAs("wangwu", "zhangsan", new TextContent("第二条"));
        OaTestSupport.waitUntil("the new conversation", () -> MainTabs.withText(messages.getView(), "第二条") != null);
        assertEquals("李四", firstTitle(messages));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ImTestBase.sendAs("wangwu", "zhangsan", new TextContent("第三条"));
        OaTestSupport.waitUntil("the next message", () -> MainTabs.withText(messages.getView(), "第三条") != null);
        assertEquals("李四", firstTitle(messages));
        // unpinned again: the pinned count is kept across logins
        rowMenu(messages, "李四", R.id.menu3);
        OaTestSupport.waitUntil("李四 unpinned", () -> "王五".equals(firstTitle(messages)));
    }
}

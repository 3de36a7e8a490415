package com.ralvelor.im.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ralvelor.im.activity.ChatActivity;
import com.ralvelor.oa.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.JMessageStandIn;
import ralvelor.com.unicdesign.SignTestBase;
import ralvelor.com.unicdesign.activity.HomeActivity;
import ralvelor.com.unicdesign.activity.ReportPersonReceiveActivity;

/** Issue 22, jobs 1 and 3: the conversations tab and the chat opened from it, between two users. */
public class FragmentConversationTest extends SignTestBase {

    private static String latestTextOf(String user, String peer) {
        return JMessageStandIn.getAs(user, () -> ((TextContent) JMessageClient.getSingleConversation(peer)
                .getLatestMessage().getContent()).getText());
    }

    @Test
    public void receivedMessageShowsAndTheReplyReachesTheSender() {
        JMessageStandIn.registerUser("1001", "im1001", "张三");
        JMessageStandIn.registerUser("1002", "im1002", "李经理");
        JMessageClient.login("1001", "im1001", null);
        HomeActivity home = home("13800000001", "abc123");
        JMessageStandIn.actAs("1002", () -> JMessageClient.sendMessage(
                Conversation.createSingleConversation("1001", null).createSendMessage(new TextContent("下午三点开会"))));
        waitFor("the conversation", () -> find(home.getWindow().getDecorView(), "下午三点开会") != null);

        View row = find(home.getWindow().getDecorView(), "李经理");
        while (row.getId() != R.id.content) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent opened = nextIntent(ChatActivity.class);
        assertEquals("1002", opened.getStringExtra("userName"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, opened).setup().get();
        ((EditText) chat.findViewById(R.id.im_sign_input)).setText("收到");
        chat.findViewById(R.id.im_sign_send).performClick();
        waitFor("the reply", () -> "收到".equals(latestTextOf("1002", "1001")));
    }

    @Test
    public void loggedInElsewhereOffersExitWhichClosesTheApp() {
        JMessageStandIn.registerUser("1001", "im1001", "张三");
        JMessageClient.login("1001", "im1001", null);
        HomeActivity home = home("13800000001", "abc123");
        JMessageStandIn.loginFromOtherDevice("1001");
        waitFor("the logout dialog", () -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您的账号在其他设备上登陆") != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_cancel_btn).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void newChatWithAPickedColleagueOpensTheirChat() {
        JMessageStandIn.registerUser("1001", "im1001", "张三");
        JMessageClient.login("1001", "im1001", null);
        HomeActivity home = home("13800000001", "abc123");
        home.findViewById(R.id.menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu2).performClick();
        pickStaff(home, "王人事");
        Intent opened = nextIntent(ChatActivity.class);
        assertEquals("1003", opened.getStringExtra("userName"));
    }

    @Test
    public void newGroupChatWithPickedColleaguesOpensTheGroup() {
        JMessageStandIn.registerUser("1001", "im1001", "张三");
        JMessageStandIn.registerUser("1003", "im1003", "王人事");
        JMessageClient.login("1001", "im1001", null);
        HomeActivity home = home("13800000001", "abc123");
        home.findViewById(R.id.menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu1).performClick();
        ReportPersonReceiveActivity picker = next(ReportPersonReceiveActivity.class);
        waitFor("the staff", () -> find(picker.getWindow().getDecorView(), "姓名:王人事") != null);
        clickRow(picker.getWindow().getDecorView(), "姓名:王人事");
        picker.findViewById(R.id.right).performClick();
        deliverResult(home, picker);

        Intent opened = nextIntent(ChatActivity.class);
        assertFalse(opened.getBooleanExtra("isSingle", true));
        long groupId = opened.getLongExtra("groupId", 0);
        assertEquals("王人事", opened.getStringExtra("title"));
        GroupInfo group = (GroupInfo) Conversation.createGroupConversation(groupId).getTargetInfo();
        assertTrue(group.getGroupMembers().stream().anyMatch(member -> "1003".equals(member.getUserName())));
    }
}

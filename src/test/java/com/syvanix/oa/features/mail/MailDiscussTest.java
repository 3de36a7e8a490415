package com.syvanix.oa.features.mail;

import static com.syvanix.oa.features.mail.MailTestSupport.page;
import static com.syvanix.oa.features.mail.MailTestSupport.row;
import static com.syvanix.oa.features.mail.MailTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.syvanix.oa.R;
import com.syvanix.oa.features.im.activity.ChatActivity;
import com.syvanix.oa.features.main.FragmentMail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import static org.robolectric.Shadows.shadowOf;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.JMessageStandIn;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;

import standin.StandInServer;

/** Job 7: from a mail, an IM group with its people is started, and the mail is shared to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class MailDiscussTest {

    @Test
    public void startsAnImGroupAndSharesToWeChat() {
        JMessageStandIn.registerUser("zhangsan", "zs123456", "张三");
        JMessageStandIn.registerUser("lisi", "ls123456", "李四");
        boolean[] in = new boolean[1];
        JMessageClient.login("zhangsan", "zs123456", new cn.jpush.im.api.BasicCallback() {
            @Override
            public void gotResult(int code, String message) {
                in[0] = code == 0;
            }
        });
        waitUntil("the IM login", () -> in[0]);
        FragmentMail tab = MailTestSupport.loggedInTab();
        MailTestSupport.cacheContacts(StandInServer.start());

        row(page(tab, 0), "季度计划").findViewById(R.id.mail_content).performClick();
        MailDetailActivity detail = MailTestSupport.started(MailDetailActivity.class);
        detail.findViewById(R.id.rightImage).performClick();
        View popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.tv_wechat).performClick();
        detail.findViewById(R.id.rightImage).performClick();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_jim).performClick();

        ChatActivity chat = MailTestSupport.started(ChatActivity.class);
        Intent intent = chat.getIntent();
        assertEquals("季度计划", intent.getStringExtra("textMsg"));
        long groupId = intent.getLongExtra("groupId", 0);
        Conversation group = Conversation.createGroupConversation(groupId);
        GroupInfo info = (GroupInfo) group.getTargetInfo();
        assertTrue(info.getGroupMembers().stream().anyMatch(m -> "lisi".equals(m.getUserName())));
        assertTrue(detail.isFinishing());
    }
}

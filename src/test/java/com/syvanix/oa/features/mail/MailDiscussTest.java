/*
 * Drives one mail from the inbox out to WeChat and into an IM group. The mail tab signs in first,
 * then the IM client logs in, and the contact stores are filled, because the group is built from
 * the mail's people. One inbox row opens the detail screen, and its top-right menu is opened
 * twice. The first time the WeChat entry is chosen, and a proxy in the SDK's place records the
 * request. The second time the IM entry is chosen, which must start a chat screen with the subject
 * and a group id, and close the detail screen.
 */
package com.syvanix.oa.features.mail;

import static com.syvanix.oa.features.mail.MailTestSupport.page;
import static com.syvanix.oa.features.mail.MailTestSupport.row;
import static com.syvanix.oa.features.mail.MailTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syvanix.oa.R;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.features.im.activity.ChatActivity;
import com.syvanix.oa.features.main.FragmentMail;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;

import standin.StandInServer;

/** A mail is shared to WeChat, and an IM group with its people (the user himself aside) is started from it. */
@RunWith(RobolectricTestRunner.class)
public class MailDiscussTest {

    @Test
    public void sharesToWeChatAndStartsAnImGroup() {
        FragmentMail tab = MailTestSupport.loggedInTab();
        // The anonymous callback can only reach an effectively final local, so the result goes
        // into a one-slot array. Any non-zero code leaves it false, and a failed login then ends
        // as a timeout.
        boolean[] in = new boolean[1];
        JMessageClient.login("zhangsan", "zs123456", new cn.jpush.im.api.BasicCallback() {
            @Override
            public void gotResult(int code, String message) {
                in[0] = code == 0;
            }
        });
        waitUntil("the IM login", () -> in[0]);
        MailTestSupport.cacheContacts(StandInServer.start());

        row(page(tab, 0), "季度计划").findViewById(R.id.mail_content).performClick();
        MailDetailActivity detail = MailTestSupport.started(MailDetailActivity.class);

        // to WeChat: the request the WeChat SDK is handed (it needs the WeChat app to go on) holds the subject
        List<Object> sent = new ArrayList<>();
        // The proxy answers every IWXAPI call. For sendReq it records the first argument and
        // yields true, since ArrayList.add always returns true. Every other method yields false
        // without side effects.
        MApplication.wxAPI = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (api, method, args) -> method.getName().equals("sendReq") && sent.add(args[0]));
        detail.findViewById(R.id.rightImage).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_wechat).performClick();
        // This is the first recorded request. If the share never reached sendReq, the list is
        // empty and this get throws.
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals("季度计划", ((WXTextObject) req.message.mediaObject).text);
        // The request must target the chat scene, not the timeline or favourites.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);

        detail.findViewById(R.id.rightImage).performClick();
        // A fresh click reopens the menu, because the previous choice dismissed it.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_jim).performClick();

        Intent chat = MailTestSupport.started(ChatActivity.class).getIntent();
        assertEquals("季度计划", chat.getStringExtra("textMsg"));
        // The group id comes from the chat intent and defaults to 0 when missing. The group's info
        // is read back through the IM client rather than trusted from the intent.
        GroupInfo group = (GroupInfo) Conversation.createGroupConversation(chat.getLongExtra("groupId", 0)).getTargetInfo();
        // The group must hold the other person on the mail, not only the signed-in user.
        assertTrue(group.getGroupMembers().stream().anyMatch(m -> "lisi".equals(m.getUserName())));
        assertTrue(detail.isFinishing());
    }
}

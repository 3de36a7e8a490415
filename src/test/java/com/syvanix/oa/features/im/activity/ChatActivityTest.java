package com.syvanix.oa.features.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.syvanix.oa.R;
import com.syvanix.oa.api.response.H5ModuleResponse;
import com.syvanix.oa.features.im.ImTestBase;
import com.syvanix.oa.features.web.H5ContainerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.JMessageStandIn;
import cn.jpush.im.android.api.model.Message;

/** Issue 5, job 3: text with emoji between two users; links and dates in a text message. */
public class ChatActivityTest extends ImTestBase {

    private static String latestTextOf(String user, String peer) {
        return JMessageStandIn.getAs(user, () -> {
            Message m = JMessageClient.getSingleConversation(peer).getLatestMessage();
            return ((TextContent) m.getContent()).getText();
        });
    }

    @Test
    public void textWithEmojiReachesTheOtherUserAndTheReplyShows() {
        loginAs("10001", "abc123");
        ChatActivity chat = chatWith("lisi", "李四");
        EditText input = chat.findViewById(R.id.editText);
        input.setText("早上好");
        input.setSelection(input.length());
        chat.findViewById(R.id.emotionButton).performClick();
        idle();
        ViewPager pages = chat.findViewById(R.id.fragmentChatVp);
        GridView firstPage = (GridView) pages.getChildAt(0);
        firstPage.performItemClick(null, 0, 0);
        chat.findViewById(R.id.emotionSend).performClick();
        idle();

        assertEquals("早上好\uD83D\uDE00", latestTextOf("lisi", "zhangsan"));
        assertEquals("", input.getText().toString());

        sendAs("lisi", "zhangsan", new TextContent("收到，明天见"));
        shown(chat, "收到，明天见");
    }

    @Test
    public void linkOpensInTheH5ContainerAndDateOffersTheTimeActions() {
        loginAs("10001", "abc123");
        ChatActivity chat = chatWith("lisi", "李四");
        sendAs("lisi", "zhangsan", new TextContent("方案见 http://127.0.0.1/doc 请在2026年3月5日前确认"));
        TextView text = shown(chat, "方案见 http://127.0.0.1/doc 请在2026年3月5日前确认");
        Spanned spanned = (Spanned) text.getText();

        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(text);
        Intent h5 = shadowOf(app).getNextStartedActivity();
        assertEquals(H5ContainerActivity.class.getName(), h5.getComponent().getClassName());
        assertEquals("http://127.0.0.1/doc", ((H5ModuleResponse.Module) h5.getParcelableExtra("H5Module")).getWebUrl());

        URLSpan date = spanned.getSpans(0, spanned.length(), URLSpan.class)[0];
        assertEquals("uworker_time:2026年3月5日", date.getURL());
        date.onClick(text);
        Intent view = shadowOf(app).getNextStartedActivity();
        ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(TimeMatchDialogActivity.class.getName(), target.activityInfo.name);
        TimeMatchDialogActivity actions = Robolectric.buildActivity(TimeMatchDialogActivity.class,
                view.setClassName(app, target.activityInfo.name)).setup().get();
        actions.findViewById(R.id.tv_time_cjrc).performClick();
        Intent schedule = shadowOf(app).getNextStartedActivity();
        assertTrue(((H5ModuleResponse.Module) schedule.getParcelableExtra("H5Module")).getWebUrl()
                .contains("#/mobile/schedule/list?date=2026-03-05&token="));
    }
}

/*
 * Drives ChatActivity under Robolectric as the logged-in user, with a peer account on the test IM
 * service, and checks what reaches each side. Each test logs in, opens a chat with the peer, then
 * either types and sends through the chat's input or injects a message from the peer with sendAs
 * and finds it in the chat's views. Results are read back in several ways: as the peer through
 * JMessageStandIn.getAs, from the next started activity's intent, from dialogs and toasts, or from
 * the test server's stored data. The two meeting tests share the meetingInvitation setup, which
 * uses real sleeps because the click guard runs on the wall clock.
 */
package com.syvanix.oa.features.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ralvelor.base.ui.LoadingDialog;
import com.syvanix.oa.OaTestSupport;
import com.syvanix.oa.R;
import com.syvanix.oa.api.response.H5ModuleResponse;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.features.im.ImTestBase;
import com.syvanix.oa.features.web.H5ContainerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.JMessageStandIn;
import cn.jpush.im.android.api.model.Message;

/** Text with emoji between two users; links and dates in a text message. */
public class ChatActivityTest extends ImTestBase {

    /**
     * Runs as the given user so the conversation lookup sees that user's side. The cast to
     * TextContent means the latest message there must be a text message, or the test fails with a
     * ClassCastException.
     */
    private static String latestTextOf(String user, String peer) {
        return JMessageStandIn.getAs(user, () -> {
            Message m = JMessageClient.getSingleConversation(peer).getLatestMessage();
            return ((TextContent) m.getContent()).getText();
        });
    }

    @Test
    public void textWithEmojiReachesTheOtherUserAndTheReplyShows() {
        // After this login, the chat's own side is the account the peer addresses as zhangsan in
        // sendAs and getSingleConversation below.
        loginAs("10001", "abc123");
        ChatActivity chat = chatWith("lisi", "李四");
        EditText input = chat.findViewById(R.id.editText);
        input.setText("早上好");
        // The cursor is moved to the end so the emoji picked below goes in after the typed text,
        // which the combined string in the assertion depends on.
        input.setSelection(input.length());
        chat.findViewById(R.id.emotionButton).performClick();
        // The emotion panel's pager is filled after the click, so the main looper is drained
        // before its first page is read.
        idle();
        ViewPager pages = chat.findViewById(R.id.fragmentChatVp);
        GridView firstPage = (GridView) pages.getChildAt(0);
        // Picks the first emoji on the first grid page, which is inserted at the cursor.
        firstPage.performItemClick(null, 0, 0);
        chat.findViewById(R.id.emotionSend).performClick();
        // Lets the send complete so the message is stored on the peer's side and the input is
        // cleared before the asserts.
        idle();

        // Read as the peer: the typed text followed by the emoji's two UTF-16 units, so the emoji
        // is sent as part of the text.
        assertEquals("早上好\uD83D\uDE00", latestTextOf("lisi", "zhangsan"));
        // The input is emptied after a send.
        assertEquals("", input.getText().toString());

        sendAs("lisi", "zhangsan", new TextContent("收到，明天见"));
        shown(chat, "收到，明天见");
    }

    @Test
    public void linkOpensInTheH5ContainerAndDateOffersTheTimeActions() {
        loginAs("10001", "abc123");
        ChatActivity chat = chatWith("lisi", "李四");
        // One message holds both a URL and a date, so the chat's text has to carry two kinds of
        // span.
        sendAs("lisi", "zhangsan", new TextContent("方案见 http://127.0.0.1/doc 请在2026年3月5日前确认"));
        TextView text = shown(chat, "方案见 http://127.0.0.1/doc 请在2026年3月5日前确认");
        Spanned spanned = (Spanned) text.getText();

        // The first ClickableSpan is the link. Clicking it starts the H5 container with a module
        // that carries the URL.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(text);
        Intent h5 = shadowOf(app).getNextStartedActivity();
        assertEquals(H5ContainerActivity.class.getName(), h5.getComponent().getClassName());
        assertEquals("http://127.0.0.1/doc", ((H5ModuleResponse.Module) h5.getParcelableExtra("H5Module")).getWebUrl());

        // The date is marked as a URLSpan with a custom scheme, so its click starts an implicit
        // intent rather than one naming a class.
        URLSpan date = spanned.getSpans(0, spanned.length(), URLSpan.class)[0];
        assertEquals("uworker_time:2026年3月5日", date.getURL());
        date.onClick(text);
        Intent view = shadowOf(app).getNextStartedActivity();
        // The intent names no class, so the package manager resolves it. This checks that the
        // custom scheme is routed to TimeMatchDialogActivity.
        ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(TimeMatchDialogActivity.class.getName(), target.activityInfo.name);
        // Robolectric does not launch started activities, so the resolved class is set on the
        // intent and the activity is built by hand.
        TimeMatchDialogActivity actions = Robolectric.buildActivity(TimeMatchDialogActivity.class,
                view.setClassName(app, target.activityInfo.name)).setup().get();
        // The schedule action turns the matched date into year-month-day form in the schedule URL
        // and follows it with the user's token.
        actions.findViewById(R.id.tv_time_cjrc).performClick();
        Intent schedule = shadowOf(app).getNextStartedActivity();
        assertTrue(((H5ModuleResponse.Module) schedule.getParcelableExtra("H5Module")).getWebUrl()
                .contains("#/mobile/schedule/list?date=2026-03-05&token="));
    }

    /**
     * Types the text and sends it with the same button the emoji test uses, then drains the looper
     * so the send's result is applied.
     */
    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.editText)).setText(text);
        chat.findViewById(R.id.emotionSend).performClick();
        idle();
    }

    private static void retract(ChatActivity chat, String text) {
        // A long-press opens the message's item menu. The retract entry is clicked at the index of
        // its label, not at a fixed position.
        shown(chat, text).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(Arrays.asList(shadowOf(menu).getItems()).indexOf("撤回"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the result, then the list's next frame
    }

    /** A sent message is retracted for both sides; after three minutes the code's message shows. */
    @Test
    public void retractWithinTheLimitAndTooLate() {
        loginAs("10001", "abc123");
        ChatActivity chat = chatWith("lisi", "李四");
        send(chat, "说错了");
        retract(chat, "说错了");
        // Read as the peer: after the retraction their latest message is a prompt, so the text was
        // replaced on their side too.
        assertEquals(ContentType.prompt, JMessageStandIn.getAs("lisi",
                () -> JMessageClient.getSingleConversation("zhangsan").getLatestMessage().getContentType()));
        ChatActivity again = chatWith("lisi", "李四"); // the chat as shown anew (its live list: see the report)
        shown(again, "你撤回了一条消息");
        // find over the whole decor view returns null only if no view still shows the retracted
        // text.
        assertEquals(null, find(again.getWindow().getDecorView(), "说错了"));

        send(chat, "旧消息");
        // Four minutes on the shadow clock put the message past the three-minute limit, so this
        // retract is refused.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(4));
        retract(chat, "旧消息");
        assertEquals("发送时间过长，不能撤回", toast());
        // The refused message stays in the list.
        shown(chat, "旧消息");
    }

    /** A message that failed (IM session lost) is sent again from its resend mark. */
    @Test
    public void failedMessageIsResent() {
        loginAs("10001", "abc123");
        ChatActivity chat = chatWith("lisi", "李四");
        // Only the IM session ends; the OA login stays. The next send therefore fails and its row
        // gets the resend mark.
        JMessageClient.logout();
        send(chat, "到了吗");
        // The resend mark is in an ancestor of the text view, so the loop climbs the parents until
        // one holds im_resend. It ends in an exception if no ancestor does.
        View row = (View) shown(chat, "到了吗").getParent();
        while (row.findViewById(R.id.im_resend) == null) {
            row = (View) row.getParent();
        }
        View resend = row.findViewById(R.id.im_resend);
        assertTrue(resend.isShown());

        // Logs IM back in with the IM account stored in the user info, so the resend can succeed.
        JMessageClient.login(DataManager.getUserInfo().getThirdA(), DataManager.getUserInfo().getThirdP(), null);
        resend.performClick();
        // Resending asks for confirmation, and the latest dialog's commit button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        idle();
        assertEquals("到了吗", latestTextOf("lisi", "zhangsan"));
        // The mark is hidden once the message has gone through.
        assertTrue(!resend.isShown());
    }

    /** A process card in the chat opens the process page with the user's token. */
    @Test
    public void processCardOpensTheProcessPage() {
        loginAs("10001", "abc123");
        ChatActivity chat = chatWith("lisi", "李四");
        // A bpm card: the title is HTML table markup, and approve_url lies under
        // JMessageManager.BASE_URL.
        Map<String, String> card = new HashMap<>();
        card.put("msg_type", "bpm");
        card.put("title", "<table><tr><td>请假人</td><td>李四</td></tr></table>");
        card.put("approve_url", JMessageManager.BASE_URL + "bpm/client/#/approve?id=9");
        CustomContent content = new CustomContent();
        content.setAllValues(card);
        sendAs("lisi", "zhangsan", content);
        idle();

        // The card is the only one in the chat, so findViewById on the activity reaches its
        // process block.
        chat.findViewById(R.id.im_process_block).performClick();
        Intent h5 = shadowOf(app).getNextStartedActivity();
        assertEquals(H5ContainerActivity.class.getName(), h5.getComponent().getClassName());
        // The approve URL already has a query, so the token is added with '&token=' followed by
        // the current token.
        assertEquals(JMessageManager.BASE_URL + "bpm/client/#/approve?id=9&token=" + DataManager.getToken(),
                ((H5ModuleResponse.Module) h5.getParcelableExtra("H5Module")).getWebUrl());
    }

    /** Lisi's invitation card to meeting 880003, tapped in the chat with him: the invitation dialog, ready to answer. */
    private Dialog meetingInvitation() throws InterruptedException {
        loginAs("10001", "abc123");
        ChatActivity chat = chatWith("lisi", "李四");
        CustomContent card = new CustomContent();
        // msg_type selects the meeting layout. The accept tests then read the third record of the
        // server's meetings array.
        card.setStringExtra("msg_type", "meeting_attendance");
        card.setStringExtra("host", "王五");
        card.setStringExtra("roomid", "880003");
        card.setStringExtra("theme", "季度总结");
        card.setStringExtra("time", "2026-02-01 10:00");
        sendAs("lisi", "zhangsan", card);
        idle();

        Thread.sleep(1000); // the card's and the button's double-tap guard (ClickUtils, on the wall clock)
        chat.findViewById(R.id.im_attend_block).performClick();
        // The dialog appears asynchronously, so the wait polls until one exists and is showing.
        OaTestSupport.waitUntil("the invitation", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        Thread.sleep(600);
        return ShadowDialog.getLatestDialog();
    }

    /** A meeting invitation card in a chat shows the meeting and accepts it. */
    @Test
    public void meetingInvitationCardAcceptsTheMeeting() throws InterruptedException {
        meetingInvitation().findViewById(R.id.btn_meet_accept).performClick();
        OaTestSupport.waitUntil("the answer", () -> "您已成功接受预约会议".equals(ShadowToast.getTextOfLatestToast()));
        // The accept is recorded on the server: the third meeting record's accepted list now holds
        // the login id used above.
        assertTrue(server.data("im").getAsJsonArray("meetings").get(2).getAsJsonObject()
                .getAsJsonArray("accepted").toString().contains("10001"));
    }

    /** Accepting a meeting invitation whose request fails closes the loading dialog and says so. */
    @Test
    public void failedAcceptClosesTheLoading() throws InterruptedException {
        Dialog invitation = meetingInvitation();
        // the meeting's record loses its accepted list: the accept answers HTTP 500
        server.data("im").getAsJsonArray("meetings").get(2).getAsJsonObject().remove("accepted");
        // Accept is pressed only after the record is changed, so the request fails on the server.
        invitation.findViewById(R.id.btn_meet_accept).performClick();
        // Read right after the click, before the request finishes, so the latest dialog is the
        // loading dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        OaTestSupport.waitUntil("the failure", () -> "服务器开小差了，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the loading dialog has to be dismissed as well as the toast shown.
        assertFalse(loading.isShowing());
    }
}

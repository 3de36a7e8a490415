/*
 * Tests ShareFriendListActivity under Robolectric, building on ImTestBase for loginAs, sendAs,
 * shown, chatWith, idle, toast and the app and server fields. In most tests the peer sends a
 * message before the screen is built from an ACTION_SEND intent. pick then clicks the chat row by
 * its title, and the send button of the dialog that opens finishes the share. The result is read
 * back as the receiving user through JMessageStandIn.getAs, from that user's conversation with
 * "zhangsan". Other tests cover forwards, colleague cards, links, images, group chats, a second
 * share arriving at the open screen, a failed share and leaving while a link still loads.
 */
package com.syvanix.oa.features.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.syvanix.oa.OaTestSupport;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.StaffBean;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.im.ImTestBase;
import com.syvanix.oa.features.im.activity.ChatActivity;
import com.syvanix.oa.features.main.MainTabs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.JMessageStandIn;

/** Text shared from another app, and a message forwarded from a chat, to a colleague's chat. */
public class ShareFriendListActivityTest extends ImTestBase {

    /**
     * Runs inside JMessageStandIn.getAs so the conversation belongs to user. The latest content is
     * cast to TextContent, so it only suits chats whose last message is text.
     */
    private static String latestTextOf(String user, String peer) {
        return JMessageStandIn.getAs(user, () -> ((TextContent) JMessageClient.getSingleConversation(peer)
                .getLatestMessage().getContent()).getText());
    }

    /** Text shared from another app to this screen. */
    private Intent shareText(String text) {
        // setClass aims the ACTION_SEND intent straight at this screen; text/plain with EXTRA_TEXT
        // is the plain-text share.
        return new Intent(Intent.ACTION_SEND).setClass(app, ShareFriendListActivity.class)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }

    private static void pick(ShareFriendListActivity activity, String title) {
        // shown gives the view holding the title, which can sit deep inside the row.
        View row = shown(activity, title);
        // Climbing until the parent is the RecyclerView reaches the row's root view, which carries
        // the click. With no RecyclerView above it, the climb ends at a parent that is not a View
        // and the cast throws.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /**
     * The screen Android shows for this intent back to the open profile: with CLEAR_TOP, the open one itself where the
     * manifest keeps a screen on top (single-top), else a new one made from the intent.
     */
    private static UserInfoActivity shownFor(Intent back, UserInfoActivity open) throws Exception {
        // The launch mode comes from the manifest entry of the intent's component.
        int mode = OaTestSupport.app().getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode;
        // The open profile is reused only with CLEAR_TOP and a launch mode other than
        // LAUNCH_MULTIPLE; a standard launch mode, for example, gives a new UserInfoActivity built
        // from the intent.
        return (back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && mode != ActivityInfo.LAUNCH_MULTIPLE
                ? open : Robolectric.buildActivity(UserInfoActivity.class, back).setup().get();
    }

    @Test
    public void sharedTextReachesTheChosenChat() {
        loginAs("10001", "abc123");
        sendAs("lisi", "zhangsan", new TextContent("在吗"));
        Intent share = shareText("周报已发到邮箱");
        ShareFriendListActivity activity = Robolectric.buildActivity(ShareFriendListActivity.class, share).setup().get();
        pick(activity, "李四");
        // im_share_to_send is the send button of the dialog that picking a chat opens for a text
        // share.
        ShadowDialog.getLatestDialog().findViewById(R.id.im_share_to_send).performClick();
        // idle lets the send finish before the peer's side is read.
        idle();

        assertEquals("周报已发到邮箱", latestTextOf("lisi", "zhangsan"));
    }

    @Test
    public void messageForwardedFromAChatReachesTheChosenChat() {
        loginAs("10001", "abc123");
        // wangwu's message gives this account a chat with wangwu, which later becomes the forward
        // target.
        sendAs("wangwu", "zhangsan", new TextContent("你好"));
        ChatActivity chat = chatWith("lisi", "李四");
        sendAs("lisi", "zhangsan", new TextContent("通知：周五团建"));
        shown(chat, "通知：周五团建").performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The long-press menu is an AlertDialog, and its "转发" item is clicked by its index among
        // the items.
        shadowOf(menu).clickOnItem(Arrays.asList(shadowOf(menu).getItems()).indexOf("转发"));

        // The forward starts ShareFriendListActivity by intent, and the test builds the screen
        // from that intent.
        ShareFriendListActivity list = Robolectric.buildActivity(ShareFriendListActivity.class,
                OaTestSupport.nextIntent(ShareFriendListActivity.class.getName())).setup().get();
        pick(list, "王五");
        // The forward dialog's send button is btn_send, not the text-share dialog's
        // im_share_to_send.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send).performClick();
        idle();

        assertEquals("通知：周五团建", latestTextOf("wangwu", "zhangsan"));
    }

    /** A colleague's card from their profile to a chat, opened there. */
    @Test
    public void colleaguesCardSentToAChatOpensTheirProfile() throws Exception {
        MainTabs.server();
        MainTabs.login();
        // This test logs in through MainTabs instead of loginAs, and the staff list lands in
        // DataManager afterwards, so it is polled for.
        OaTestSupport.waitUntil("the staff list", () -> DataManager.staffBeanList != null);
        sendAs("lisi", "zhangsan", new TextContent("在吗"));
        // Employee 10003 is the one later shown as "王五(10003)"; get() throws if the list lacks
        // that employee.
        StaffBean wangwu = DataManager.staffBeanList.stream().filter(s -> "10003".equals(s.getEmployeeNo())).findFirst().get();
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(app, UserInfoActivity.class).putExtra("info", wangwu)).setup().get();
        // The right button opens a menu dialog whose tv_share_colleague entry starts the share
        // list.
        profile.findViewById(R.id.rightBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_colleague).performClick();
        pick(next(ShareFriendListActivity.class), "李四");
        Dialog card = ShadowDialog.getLatestDialog();
        ((EditText) card.findViewById(R.id.edit_message)).setText("王五负责测试");
        // tv_right sends the card together with the text typed into edit_message, then starts
        // UserInfoActivity again.
        card.findViewById(R.id.tv_right).performClick();
        // shownFor decides whether that intent lands on the open profile or on a new one.
        UserInfoActivity back = shownFor(OaTestSupport.nextIntent(UserInfoActivity.class.getName()), profile);
        assertFalse(back.isFinishing()); // back to the profile once shared, showing the colleague
        shown(back, "王五");

        assertEquals("王五负责测试", latestTextOf("lisi", "zhangsan"));
        // getMessagesFromNewest(1, 1) skips the newest message, the typed text, and returns the
        // card sent with it.
        String cardJson = JMessageStandIn.getAs("lisi", () -> JMessageClient.getSingleConversation("zhangsan")
                .getMessagesFromNewest(1, 1).get(0).getContent().toJson());
        assertTrue(cardJson.contains("businessCard") && cardJson.contains("王五"));
        ChatActivity chat = chatWith("lisi", "李四");
        // Tapping the card's "王五(10003)" text opens the profile, and the intent carries that staff
        // bean.
        MainTabs.tap(chat.getWindow().getDecorView(), "王五(10003)");
        Intent open = OaTestSupport.nextIntent(UserInfoActivity.class.getName());
        assertEquals("10003", ((StaffBean) open.getSerializableExtra("info")).getEmployeeNo());
    }

    /** A shared link goes out as an app-share card with the title fetched from the page. */
    @Test
    public void sharedLinkCarriesThePagesTitle() {
        loginAs("10001", "abc123");
        // The route serves a page titled 季度报告, and the test expects that title on the sent card.
        server.route("GET", "/news/report", r -> new StandInServer.Response(200, "text/html; charset=utf-8",
                "<html><head><title>季度报告</title></head><body><img src=\"/files/avatar/10001.png\"></body></html>"
                        .getBytes(StandardCharsets.UTF_8)));
        sendAs("lisi", "zhangsan", new TextContent("在吗"));
        Intent share = shareText("看看这个 " + server.url() + "news/report");
        ShareFriendListActivity activity = Robolectric.buildActivity(ShareFriendListActivity.class, share).setup().get();
        pick(activity, "李四");
        // The dialog is polled for here, unlike in the plain text share, where it is read right
        // after pick.
        OaTestSupport.waitUntil("the link dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.im_share_to_send).performClick();
        idle();

        String json = JMessageStandIn.getAs("lisi", () -> JMessageClient.getSingleConversation("zhangsan")
                .getLatestMessage().getContent().toJson());
        // Removing backslashes undoes the JSON escaping of slashes, so the plain URL can be found;
        // the JSON doubles as the message if the assertion fails.
        assertTrue(json, json.contains("appShare") && json.contains("季度报告")
                && json.replace("\\", "").contains(server.url() + "news/report"));
    }

    /** An image shared from another app reaches the chosen chat. */
    @Test
    public void sharedImageReachesTheChosenChat() throws IOException {
        loginAs("10001", "abc123");
        // A real 40 by 30 PNG is written to external storage so the shared stream points at an
        // image that can be read.
        File png = new File(Environment.getExternalStorageDirectory(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        sendAs("lisi", "zhangsan", new TextContent("在吗"));
        // EXTRA_STREAM with an image type makes this an image share rather than a text one.
        Intent share = new Intent(Intent.ACTION_SEND).setClass(app, ShareFriendListActivity.class)
                .setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(png));
        ShareFriendListActivity activity = Robolectric.buildActivity(ShareFriendListActivity.class, share).setup().get();
        pick(activity, "李四");
        OaTestSupport.waitUntil("the image dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.im_share_to_send) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.im_share_to_send).performClick();
        // Passes once lisi's latest message from zhangsan has image content.
        OaTestSupport.waitUntil("the image sent", () -> ContentType.image == JMessageStandIn.getAs("lisi",
                () -> JMessageClient.getSingleConversation("zhangsan").getLatestMessage().getContentType()));
    }
    /** Text shared to several colleagues picked in CreateNewChatActivity goes to a new group chat. */
    @Test
    public void sharedTextToSeveralColleaguesReachesANewGroupChat() throws InterruptedException {
        MainTabs.server();
        MainTabs.login();
        shareThroughNewChat("下午三点开会", "李四", "王五");

        // Read as wangwu, one of the two picked colleagues: some group conversation must have the
        // shared text as its latest message.
        OaTestSupport.waitUntil("the group chat", () -> JMessageStandIn.getAs("wangwu", () ->
                JMessageClient.getConversationList().stream().anyMatch(c -> c.getLatestMessage() != null
                        && c.getLatestMessage().getContent() instanceof TextContent
                        && "下午三点开会".equals(((TextContent) c.getLatestMessage().getContent()).getText())
                        && c.getType() == cn.jpush.im.android.api.enums.ConversationType.group)));
    }

    /** A link shared with words after it, to one colleague picked in CreateNewChatActivity, goes out as the link alone. */
    @Test
    public void sharedLinkWithWordsAfterItToOneColleague() throws InterruptedException {
        MainTabs.server();
        MainTabs.login();
        server.route("GET", "/news/report", r -> new StandInServer.Response(200, "text/html; charset=utf-8",
                "<html><head><title>季度报告</title></head><body></body></html>".getBytes(StandardCharsets.UTF_8)));
        // The words after the URL must not reach the card; only the link and the fetched title are
        // sent.
        shareThroughNewChat("看看这个 " + server.url() + "news/report 来自浏览器", "李四");
        idle();

        String json = JMessageStandIn.getAs("lisi", () -> JMessageClient.getSingleConversation("zhangsan")
                .getLatestMessage().getContent().toJson());
        assertTrue(json, json.contains("appShare") && json.contains("季度报告") && !json.contains("来自浏览器"));
    }

    /** A second share reaching the open screen (single-task) lists each chat once and is the one sent. */
    @Test
    public void secondShareToTheOpenScreenIsListedOnceAndSent() {
        loginAs("10001", "abc123");
        sendAs("lisi", "zhangsan", new TextContent("在吗"));
        ActivityController<ShareFriendListActivity> screen =
                Robolectric.buildActivity(ShareFriendListActivity.class, shareText("周报已发到邮箱")).setup();
        idle();
        // newIntent delivers the second share to the same screen instead of building a new one.
        screen.newIntent(shareText("下午三点开会"));
        idle();
        // The chat list holds one row, lisi's, so the second intent added no duplicate.
        assertEquals(1, ((RecyclerView) screen.get().findViewById(R.id.recyclerView_chat_list)).getAdapter().getItemCount());

        pick(screen.get(), "李四");
        ShadowDialog.getLatestDialog().findViewById(R.id.im_share_to_send).performClick();
        idle();
        assertEquals("下午三点开会", latestTextOf("lisi", "zhangsan"));
    }

    /** After a share with a comment fails, the next share without one, to another chat, sends no comment and succeeds. */
    @Test
    public void commentOfAFailedShareIsNotSentWithTheNextShare() {
        loginAs("10001", "abc123");
        sendAs("lisi", "zhangsan", new TextContent("在吗"));
        // As lisi, a group is created, zhangsan is added and then removed, so "项目组" can be picked
        // but a send to it is refused.
        JMessageStandIn.actAs("lisi", () -> JMessageClient.createGroup("项目组", "", new CreateGroupCallback() {
            @Override
            public void gotResult(int status, String desc, long groupId) {
                JMessageStandIn.actAs("lisi", () -> {
                    JMessageClient.addGroupMembers(groupId, Collections.singletonList("zhangsan"), null);
                    JMessageClient.removeGroupMembers(groupId, Collections.singletonList("zhangsan"), null);
                });
            }
        }));
        // idle lets the create and membership callbacks run before the share screen is built.
        idle();
        ShareFriendListActivity activity = Robolectric.buildActivity(ShareFriendListActivity.class, shareText("周报已发到邮箱")).setup().get();
        pick(activity, "项目组");
        Dialog share = ShadowDialog.getLatestDialog();
        ((EditText) share.findViewById(R.id.im_share_to_edit)).setText("请查收");
        share.findViewById(R.id.im_share_to_send).performClick();
        // no longer in the group: the shared text is refused, so the comment is never sent
        pick(activity, "李四");
        ShadowDialog.getLatestDialog().findViewById(R.id.im_share_to_send).performClick();

        // The toast "分享成功" comes from the second share, and lisi's latest message is the shared
        // text without the earlier comment "请查收".
        assertEquals("分享成功", toast());
        assertEquals("周报已发到邮箱", latestTextOf("lisi", "zhangsan"));
    }

    /** Leaving while a shared link's page still loads opens no share dialog afterwards. */
    @Test
    public void leavingWhileTheLinkLoadsShowsNoDialog() throws InterruptedException {
        loginAs("10001", "abc123");
        CountDownLatch left = new CountDownLatch(1);
        // The route blocks on the latch for up to 5 s, which keeps the page fetch open while the
        // screen is destroyed.
        server.route("GET", "/news/report", r -> {
            left.await(5, TimeUnit.SECONDS);
            return new StandInServer.Response(200, "text/html; charset=utf-8",
                    "<html><head><title>季度报告</title></head><body></body></html>".getBytes(StandardCharsets.UTF_8));
        });
        sendAs("lisi", "zhangsan", new TextContent("在吗"));
        ActivityController<ShareFriendListActivity> screen = Robolectric.buildActivity(ShareFriendListActivity.class,
                shareText("看看这个 " + server.url() + "news/report")).setup();
        pick(screen.get(), "李四");
        // The screen is destroyed while the page fetch is still waiting on the latch.
        screen.pause().stop().destroy();
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add); // what would end the app: a dialog for the destroyed screen
        try {
            // Releasing the latch lets the page's answer arrive after the destroy.
            left.countDown();
            for (int i = 0; i < 30 && crashes.isEmpty() && ShadowDialog.getLatestDialog() == null; i++) { // the page's answer, given 3 s
                Thread.sleep(100);
                idle();
            }
        } finally {
            // The handler is reset in finally, so later tests get RxJava's default error handling
            // even if this one fails.
            RxJavaPlugins.setErrorHandler(null);
        }

        assertEquals(Collections.emptyList(), crashes);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** A text file shared as text/plain (a stream, no text) is refused on picking a chat. */
    @Test
    public void sharedTextFileWithoutTextIsRefused() {
        loginAs("10001", "abc123");
        sendAs("lisi", "zhangsan", new TextContent("在吗"));
        // A text/plain share with only EXTRA_STREAM and no EXTRA_TEXT; note.txt is never written.
        Intent share = new Intent(Intent.ACTION_SEND).setClass(app, ShareFriendListActivity.class).setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "note.txt")));
        ShareFriendListActivity activity = Robolectric.buildActivity(ShareFriendListActivity.class, share).setup().get();
        pick(activity, "李四");

        assertEquals("不支持分享", toast());
    }

    /** Text shared from another app through 发起聊天: the colleagues are picked in CreateNewChatActivity and the share dialog sends it. */
    private void shareThroughNewChat(String text, String... names) throws InterruptedException {
        // Waits until the local staff table holds three rows before the picker is opened.
        OaTestSupport.waitUntil("the staff saved", () -> com.syvanix.oa.utils.DaoHelper.getSession().getStaffBeanDao().count() == 3);
        Intent share = shareText(text);
        // tv_create_chat on the share screen starts CreateNewChatActivity.
        Robolectric.buildActivity(ShareFriendListActivity.class, share).setup().get()
                .findViewById(R.id.tv_create_chat).performClick();
        CreateNewChatActivity pick = next(CreateNewChatActivity.class);
        // Waiting for the last name is enough, since all names come from the same list load.
        OaTestSupport.waitUntil("the staff list", () -> find(pick.getWindow().getDecorView(), names[names.length - 1]) != null);
        for (String name : names) {
            View row = shown(pick, name);
            // Climbs to the nearest ancestor with a click listener, which is the view that toggles
            // the colleague.
            while (!row.hasOnClickListeners()) {
                row = (View) row.getParent();
            }
            row.performClick();
        }
        Thread.sleep(1000);
        // The picker's right button confirms the picked colleagues, and the share dialog then
        // opens.
        pick.findViewById(R.id.rightBtn).performClick();
        OaTestSupport.waitUntil("the share dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.im_share_to_send) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.im_share_to_send).performClick();
    }
}

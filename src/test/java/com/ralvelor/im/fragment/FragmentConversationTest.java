/*
 * Logs in through the home screen as IM user 1001 and plays the other side with JMessageStandIn,
 * whose actAs and getAs run calls as another IM user. Each test therefore checks both what 1001's
 * screens show and what reached the peer. Chats open from the conversations tab or from its menu.
 * The tests build ChatActivity from the started intent, follow its camera and location screens,
 * and return their results through deliverResult. Waits test a condition rather than a time,
 * because the IM traffic answers asynchronously.
 */
package com.ralvelor.im.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.cjt2325.cameralibrary.JCameraView;
import com.ralvelor.im.activity.CameraActivity;
import com.ralvelor.im.activity.ChatActivity;
import com.ralvelor.im.activity.FullImageActivity;
import com.ralvelor.im.activity.LocationDetailActivity;
import com.ralvelor.im.activity.SendLocationActivity;
import com.ralvelor.oa.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.LocationContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.JMessageStandIn;
import ralvelor.com.unicdesign.SignTestBase;
import ralvelor.com.unicdesign.activity.HomeActivity;
import ralvelor.com.unicdesign.activity.LoginActivity;
import ralvelor.com.unicdesign.activity.ReportPersonReceiveActivity;

/** The conversations tab and the chat opened from it, between two users (the IM login is the app's). */
public class FragmentConversationTest extends SignTestBase {

    /**
     * Reads as the given user, so the chat looked up is that user's own view of the conversation
     * with peer; it assumes the newest message there is text.
     */
    private static String latestTextOf(String user, String peer) {
        return JMessageStandIn.getAs(user, () -> ((TextContent) JMessageClient.getSingleConversation(peer)
                .getLatestMessage().getContent()).getText());
    }

    @Test
    public void receivedMessageShowsAndTheReplyReachesTheSender() {
        HomeActivity home = home("13800000001", "abc123");
        // Sent as 1002 to 1001, so it reaches the logged-in user like any incoming message.
        JMessageStandIn.actAs("1002", () -> JMessageClient.sendMessage(
                Conversation.createSingleConversation("1001", null).createSendMessage(new TextContent("下午三点开会"))));
        waitFor("the conversation", () -> find(home.getWindow().getDecorView(), "下午三点开会") != null);
        View row = rowOf(home, "李经理");
        // A first message from a new peer must make exactly one row in the list.
        assertEquals("one row for the new conversation", 1, ((RecyclerView) row.getParent()).getAdapter().getItemCount());
        assertEquals("1", ((TextView) row.findViewById(R.id.unReadCount)).getText().toString());

        row.findViewById(R.id.content).performClick();
        Intent opened = nextIntent(ChatActivity.class);
        assertEquals("1002", opened.getStringExtra("userName"));
        // Robolectric does not start the intent itself, so the chat is built from it and set up
        // here.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, opened).setup().get();
        ((EditText) chat.findViewById(R.id.im_sign_input)).setText("收到");
        chat.findViewById(R.id.im_sign_send).performClick();
        // Checked from 1002's side: the reply must be the newest text in 1002's chat with 1001.
        waitFor("the reply", () -> "收到".equals(latestTextOf("1002", "1001")));
    }

    /** 张三 (IM user 1001) at the home screen, logged in on another device: the logout dialog showing this text. */
    private HomeActivity loggedInElsewhere(String dialogText) {
        HomeActivity home = home("13800000001", "abc123");
        // A second login of 1001 elsewhere ends this device's session and brings up the dialog.
        JMessageStandIn.loginFromOtherDevice("1001");
        // Also waits for the given text inside the dialog, so each caller waits for the label it
        // is about to press.
        waitFor("the logout dialog", () -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), dialogText) != null);
        return home;
    }

    @Test
    public void loggedInElsewhereOffersExitWhichClosesTheApp() {
        HomeActivity home = loggedInElsewhere("您的账号在其他设备上登陆");
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_cancel_btn).performClick();
        assertTrue(home.isFinishing());
    }

    /** The logout dialog's re-login (with the IM password the app uses) keeps the user in; a changed password leads to login. */
    @Test
    public void loggedInElsewhereLogsInAgainAndAChangedPasswordLeadsToLogin() {
        HomeActivity home = loggedInElsewhere("重新登录");
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        waitFor("logged in again", () -> JMessageClient.getMyInfo() != null && "1001".equals(JMessageClient.getMyInfo().getUserName()));
        assertFalse(home.isFinishing());

        // With 1001's password changed, the password the app uses no longer matches, and the app
        // must then open LoginActivity.
        JMessageStandIn.changePassword("1001", "new-password");
        nextIntent(LoginActivity.class);
    }

    @Test
    public void newChatWithAPickedColleagueOpensTheirChat() {
        HomeActivity home = home("13800000001", "abc123");
        home.findViewById(R.id.menu).performClick();
        // menu2 in the menu dialog starts a single chat with one picked colleague; menu1 starts a
        // group chat.
        ShadowDialog.getLatestDialog().findViewById(R.id.menu2).performClick();
        pickStaff(home, "王人事");
        Intent opened = nextIntent(ChatActivity.class);
        assertEquals("1003", opened.getStringExtra("userName"));
    }

    /** 张三 (1001) logged in, in a new chat with 王人事 (1003) opened from the conversations menu. */
    private ChatActivity chatWithColleague() {
        HomeActivity home = home("13800000001", "abc123");
        home.findViewById(R.id.menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu2).performClick();
        pickStaff(home, "王人事");
        ChatActivity chat = next(ChatActivity.class);
        // Opens the extra panel so the camera and location buttons can be reached.
        chat.findViewById(R.id.im_sign_more).performClick();
        return chat;
    }

    /** Taps the newest message of the chat. */
    private static void tapLatest(ChatActivity chat, int viewId) {
        RecyclerView list = chat.findViewById(R.id.im_sign_messages);
        // Measured and laid out at 720 by 1200 by hand, since nothing lays the list out here;
        // without this there is no view holder for the last position.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        // The last adapter position is the newest message; viewId chooses which part of its row is
        // tapped.
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.findViewById(viewId).performClick();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the chat and the full view decode the picture file
    public void photoTakenInTheChatReachesTheColleagueAndOpensFullSize() throws Exception {
        ChatActivity chat = chatWithColleague();
        // Only the 40 px width of this picture is checked at the end.
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        chat.findViewById(R.id.im_sign_camera).performClick();
        CameraActivity camera = next(CameraActivity.class);
        ((JCameraView) camera.findViewById(R.id.jcameraview)).capture(photo.getPath());
        deliverResult(chat, camera);

        // Checked on 1003's side: the newest message must be an image whose local thumbnail file
        // exists.
        waitFor("the photo at 王人事", () -> JMessageStandIn.getAs("1003", () -> {
            Conversation conv = JMessageClient.getSingleConversation("1001");
            return conv != null && conv.getLatestMessage().getContent() instanceof ImageContent
                    && new File(((ImageContent) conv.getLatestMessage().getContent()).getLocalThumbnailPath()).isFile();
        }));
        // 1001 sent the photo, so it sits in the right-hand image view of its row.
        tapLatest(chat, R.id.im_sign_right_image);
        FullImageActivity full = next(FullImageActivity.class);
        assertEquals(40, ((BitmapDrawable) ((ImageView) full.findViewById(R.id.image)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void placePickedNearbyReachesTheColleagueAndOpensOnTheMap() throws Exception {
        locateAt(22.5401, 113.9502);
        ChatActivity chat = chatWithColleague();
        chat.findViewById(R.id.im_sign_location).performClick();
        SendLocationActivity send = next(SendLocationActivity.class);
        // Also waits until no thread named PoiSearch is alive, so the nearby search has finished
        // before a row is tapped.
        waitFor("the places near by", () -> find(send.getWindow().getDecorView(), "科技园大厦") != null
                && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "PoiSearch".equals(t.getName())));
        assertNotNull("the device's own address first", find(send.getWindow().getDecorView(), "科技园路1号"));
        clickRow(send.getWindow().getDecorView(), "科技园大厦");
        send.findViewById(R.id.send).performClick();
        deliverResult(chat, send);

        waitFor("the place at 王人事", () -> JMessageStandIn.getAs("1003", () -> {
            Conversation conv = JMessageClient.getSingleConversation("1001");
            return conv != null && conv.getLatestMessage().getContent() instanceof LocationContent
                    && "科技园大厦".equals(((LocationContent) conv.getLatestMessage().getContent()).getAddress());
        }));
        // The location message shows in the right-hand text view of the sender's row.
        tapLatest(chat, R.id.im_sign_right_text);
        LocationDetailActivity detail = next(LocationDetailActivity.class);
        // The map's overlays field is read by reflection to reach the marker.
        Field overlays = BaiduMap.class.getDeclaredField("overlays");
        overlays.setAccessible(true);
        List<?> onMap = (List<?>) overlays.get(((MapView) detail.findViewById(R.id.mapView)).getMap());
        // The marker is at 22.54, not the device's 22.5401, so it marks the picked place rather
        // than the device.
        assertEquals(22.54, ((Marker) onMap.get(0)).getPosition().latitude, 1e-9);
    }

    /** Send tapped before the device's place and the places near it have come: nothing is sent and the screen stays. */
    @Test
    public void sendBeforeThePlacesComeSendsNothing() {
        locateAt(22.5401, 113.9502);
        ChatActivity chat = chatWithColleague();
        chat.findViewById(R.id.im_sign_location).performClick();
        // Built from the intent and resumed, then send is pressed at once, with no wait for the
        // places.
        SendLocationActivity send = Robolectric.buildActivity(SendLocationActivity.class, nextIntent(SendLocationActivity.class)).create().start().resume().get();
        send.findViewById(R.id.send).performClick();
        // A screen that is not finishing has handed nothing back to the chat.
        assertFalse(send.isFinishing());
    }

    @Test
    public void newGroupChatWithPickedColleaguesOpensTheGroup() {
        HomeActivity home = home("13800000001", "abc123");
        home.findViewById(R.id.menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu1).performClick();
        ReportPersonReceiveActivity picker = next(ReportPersonReceiveActivity.class);
        waitFor("the staff", () -> find(picker.getWindow().getDecorView(), "姓名:王人事") != null);
        clickRow(picker.getWindow().getDecorView(), "姓名:王人事");
        // right confirms the picked staff, and the picker's result then goes back to the home
        // screen.
        picker.findViewById(R.id.right).performClick();
        deliverResult(home, picker);

        Intent opened = nextIntent(ChatActivity.class);
        // The default here is true, so only an explicit false passes.
        assertFalse(opened.getBooleanExtra("isSingle", true));
        long groupId = opened.getLongExtra("groupId", 0);
        assertEquals("王人事", opened.getStringExtra("title"));
        GroupInfo group = (GroupInfo) Conversation.createGroupConversation(groupId).getTargetInfo();
        // The new group must list 1003 among its members.
        assertTrue(group.getGroupMembers().stream().anyMatch(member -> "1003".equals(member.getUserName())));
    }

    /** The swipe row (its root) that shows the text. */
    private static View rowOf(HomeActivity home, String text) {
        View v = find(home.getWindow().getDecorView(), text);
        // Climbs from the text's view to the swipeMenu root, so the text must lie inside a swipe
        // row.
        while (v.getId() != R.id.swipeMenu) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static String menu1Of(HomeActivity home, String title) {
        // This label flips between the mark-read and mark-unread texts as the row's state changes.
        return ((TextView) rowOf(home, title).findViewById(R.id.menu1)).getText().toString();
    }

    @Test
    public void rowMenuMarksReadAndUnreadThenDeletes() {
        HomeActivity home = home("13800000001", "abc123");
        JMessageStandIn.actAs("1002", () -> JMessageClient.sendMessage(
                Conversation.createSingleConversation("1001", null).createSendMessage(new TextContent("下午三点开会"))));
        waitFor("the unread row", () -> find(home.getWindow().getDecorView(), "下午三点开会") != null);
        assertEquals("标记已读", menu1Of(home, "李经理"));

        rowOf(home, "李经理").findViewById(R.id.menu1).performClick();
        waitFor("the row read", () -> "标记未读".equals(menu1Of(home, "李经理")));
        // Marking read sets the unread count to 0; marking unread again sets it back to 1.
        assertEquals(0, JMessageClient.getSingleConversation("1002").getUnReadMsgCnt());
        rowOf(home, "李经理").findViewById(R.id.menu1).performClick();
        waitFor("the row unread again", () -> "标记已读".equals(menu1Of(home, "李经理")));
        assertEquals(1, JMessageClient.getSingleConversation("1002").getUnReadMsgCnt());

        rowOf(home, "李经理").findViewById(R.id.menu2).performClick();
        waitFor("the row gone", () -> find(home.getWindow().getDecorView(), "李经理") == null);
        // Deleting the row removes the conversation itself, not only its view.
        assertTrue(JMessageClient.getConversationList().isEmpty());
    }

    @Test
    public void draftAndAtMeShowOnTheirRows() {
        HomeActivity home = home("13800000001", "abc123");
        // 1002 creates the group, then in the callback adds 1001 and sends a message that mentions
        // 1001, all as 1002.
        JMessageStandIn.actAs("1002", () -> JMessageClient.createGroup("项目组", "", new CreateGroupCallback() {
            @Override
            public void gotResult(int code, String desc, long groupId) {
                JMessageStandIn.actAs("1002", () -> {
                    JMessageClient.addGroupMembers(groupId, Collections.singletonList("1001"), null);
                    JMessageClient.sendMessage(Conversation.createGroupConversation(groupId).createSendMessage(
                            new TextContent("请看一下"), Collections.singletonList(JMessageStandIn.userInfo("1001")), null));
                });
            }
        }));
        // A message that mentions 1001 shows on the group row with the at-me prefix.
        waitFor("the @me row", () -> find(home.getWindow().getDecorView(), "[有人@我] 请看一下") != null);

        JMessageStandIn.actAs("1002", () -> JMessageClient.sendMessage(
                Conversation.createSingleConversation("1001", null).createSendMessage(new TextContent("下午三点开会"))));
        waitFor("the single row", () -> find(home.getWindow().getDecorView(), "下午三点开会") != null);
        rowOf(home, "李经理").findViewById(R.id.content).performClick();
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, nextIntent(ChatActivity.class)).setup();
        ((EditText) chat.get().findViewById(R.id.im_sign_input)).setText("明天再说");
        // Pausing the chat while text is still typed is what saves the draft that the row then
        // shows.
        chat.pause();
        waitFor("the draft row", () -> find(home.getWindow().getDecorView(), "[草稿] 明天再说") != null);
    }
}

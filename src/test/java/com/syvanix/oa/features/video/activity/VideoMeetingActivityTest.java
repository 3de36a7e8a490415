/*
 * Tests the ringing screen for an incoming meeting, from the receiving side. ring() starts the
 * server and logs in through MainTabs, sets MainActivity as the running top task and switches to
 * the messages tab. It then has lisi send a meeting invite to zhangsan and builds
 * VideoMeetingActivity from the intent that invite starts. Each test then acts on that screen with
 * a hang-up tap, an answer tap, a cancel text from the caller, or a virtual clock run to the
 * timeout. The checks cover whether the screen finishes, the JanusActivity intent, or the text
 * lisi receives back. The onceSignedIn hook runs after login but before the invite arrives, so a
 * test can install scheduler hooks in that gap.
 */
package com.syvanix.oa.features.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.syvanix.oa.OaTestSupport;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.im.ImTestBase;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.features.main.MainTabs;
import com.syvanix.oa.features.video.JanusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.JMessageStandIn;
import computician.janusclientapi.JanusGateway;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** An incoming meeting rings on the messages tab; answer, refuse, cancel and timeout as the code does. */
@RunWith(RobolectricTestRunner.class)
public class VideoMeetingActivityTest {

    /** The messages tab gets lisi's meeting invitation and opens the ringing screen it starts. */
    private static VideoMeetingActivity ring(Runnable onceSignedIn) {
        // Resets the gateway so room members from an earlier test do not carry into this one's
        // room count.
        JanusGateway.reset();
        MainTabs.server();
        MainActivity main = MainTabs.login();
        // A fake task list with MainActivity on top, so any code that asks ActivityManager for the
        // top task finds the main screen.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(main, MainActivity.class);
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        MainTabs.tab(main, "消息");
        // Runs after login and tab switching but before the invite, so anything it installs is in
        // place when the ringing screen starts its timers.
        onceSignedIn.run();
        // The provider hands back empty media info for any source, which lets the shadow player
        // accept the ringtone's data source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the ringtone plays

        ImTestBase.sendAs("lisi", "zhangsan", ImTestBase.meetingInvite());
        // nextIntent takes the intent the invite started for VideoMeetingActivity, and building
        // the activity from it gives the screen the invite's extras.
        return Robolectric.buildActivity(VideoMeetingActivity.class,
                OaTestSupport.nextIntent(VideoMeetingActivity.class.getName())).setup().get();
    }

    /**
     * Gives lisi's newest message in the chat with zhangsan if it is text, and null otherwise, so
     * waitUntil can poll until a text reply lands.
     */
    private static String latestTextToLisi() {
        return JMessageStandIn.getAs("lisi", () -> {
            MessageContent content = JMessageClient.getSingleConversation("zhangsan").getLatestMessage().getContent();
            return content instanceof TextContent ? ((TextContent) content).getText() : null;
        });
    }

    @Test
    public void incomingMeetingRingsAndRefusingRepliesToTheCaller() throws Exception {
        VideoMeetingActivity ringing = ring(() -> { });

        // 1100 ms is waited out so this tap is not dropped as a repeat of the earlier tap.
        Thread.sleep(1100); // ClickUtils.fastClick's timer (an earlier test's tap)
        ringing.findViewById(R.id.img_video_meet_hangup).performClick();
        // The reply is sent asynchronously, so the test polls for any text first and then asserts
        // its exact wording.
        OaTestSupport.waitUntil("the reply", () -> latestTextToLisi() != null);
        assertEquals("会议已拒绝", latestTextToLisi());
    }

    /** Answering tells the caller the meeting is open and joins its room. */
    @Test
    public void answeringRepliesAndJoinsTheRoom() throws InterruptedException {
        VideoMeetingActivity ringing = ring(() -> { });
        ringing.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // the network is up
        // Runs the connectivity broadcast's receiver on the main looper before the answer tap.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1100); // ClickUtils.fastClick's timer
        ringing.findViewById(R.id.img_video_meet_answer).performClick();
        // Answering finishes the ringing screen straight away, in the same call as the tap.
        assertTrue(ringing.isFinishing());
        Intent open = OaTestSupport.nextIntent(JanusActivity.class.getName());
        // The room id is the meeting number, a colon and a suffix; the check below uses room
        // 880001.
        assertEquals("880001:1", open.getStringExtra("roomID"));
        OaTestSupport.waitUntil("the reply", () -> latestTextToLisi() != null);
        assertEquals("会议已开启,请加入会议", latestTextToLisi());

        // The meeting is built from the same intent the answer started. It should list the local
        // user under their name plus "(我)", with exactly one member in room 880001.
        JanusActivity meeting = Robolectric.buildActivity(JanusActivity.class, open).setup().get();
        ImTestBase.shown(meeting, DataManager.getUserInfo().getName() + "(我)");
        assertEquals(1, JanusGateway.room(880001).getMembers().size());
    }

    /** The caller's cancel closes the ringing screen. */
    @Test
    public void callersCancelClosesTheRingingScreen() {
        VideoMeetingActivity ringing = ring(() -> { });
        JMessageStandIn.actAs("lisi", () -> JMessageClient.sendMessage(
                Conversation.createSingleConversation("zhangsan", null).createSendMessage(new TextContent("会议已取消"))));
        // Only the caller's "会议已取消" text is sent; delivery is asynchronous, so the finishing check
        // is polled.
        OaTestSupport.waitUntil("the screen closes", ringing::isFinishing);
    }

    /** Unanswered, the screen counts down and closes itself just before the minute is out. */
    @Test
    public void unansweredMeetingTimesOut() {
        // Virtual clock: Rx timers scheduled on it move only when advanceTimeBy is called.
        TestScheduler clock = new TestScheduler();
        try {
            VideoMeetingActivity ringing = ring(() -> {
                // Installed inside onceSignedIn, so login's Rx work has already run on the real
                // schedulers. Only work scheduled after this point, such as the ringing countdown,
                // uses the virtual clock.
                RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
                RxJavaPlugins.setIoSchedulerHandler(s -> clock);
            });
            // After 58 virtual seconds the label reads "1s" and the screen is still open. Two more
            // seconds, 60 in all, close it.
            clock.advanceTimeBy(58, TimeUnit.SECONDS);
            // Runs whatever the clock's ticks posted to the main looper before the label is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("1s", ((TextView) ringing.findViewById(R.id.tv_meeting_name)).getText().toString());
            assertFalse(ringing.isFinishing());
            clock.advanceTimeBy(2, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ringing.isFinishing());
        } finally {
            // Clears the scheduler hooks even if an assertion failed, so later tests in the same
            // JVM get real schedulers.
            RxJavaPlugins.reset();
        }
    }
}

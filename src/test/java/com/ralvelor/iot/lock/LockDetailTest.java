/*
 * Checks the lock detail screen against a reset StandInServer. Each test opens the detail through
 * the CC lockDetail action for one device and waits for the server's answer to show. It then
 * clicks controls and checks both the views and the device data the server stores. openAndRefusal
 * covers a remote open that succeeds and one the server refuses. videoControls covers the player's
 * stream URL, sound, stop, mirror and full-screen buttons.
 */
package com.ralvelor.iot.lock;

import static com.ralvelor.iot.IotTestSupport.await;
import static com.ralvelor.iot.IotTestSupport.device;
import static com.ralvelor.iot.IotTestSupport.next;
import static com.ralvelor.iot.IotTestSupport.property;
import static com.ralvelor.iot.IotTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.pm.ActivityInfo;
import android.widget.TextView;

import com.billy.cc.core.component.CC;
import com.ezvizuikit.open.EZUIPlayer;
import com.ralvelor.iot.R;
import com.ralvelor.iot.lock.features.activity.control.LockDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The lock detail (CC lockDetail, as the lamp page's "ui/lock" calls it): status,
 * remote open and the server's refusal, and the door video controls on the player stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LockDetailTest {

    /**
     * next() pauses the choreographer for this class, so the screen's endless animation only
     * advances when a test moves the clock.
     */
    private static LockDetailActivity open(String deviceName) {
        CC.obtainBuilder("ComponentLock").setActionName("lockDetail").addParam("deviceName", deviceName).build().call();
        return next(LockDetailActivity.class);
    }

    @Test
    public void openAndRefusal() {
        StandInServer server = server();
        LockDetailActivity activity = open("SIDE_DOOR2");
        TextView status = activity.findViewById(R.id.lock_status_text);
        // The status text is set only after the detail request answers on another thread, so it is
        // polled with await instead of read at once.
        await(() -> "已关闭".equals(status.getText().toString()));
        assertEquals("西侧门", ((TextView) activity.findViewById(R.id.lock_alias)).getText().toString());

        activity.findViewById(R.id.lock_open_ll).performClick();
        await(() -> "已打开".equals(status.getText().toString()));
        // The server's 门锁状态 property is now 1, matching the 已打开 text after the closed state shown
        // before.
        assertEquals("1", property(server, "SIDE_DOOR2", "门锁状态"));

        // A second detail is opened in the same test; the data of BACK_DOOR make its status 故障,
        // and the server refuses to open it.
        LockDetailActivity faulty = open("BACK_DOOR");
        TextView faultyStatus = faulty.findViewById(R.id.lock_status_text);
        await(() -> "故障".equals(faultyStatus.getText().toString()));
        faulty.findViewById(R.id.lock_open_ll).performClick();
        await(() -> "开锁失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The stored state stays 3, so the refused open leaves the server's data as they were.
        assertEquals("3", property(server, "BACK_DOOR", "门锁状态"));
    }

    @Test
    public void videoControls() {
        StandInServer server = server();
        LockDetailActivity activity = open("SIDE_DOOR1");
        EZUIPlayer player = activity.findViewById(R.id.player_ui);
        // The player starts asynchronously, so its URL is checked only once isPlaying holds.
        await(player::isPlaying);
        assertEquals("ezopen://open.ys7.com/D10000001/1.live", player.getUrl());

        activity.findViewById(R.id.iv_media_quality_high).performClick();
        // The high-quality button swaps the stream URL in place, so 1.live becomes 1.hd.live.
        assertEquals("ezopen://open.ys7.com/D10000001/1.hd.live", player.getUrl());
        activity.findViewById(R.id.iv_voice).performClick();
        assertFalse(player.isSoundOpen());
        activity.findViewById(R.id.lock_video_switch).performClick();
        // The sound and stop clicks act on the player directly, so their results are asserted
        // without waiting.
        assertFalse(player.isPlaying());

        activity.findViewById(R.id.iv_change_mirror).performClick();
        // Mirroring goes through the server, so the test waits for the toast before it reads the
        // camera's mirror flag, which becomes 1.
        await(() -> "旋转视频".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, device(server, "SIDE_DOOR1").getAsJsonObject("camera").get("mirror").getAsInt());

        activity.findViewById(R.id.lock_full_screen_mode).performClick();
        // Full screen requests landscape orientation on the activity.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }
}

package com.syvanix.iotlamp;

import static com.ralvelor.iot.IotTestSupport.await;
import static com.ralvelor.iot.IotTestSupport.next;
import static com.ralvelor.iot.IotTestSupport.property;
import static com.ralvelor.iot.IotTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.billy.cc.core.component.CC;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.syvanix.iotlamp.lamp.features.LampActivity;
import com.syvanix.iotlamp.lamp.features.console.LampConsoleFragment;
import com.syvanix.iotlamp.lamp.features.detail.LampDetailActivity;
import com.syvanix.iotlamp.lamp.features.video.LampVideoFullActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The full-screen video (the console player's full-screen button): a lamp marker pops
 * out its panel with status, switch, brightness and details.
 */
@RunWith(RobolectricTestRunner.class)
public class LampVideoFullTest {

    @Test
    public void markerPanel() {
        StandInServer server = server();
        CC.obtainBuilder("ComponentLamp").setActionName("lamp").build().call();
        LampActivity lamp = next(LampActivity.class);
        View console = LampConsoleTest.page(lamp, LampConsoleFragment.class).getView();
        StandardGSYVideoPlayer player = console.findViewById(R.id.player);
        // isInPlayingState is passed as the condition so it is checked again until playback has
        // started, before the full-screen button is used.
        await(player::isInPlayingState);
        player.getFullscreenButton().performClick();

        LampVideoFullActivity full = next(LampVideoFullActivity.class);
        // cv_lamp_3 is the marker for lamp_003, as the alias, the server properties and the
        // detail's deviceName below all show.
        full.findViewById(R.id.cv_lamp_3).performClick();
        TextView alias = full.findViewById(R.id.tv_alias_status);
        await(() -> "三号路灯".equals(alias.getText().toString()));
        assertEquals("60%", ((TextView) full.findViewById(R.id.tv_value_brightness)).getText().toString());

        full.findViewById(R.id.iv_switch_status).performClick();
        await(() -> "0".equals(property(server, "lamp_003", "LmpState")));
        SeekBar brightness = full.findViewById(R.id.seekbar_brightness);
        brightness.setProgress(90);
        // The value goes out when tracking stops, so the listener is called after setProgress.
        shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
        await(() -> "90".equals(property(server, "lamp_003", "LightValue")));

        full.findViewById(R.id.tv_detail_status).performClick();
        LampDetailActivity detail = next(LampDetailActivity.class);
        assertEquals("lamp_003", detail.getIntent().getStringExtra("deviceName"));
        // Opening the detail also finishes the full-screen activity.
        assertTrue(full.isFinishing());
    }
}

/*
 * Checks the timing-state screen of lamp_001. It must list two plans, and tapping the switch in
 * the first row must set that plan's "state" in the server's iot data to 0 while both rows stay
 * listed.
 */
package com.syvanix.iotlamp;

import static com.ralvelor.iot.IotTestSupport.await;
import static com.ralvelor.iot.IotTestSupport.clickInRow;
import static com.ralvelor.iot.IotTestSupport.rows;
import static com.ralvelor.iot.IotTestSupport.server;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.syvanix.iotlamp.lamp.features.detail.timing.TimingStateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * A lamp's timing state (the detail's 定时状态): its plans, one switched off.
 */
@RunWith(RobolectricTestRunner.class)
public class TimingStateTest {

    @Test
    public void plansOfLampSwitched() {
        StandInServer server = server();
        // The "deviceName" extra selects which lamp's plans the screen asks for, and setup() takes
        // the activity through create, start and resume.
        TimingStateActivity activity = Robolectric.buildActivity(TimingStateActivity.class,
                new Intent().putExtra("deviceName", "lamp_001")).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_container);
        await(() -> rows(list) == 2);

        clickInRow(list, 0, R.id.iv_switch);
        JsonElement plan = server.data("iot").getAsJsonArray("plans").get(0);
        await(() -> plan.getAsJsonObject().get("state").getAsInt() == 0);
        // Switching a plan off changes only its state, so the row count is still 2 afterwards.
        assertEquals(2, rows(list));
    }
}

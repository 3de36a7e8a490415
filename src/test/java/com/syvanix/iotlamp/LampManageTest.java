package com.syvanix.iotlamp;

import static com.ralvelor.iot.IotTestSupport.app;
import static com.ralvelor.iot.IotTestSupport.await;
import static com.ralvelor.iot.IotTestSupport.clickInRow;
import static com.ralvelor.iot.IotTestSupport.next;
import static com.ralvelor.iot.IotTestSupport.property;
import static com.ralvelor.iot.IotTestSupport.rows;
import static com.ralvelor.iot.IotTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.billy.cc.core.component.CC;
import com.syvanix.iotlamp.lamp.features.LampActivity;
import com.syvanix.iotlamp.lamp.features.console.LampConsoleFragment;
import com.syvanix.iotlamp.lamp.features.manage.LampManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * Lamp management (the console's 灯具管理): select all, batch on/off and brightness,
 * search.
 */
@RunWith(RobolectricTestRunner.class)
public class LampManageTest {

    @Test
    public void batchSwitchBrightnessSearch() {
        StandInServer server = server();
        LampManageActivity manage = openManage();
        RecyclerView list = manage.findViewById(R.id.rv_container);
        // The batch buttons act on the current selection, so select all comes first.
        manage.findViewById(R.id.ll_select_all).performClick();
        manage.findViewById(R.id.tv_open).performClick();
        await(() -> "1".equals(property(server, "lamp_002", "LmpState")) && "1".equals(property(server, "lamp_004", "LmpState")));

        SeekBar brightness = manage.findViewById(R.id.seekbar_brightness);
        brightness.setProgress(50);
        // The brightness is sent when tracking stops, so the listener is called after setProgress;
        // 50 then reaches lamp_003, which is not in the expanded first group's rows.
        shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
        await(() -> "50".equals(property(server, "lamp_003", "LightValue")));

        ((EditText) manage.findViewById(R.id.et_search)).setText("四");
        manage.findViewById(R.id.iv_search).performClick();
        // Only the lamp matching the search text stays listed, which leaves one row.
        assertEquals(1, rows(list));
    }

    /**
     * Callers run server() before this, so the list it waits for is filled from that server's
     * data. It returns only once four rows are shown, so callers can click rows by index.
     */
    private static LampManageActivity openManage() {
        CC.obtainBuilder("ComponentLamp").setActionName("lamp").build().call();
        LampActivity lamp = next(LampActivity.class);
        View console = LampConsoleTest.page(lamp, LampConsoleFragment.class).getView();
        console.findViewById(R.id.iv_more).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_lamp_manage).performClick();
        LampManageActivity manage = next(LampManageActivity.class);
        await(() -> rows(manage.findViewById(R.id.rv_container)) == 4);
        return manage;
    }

    @Test
    public void deselectedLampIsNotSwitched() {
        StandInServer server = server();
        LampManageActivity manage = openManage();
        manage.findViewById(R.id.ll_select_all).performClick();
        // lamp_001, the first lamp of the expanded group, taken out of the selection
        clickInRow(manage.findViewById(R.id.rv_container), 1, 0);
        // tv_close switches off the lamps still selected. lamp_003 at 0 shows the batch ran, and
        // lamp_001 staying at 1 shows the deselected lamp was skipped.
        manage.findViewById(R.id.tv_close).performClick();
        await(() -> "0".equals(property(server, "lamp_003", "LmpState")));
        assertEquals("1", property(server, "lamp_001", "LmpState"));
    }

    @Test
    public void searchAgain() {
        server();
        LampManageActivity manage = openManage();
        EditText search = manage.findViewById(R.id.et_search);
        search.setText("四");
        manage.findViewById(R.id.iv_search).performClick();
        // The second search runs on the list the first one left, and it must still find its single
        // match instead of searching only within the earlier result.
        search.setText("三");
        manage.findViewById(R.id.iv_search).performClick();
        assertEquals(1, rows(manage.findViewById(R.id.rv_container)));
    }
}

package com.syvanix.iotlamp;

import static com.ralvelor.iot.IotTestSupport.app;
import static com.ralvelor.iot.IotTestSupport.await;
import static com.ralvelor.iot.IotTestSupport.clickInRow;
import static com.ralvelor.iot.IotTestSupport.next;
import static com.ralvelor.iot.IotTestSupport.property;
import static com.ralvelor.iot.IotTestSupport.rows;
import static com.ralvelor.iot.IotTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.billy.cc.core.component.CC;
import com.contrarywind.view.WheelView;
import com.syvanix.iotlamp.lamp.features.LampActivity;
import com.syvanix.iotlamp.lamp.features.console.LampConsoleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The lamp console (CC ComponentLamp "lamp"): lamps by group, on/off, search by alias,
 * the status statistics and the location label.
 */
@RunWith(RobolectricTestRunner.class)
public class LampConsoleTest {

    /**
     * Returns the first attached fragment of the given class, matched with isInstance so
     * subclasses count too. The other tests in this package reuse it to reach the tabs of
     * LampActivity and PlantActivity. When no such fragment is attached, it fails the test with an
     * AssertionError instead of returning null.
     */
    static <T extends Fragment> T page(android.support.v4.app.FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    @Test
    public void groupsSwitchSearchStatistics() {
        StandInServer server = server();
        assertTrue(CC.obtainBuilder("ComponentLamp").setActionName("lamp").build().call().isSuccess());
        LampActivity activity = next(LampActivity.class);
        View console = page(activity, LampConsoleFragment.class).getView();
        RecyclerView list = console.findViewById(R.id.rv_container);
        // two groups, the first expanded with its two lamps
        await(() -> rows(list) == 4);

        // Row 0 is the first group's title, so row 1 is the first lamp of that expanded group; its
        // switch turns lamp_001 off, as the server property then shows.
        clickInRow(list, 1, R.id.iv_switch);
        await(() -> "0".equals(property(server, "lamp_001", "LmpState")));

        ((EditText) console.findViewById(R.id.et_search)).setText("三");
        console.findViewById(R.id.iv_search).performClick();
        // After the search only matching lamps are listed and the group rows are gone too, which
        // leaves one row.
        assertEquals(1, rows(list));

        console.findViewById(R.id.iv_more).performClick();
        // The more button shows a popup window, and its statistics item is reached through the
        // latest popup the shadow application recorded.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_lamp_status_statistics).performClick();
        assertEquals(View.VISIBLE, console.findViewById(R.id.cl_statistics).getVisibility());
        assertEquals("4", ((TextView) console.findViewById(R.id.tv_total)).getText().toString());
        // lamp_001 was switched off above, so one of the four is on
        await(() -> "1".equals(((TextView) console.findViewById(R.id.tv_on)).getText().toString()));

        TextView location = console.findViewById(R.id.tv_location);
        location.performClick();
        // The picker's wheels are added to the decor view only after the click, so the wait is for
        // options3 to appear. Index 2 on that wheel followed by tv_finish gives the three-level
        // label checked below.
        await(() -> activity.getWindow().getDecorView().findViewById(R.id.options3) != null);
        View decor = activity.getWindow().getDecorView();
        ((WheelView) decor.findViewById(R.id.options3)).setValue(2);
        decor.findViewById(R.id.tv_finish).performClick();
        assertEquals("浙江省杭州市滨江区", location.getText().toString());
    }
}

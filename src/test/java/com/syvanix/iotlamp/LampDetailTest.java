package com.syvanix.iotlamp;

import static com.ralvelor.iot.IotTestSupport.await;
import static com.ralvelor.iot.IotTestSupport.clickInRow;
import static com.ralvelor.iot.IotTestSupport.device;
import static com.ralvelor.iot.IotTestSupport.next;
import static com.ralvelor.iot.IotTestSupport.property;
import static com.ralvelor.iot.IotTestSupport.rows;
import static com.ralvelor.iot.IotTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.billy.cc.core.component.CC;
import com.syvanix.iotlamp.lamp.features.LampActivity;
import com.syvanix.iotlamp.lamp.features.console.LampConsoleFragment;
import com.syvanix.iotlamp.lamp.features.detail.LampDetailActivity;
import com.syvanix.iotlamp.lamp.features.detail.message.LampMessageActivity;
import com.syvanix.iotlamp.lamp.features.detail.modify.LampModifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * A lamp's detail (from the console row): properties and brightness, the more-info
 * screen, and modifying the lamp, after which the detail shows the new values.
 */
@RunWith(RobolectricTestRunner.class)
public class LampDetailTest {

    @Test
    public void detailMessageModify() {
        StandInServer server = server();
        CC.obtainBuilder("ComponentLamp").setActionName("lamp").build().call();
        LampActivity lamp = next(LampActivity.class);
        RecyclerView list = LampConsoleTest.page(lamp, LampConsoleFragment.class).getView().findViewById(R.id.rv_container);
        await(() -> rows(list) == 4);
        // a row opens its detail once the model keys, loaded apart from the groups, have come
        await(() -> {
            // A view id of 0 clicks the row itself rather than a child. peekNextStartedActivity
            // leaves the intent queued, so next can still take it.
            clickInRow(list, 1, 0);
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });

        LampDetailActivity detail = next(LampDetailActivity.class);
        TextView alias = detail.findViewById(R.id.et_lamp_alias);
        await(() -> "一号路灯".equals(alias.getText().toString()));
        assertEquals("80%", ((TextView) detail.findViewById(R.id.tv_brightness)).getText().toString());
        assertEquals("37W", ((TextView) detail.findViewById(R.id.tv_lamp_power)).getText().toString());
        SeekBar brightness = detail.findViewById(R.id.seekbar_brightness);
        brightness.setProgress(30);
        // The value goes out when tracking stops, as after a real drag, so the listener is called
        // after setProgress; 30 then appears as LightValue on lamp_001.
        shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
        await(() -> "30".equals(property(server, "lamp_001", "LightValue")));

        detail.findViewById(R.id.tv_lamp_all_message).performClick();
        LampMessageActivity message = next(LampMessageActivity.class);
        TextView address = message.findViewById(R.id.tv_lamp_address);
        await(() -> address.getText().toString().startsWith("浙江省杭州市滨江区"));
        assertEquals("LD-001", ((TextView) message.findViewById(R.id.et_lamp_no)).getText().toString());

        // iv_right starts the modify screen for a result, which is later taken back through
        // getNextStartedActivityForResult.
        detail.findViewById(R.id.iv_right).performClick();
        LampModifyActivity modify = next(LampModifyActivity.class);
        EditText number = modify.findViewById(R.id.et_lamp_no);
        await(() -> "LD-001".equals(number.getText().toString()));
        ((EditText) modify.findViewById(R.id.et_lamp_alias)).setText("东门路灯");
        ((EditText) modify.findViewById(R.id.et_latitude3)).setText("59");
        modify.findViewById(R.id.tv_save).performClick();
        // Saving is asynchronous and the screen finishes only after it, so the server's alias is
        // read after this wait.
        await(modify::isFinishing);
        assertEquals("东门路灯", device(server, "lamp_001").get("alias").getAsString());
        // Passes the detail the intent it started and the result code modify set; only then does
        // the detail reload and show the new alias.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent,
                shadowOf(modify).getResultCode(), null);
        await(() -> "东门路灯".equals(alias.getText().toString()));
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
    }
}

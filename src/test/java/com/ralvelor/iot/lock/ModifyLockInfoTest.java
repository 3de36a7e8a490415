package com.ralvelor.iot.lock;

import static com.ralvelor.iot.IotTestSupport.await;
import static com.ralvelor.iot.IotTestSupport.device;
import static com.ralvelor.iot.IotTestSupport.next;
import static com.ralvelor.iot.IotTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Parcel;
import android.widget.EditText;
import android.widget.TextView;

import com.billy.cc.core.component.CC;
import com.google.gson.JsonObject;
import com.ralvelor.iot.R;
import com.ralvelor.iot.lock.features.activity.control.LockDetailActivity;
import com.ralvelor.iot.lock.features.activity.control.ModifyLockInfoActivity;
import com.ralvelor.iot.lock.features.view.FormItemLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * Modifying a lock's static info (name, number, region, address, DMS position),
 * saved on the server and shown again by the detail.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyLockInfoTest {

    @Test
    public void modifyAndShow() {
        StandInServer server = server();
        CC.obtainBuilder("ComponentLock").setActionName("lockDetail").addParam("deviceName", "SIDE_DOOR1").build().call();
        LockDetailActivity detail = next(LockDetailActivity.class);
        TextView alias = detail.findViewById(R.id.lock_alias);
        await(() -> "东侧门".equals(alias.getText().toString()));
        detail.findViewById(R.id.rightBtn).performClick();
        // Android carries the intent to the next screen in a parcel: the detail, with its properties, must go into one
        Parcel parcel = Parcel.obtain();
        shadowOf(detail).peekNextStartedActivity().writeToParcel(parcel, 0);
        parcel.recycle();

        ModifyLockInfoActivity modify = next(ModifyLockInfoActivity.class);
        assertEquals("120", ((EditText) modify.findViewById(R.id.lock_lon_du)).getText().toString());
        assertEquals("浙江省杭州市滨江区", ((TextView) modify.findViewById(R.id.lock_city)).getText().toString());
        ((FormItemLayout) modify.findViewById(R.id.lock_modify_name)).setFormValue("东侧门A");
        ((FormItemLayout) modify.findViewById(R.id.lock_modify_location)).setFormValue("网商路700号");
        ((EditText) modify.findViewById(R.id.lock_lat_miao)).setText("45");
        modify.findViewById(R.id.radio_S).performClick();
        modify.findViewById(R.id.lock_modify_save).performClick();

        await(modify::isFinishing);
        JsonObject lock = device(server, "SIDE_DOOR1");
        assertEquals("东侧门A", lock.get("alias").getAsString());
        assertEquals("浙江省,杭州市,滨江区,网商路700号", lock.getAsJsonObject("label").get("address").getAsString());
        assertEquals("30°12′45″S", lock.getAsJsonObject("label").get("latitude").getAsString());
        await(() -> "东侧门A".equals(alias.getText().toString()));
        assertTrue(((TextView) detail.findViewById(R.id.lock_detail_location)).getText().toString().endsWith("网商路700号"));
    }
}

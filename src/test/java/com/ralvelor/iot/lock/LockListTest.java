/*
 * Walks the lock list that the CC lock action opens. It waits for the four locks, filters them by
 * search text, changes the region with the wheel picker and opens a lock's detail from its row.
 * The search and region checks are asserted without await, so the filter must apply to the loaded
 * rows straight away.
 */
package com.ralvelor.iot.lock;

import static com.ralvelor.iot.IotTestSupport.await;
import static com.ralvelor.iot.IotTestSupport.clickInRow;
import static com.ralvelor.iot.IotTestSupport.next;
import static com.ralvelor.iot.IotTestSupport.rows;
import static com.ralvelor.iot.IotTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.billy.cc.core.component.CC;
import com.contrarywind.view.WheelView;
import com.ralvelor.iot.R;
import com.ralvelor.iot.lock.features.activity.LockActivity;
import com.ralvelor.iot.lock.features.activity.control.LockDetailActivity;
import com.ralvelor.iot.lock.features.view.RefreshRecycleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The lock list (设备管理) opened by the CC call of the home grid's 智能门锁, with search
 * and the region picker; a lock opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class LockListTest {

    @Test
    public void listSearchRegionAndDetail() {
        server();
        // isSuccess shows that the component accepted the lock action.
        assertTrue(CC.obtainBuilder("ComponentLock").setActionName("lock").addParam("mobile", "13800000001").build().call().isSuccess());
        LockActivity activity = next(LockActivity.class);
        View control = activity.findViewById(R.id.control_refreshView);
        RecyclerView list = ((RefreshRecycleView) control).getRecycleView();
        await(() -> rows(list) == 4);

        // The search box and the region title are looked up under the list's parent view.
        View page = (View) control.getParent();
        ((EditText) page.findViewById(R.id.et)).setText("东");
        assertEquals(1, rows(list));
        ((EditText) page.findViewById(R.id.et)).setText("");

        TextView title = page.findViewById(R.id.title);
        title.performClick();
        View decor = activity.getWindow().getDecorView();
        ((WheelView) decor.findViewById(R.id.options3)).setValue(1);
        decor.findViewById(R.id.tv_finish).performClick();
        assertEquals("杭州市西湖区", title.getText().toString());

        // An id of 0 clicks the whole row; with the search cleared, row 1 is SIDE_DOOR2, as the
        // extra on the started detail confirms.
        clickInRow(list, 1, 0);
        LockDetailActivity detail = next(LockDetailActivity.class);
        assertEquals("SIDE_DOOR2", detail.getIntent().getStringExtra("deviceName"));
    }
}

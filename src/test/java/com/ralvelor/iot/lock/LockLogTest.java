/*
 * Opens the detail of SIDE_DOOR1, goes from it to that lock's open log and checks what the log
 * list binds into its first rows. The list holds a header followed by the lock's opens, newest
 * first.
 */
package com.ralvelor.iot.lock;

import static com.ralvelor.iot.IotTestSupport.await;
import static com.ralvelor.iot.IotTestSupport.next;
import static com.ralvelor.iot.IotTestSupport.server;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.billy.cc.core.component.CC;
import com.ralvelor.iot.R;
import com.ralvelor.iot.lock.features.activity.control.LockDetailActivity;
import com.ralvelor.iot.lock.features.activity.control.LockLogActivity;
import com.ralvelor.iot.lock.features.view.RefreshRecycleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * One lock's open log (the detail's 开锁记录), newest first, one page.
 */
@RunWith(RobolectricTestRunner.class)
public class LockLogTest {

    @Test
    public void openLogOfOneLock() {
        server();
        CC.obtainBuilder("ComponentLock").setActionName("lockDetail").addParam("deviceName", "SIDE_DOOR1").build().call();
        LockDetailActivity detail = next(LockDetailActivity.class);
        TextView alias = detail.findViewById(R.id.lock_alias);
        // The alias appears once the detail has loaded the device, and only then is the log button
        // clicked.
        await(() -> "东侧门".equals(alias.getText().toString()));
        detail.findViewById(R.id.lock_detail_operation_log).performClick();

        LockLogActivity log = next(LockLogActivity.class);
        RecyclerView list = ((RefreshRecycleView) log.findViewById(R.id.logView)).getRecycleView();
        // the header and the lock's two opens
        await(() -> list.getAdapter().getItemCount() == 3);
        // measure(0, 0) gives an unspecified spec on both axes, and the layout that follows
        // creates the child views so that getChildAt returns rows: child 0 is the header, children
        // 1 and 2 the two opens.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        // Newest first: child 1 is the visitor open, and child 2 the open made by the user
        // account.
        assertEquals("访客开锁", ((TextView) list.getChildAt(1).findViewById(R.id.type)).getText().toString());
        assertEquals("13800000001", ((TextView) list.getChildAt(2).findViewById(R.id.user)).getText().toString());
    }
}

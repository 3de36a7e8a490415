/*
 * Queries open logs from the record query tab of the lock screen. It waits for the four locks,
 * checks all of them and starts the query screen. There it sets a start date and commits, then
 * narrows the result by open type with the wheel picker. The row counts include one header row, so
 * 4 means three opens and 2 means one.
 */
package com.ralvelor.iot.lock;

import static com.ralvelor.iot.IotTestSupport.await;
import static com.ralvelor.iot.IotTestSupport.next;
import static com.ralvelor.iot.IotTestSupport.rows;
import static com.ralvelor.iot.IotTestSupport.server;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.billy.cc.core.component.CC;
import com.contrarywind.view.WheelView;
import com.ralvelor.iot.R;
import com.ralvelor.iot.lock.features.activity.LockActivity;
import com.ralvelor.iot.lock.features.activity.option.LogActivity;
import com.ralvelor.iot.lock.features.view.FormItemLayout;
import com.ralvelor.iot.lock.features.view.RefreshRecycleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The record query (记录查询): the checked locks' open logs in a date range, filtered
 * by open type.
 */
@RunWith(RobolectricTestRunner.class)
public class LogQueryTest {

    @Test
    public void logsOfCheckedLocksByType() {
        server();
        CC.obtainBuilder("ComponentLock").setActionName("lock").addParam("mobile", "13800000001").build().call();
        LockActivity activity = next(LockActivity.class);
        ((BottomNavigationBar) activity.findViewById(R.id.lock_navigation)).selectTab(2);
        // As on the invite tab, the page of the selected tab is the second fragment.
        await(() -> activity.getSupportFragmentManager().getFragments().size() == 2);
        View page = activity.getSupportFragmentManager().getFragments().get(1).getView();
        RecyclerView locks = ((RefreshRecycleView) page.findViewById(R.id.refreshView)).getRecycleView();
        await(() -> rows(locks) == 4);
        // checkAll marks every lock, and query starts LogActivity for them.
        page.findViewById(R.id.checkAll).performClick();
        page.findViewById(R.id.query).performClick();

        LogActivity logs = next(LogActivity.class);
        RecyclerView list = ((RefreshRecycleView) logs.findViewById(R.id.logView)).getRecycleView();
        ((FormItemLayout) logs.findViewById(R.id.start)).setFormValue("2020-01-01");
        // Commit runs the query with the start date set above, so the field must be filled first.
        logs.findViewById(R.id.commit).performClick();
        // the total header and the three opens since then
        await(() -> rows(list) == 4);

        ((FormItemLayout) logs.findViewById(R.id.type)).getLL().findViewById(R.id.formId).performClick();
        // The type picker is opened from the form item's inner view, and its wheel and confirm
        // button are found in the window's decor view.
        View decor = logs.getWindow().getDecorView();
        ((WheelView) decor.findViewById(R.id.options1)).setValue(2);
        decor.findViewById(R.id.tv_finish).performClick();
        // The type filter applies at once without a new wait, leaving the header and the one
        // matching open.
        assertEquals(2, rows(list));
    }
}

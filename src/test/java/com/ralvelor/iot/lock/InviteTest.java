/*
 * Drives the invite flow from end to end. It resets the StandInServer and opens the lock screen
 * through a CC component call, then switches to the invite tab and sends an invite for the first
 * lock by SMS. Finally it opens the link from the SMS body over plain HTTP. The test passes only
 * if the server then stores the door state as open, so the link the app builds and the server's
 * visit route must agree on one URL form.
 */
package com.ralvelor.iot.lock;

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

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.billy.cc.core.component.CC;
import com.ralvelor.iot.R;
import com.ralvelor.iot.lock.features.activity.LockActivity;
import com.ralvelor.iot.lock.features.fragment.FragmentInvite;
import com.ralvelor.iot.lock.features.view.RefreshRecycleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

import standin.StandInServer;

/**
 * An invite (开锁邀请) sends a temporary open link for the chosen minutes by SMS; the
 * visitor's link opens the lock.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    @Test
    public void inviteBySms() throws Exception {
        // server() resets the data and writes its URL into the app's serverUrl settings before any
        // screen is opened.
        StandInServer server = server();
        CC.obtainBuilder("ComponentLock").setActionName("lock").addParam("mobile", "13800000001").build().call();
        LockActivity activity = next(LockActivity.class);
        ((BottomNavigationBar) activity.findViewById(R.id.lock_navigation)).selectTab(1);
        // Selecting tab 1 adds the invite page as a second fragment, so index 1 below is that
        // page, as the next assertion checks.
        await(() -> activity.getSupportFragmentManager().getFragments().size() == 2);
        View page = activity.getSupportFragmentManager().getFragments().get(1).getView();
        assertTrue(activity.getSupportFragmentManager().getFragments().get(1) instanceof FragmentInvite);
        RecyclerView list = ((RefreshRecycleView) page.findViewById(R.id.refreshView)).getRecycleView();
        // Four rows are the locks of the reset data, the same count the list and query tests wait
        // for.
        await(() -> rows(list) == 4);

        // Passing the invite id clicks the button inside the first lock's row rather than the row
        // itself.
        clickInRow(list, 0, R.id.invite);
        // The time picker and the share choices are found from the window's decor view, not from
        // the fragment's page.
        View decor = activity.getWindow().getDecorView();
        decor.findViewById(R.id.tv_finish).performClick();
        decor.findViewById(R.id.message).performClick();
        Intent[] sms = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled, because
        // getNextStartedActivity hands each started intent out only once.
        await(() -> (sms[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_SENDTO, sms[0].getAction());
        String body = sms[0].getStringExtra("sms_body");
        assertTrue(body, body.startsWith("开锁链接：" + server.url() + "lock/visit/"));

        // Stripping the prefix leaves the bare link, and opening it is what sets the first row's
        // lock, SIDE_DOOR1, to state 1.
        HttpURLConnection visit = (HttpURLConnection) new URL(body.substring("开锁链接：".length())).openConnection();
        assertEquals(200, visit.getResponseCode());
        assertEquals("1", property(server, "SIDE_DOOR1", "门锁状态"));
    }
}

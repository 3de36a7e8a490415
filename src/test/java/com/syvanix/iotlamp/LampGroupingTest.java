/*
 * Exercises the grouping tab of LampActivity and the group-management web page it opens. A new
 * group is added through a dialog, and the reloaded list is checked. The web container's DWebView
 * then receives a bridge call made by reflection, shaped like a page's message. That call must
 * start the lock screen through CC with a deviceName navigate parameter.
 */
package com.syvanix.iotlamp;

import static com.ralvelor.iot.IotTestSupport.app;
import static com.ralvelor.iot.IotTestSupport.await;
import static com.ralvelor.iot.IotTestSupport.next;
import static com.ralvelor.iot.IotTestSupport.rows;
import static com.ralvelor.iot.IotTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCUtil;
import com.ralvelor.iot.lock.features.activity.control.LockDetailActivity;
import com.ralvelor.platform.dsbridge.lib_dsbridge.DWebView;
import com.syvanix.iotlamp.features.LampH5ContainerActivity;
import com.syvanix.iotlamp.lamp.features.LampActivity;
import com.syvanix.iotlamp.lamp.features.console.adapter.ConsoleGroupDeviceTitleItem;
import com.syvanix.iotlamp.lamp.features.grouping.LampGroupingFragment;
import com.syvanix.iotlamp.lamp.features.grouping.adapter.GroupingAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/**
 * The grouping tab (groups with their lamps, a new group), group management in the
 * web container, whose bridge call "ui/lock" opens the lock through CC.
 */
@RunWith(RobolectricTestRunner.class)
public class LampGroupingTest {

    @Test
    public void groupsNewGroupAndWebLock() throws Exception {
        server();
        CC.obtainBuilder("ComponentLamp").setActionName("lamp").build().call();
        LampActivity lamp = next(LampActivity.class);
        View grouping = LampConsoleTest.page(lamp, LampGroupingFragment.class).getView();
        RecyclerView list = grouping.findViewById(R.id.rv_container);
        // two groups, the first one open with its two lamps
        await(() -> rows(list) == 4);

        grouping.findViewById(R.id.tv_new_group).performClick();
        // The new-group dialog is reached through the latest dialog Robolectric recorded.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_group_name)).setText("三号楼");
        dialog.findViewById(R.id.tv_right).performClick();
        // the reload makes new group rows, all closed: three groups
        await(() -> rows(list) == 3);
        // With all three groups closed each is a single row, so index 2 holds the group just
        // added.
        assertEquals("三号楼", ((ConsoleGroupDeviceTitleItem) ((GroupingAdapter) list.getAdapter()).getItem(2)).getTitle());

        grouping.findViewById(R.id.tv_grouping).performClick();
        LampH5ContainerActivity web = next(LampH5ContainerActivity.class);
        DWebView webView = web.findViewById(R.id.webview);
        assertEquals("https://lamp-portal.example/ioffice/lamp/groupManage", webView.getUrl());
        // call is reached by reflection and made accessible. Its argument wraps the request under
        // data together with a _dscbstub callback name, as the page's script would send it.
        Method call = DWebView.class.getDeclaredMethod("call", String.class, String.class);
        call.setAccessible(true);
        call.invoke(webView, "UIApi.openNativeActivity",
                "{\"data\":{\"app_key\":\"lamp\",\"Version\":\"1.0\",\"data\":{\"url\":\"ui/lock\"}},\"_dscbstub\":\"cb\"}");
        // The lock activity starts asynchronously after the bridge call, so the test waits for a
        // recorded start before next takes it.
        await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        LockDetailActivity lock = next(LockDetailActivity.class);
        assertEquals("SIDE_DOOR2", CCUtil.getNavigateParam(lock, "deviceName", ""));
    }
}

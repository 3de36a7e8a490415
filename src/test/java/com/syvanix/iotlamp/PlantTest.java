package com.syvanix.iotlamp;

import static com.ralvelor.iot.IotTestSupport.app;
import static com.ralvelor.iot.IotTestSupport.await;
import static com.ralvelor.iot.IotTestSupport.device;
import static com.ralvelor.iot.IotTestSupport.next;
import static com.ralvelor.iot.IotTestSupport.property;
import static com.ralvelor.iot.IotTestSupport.rows;
import static com.ralvelor.iot.IotTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.billy.cc.core.component.CC;
import com.contrarywind.view.WheelView;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.syvanix.iotlamp.features.LampH5ContainerActivity;
import com.syvanix.iotlamp.plant.features.PlantActivity;
import com.syvanix.iotlamp.plant.features.acidity.PlantAcidityDetailActivity;
import com.syvanix.iotlamp.plant.features.console.PlantConsoleFragment;
import com.syvanix.iotlamp.plant.features.console.nozzle.PlantNozzleFragment;
import com.syvanix.iotlamp.plant.features.log.all.PlantAllLogsActivity;
import com.syvanix.iotlamp.plant.features.log.nozzlelist.PlantNozzleListActivity;
import com.syvanix.iotlamp.plant.features.log.single.PlantSingleLogActivity;
import com.syvanix.iotlamp.plant.features.modify.PlantModifyActivity;
import com.syvanix.iotlamp.plant.features.nozzle.PlantNozzleDetailActivity;
import com.syvanix.iotlamp.plant.features.temperature.PlantTempDetailActivity;
import com.syvanix.iotlamp.plant.features.threshold.PlantThresholdFragment;
import com.syvanix.iotlamp.plant.features.warning.PlantWarningsFragment;
import com.syvanix.iotlamp.plant.widget.AcidityMeter;
import com.syvanix.iotlamp.plant.widget.PlantHistoryChart;
import com.syvanix.iotlamp.plant.widget.TemperatureHumidityMeter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Map;

import standin.StandInServer;

/**
 * The plant component (CC ComponentLamp "plant"), one test per feature.
 */
@RunWith(RobolectricTestRunner.class)
public class PlantTest {

    /**
     * Set by openPlant. Tests read device properties and stored devices from it, and one test
     * removes its log store.
     */
    private StandInServer server;
    private PlantActivity plant;
    /**
     * The console fragment's view, which holds the tab buttons; the meters are looked up on the
     * activity instead.
     */
    private View console;

    private void openPlant() {
        server = server();
        // The CC call must report success before next takes the activity it started.
        assertTrue(CC.obtainBuilder("ComponentLamp").setActionName("plant").build().call().isSuccess());
        plant = next(PlantActivity.class);
        console = LampConsoleTest.page(plant, PlantConsoleFragment.class).getView();
    }

    /**
     * Looked up on every call, so a wait's condition always reads the view currently in the
     * activity.
     */
    private TemperatureHumidityMeter temperature() {
        return plant.findViewById(R.id.thm_temperature);
    }

    @Test
    public void consolePanelsFromPoll() {
        openPlant();
        await(() -> temperature().getPointValue() == 23.5f);
        // A delta of 0 makes this an exact float match, which holds once the polled value has been
        // set.
        assertEquals(46f, ((TemperatureHumidityMeter) plant.findViewById(R.id.thm_humidity)).getPointValue(), 0);
        ((View) console.findViewById(R.id.rb_acidity)).performClick();
        AcidityMeter meter = plant.findViewById(R.id.am_meter);
        await(() -> meter.getCurrentValue() == 6.5f);
        assertEquals(9f, meter.getAlkalineThreshold(), 0);
        // The console's player is already playing while the panels show their values.
        assertTrue(((StandardGSYVideoPlayer) console.findViewById(R.id.player)).isInPlayingState());
    }

    /**
     * Opens the first nozzle tab and returns the view of the nozzle fragment that is showing. The
     * console's child fragments include hidden nozzle panels, so the visible one is chosen again
     * on each pass of the wait.
     */
    private View nozzle1() {
        console.findViewById(R.id.rb_nozzle1).performClick();
        View[] panel = new View[1];
        await(() -> {
            for (Fragment f : LampConsoleTest.page(plant, PlantConsoleFragment.class).getChildFragmentManager().getFragments()) {
                if (f instanceof PlantNozzleFragment && !f.isHidden()) panel[0] = f.getView();
            }
            // the poll has given the shown panel its nozzle
            return panel[0] != null && "点我启动".equals(((TextView) panel[0].findViewById(R.id.tv_switch_status)).getText().toString());
        });
        // The returned panel is labelled 喷头1, so callers act on the first nozzle.
        assertEquals("喷头1", ((TextView) panel[0].findViewById(R.id.tv_label)).getText().toString());
        return panel[0];
    }

    @Test
    public void nozzleSwitchAndDetail() {
        openPlant();
        View panel = nozzle1();
        // controller1 is the device behind this panel, as its server state follows the switch.
        panel.findViewById(R.id.iv_switch).performClick();
        TextView state = panel.findViewById(R.id.tv_switch_status);
        await(() -> "已启动".equals(state.getText().toString()));
        assertEquals("1", property(server, "controller1", "state"));

        panel.findViewById(R.id.tv_detail).performClick();
        PlantNozzleDetailActivity detail = next(PlantNozzleDetailActivity.class);
        TextView count = detail.findViewById(R.id.tv_plant_switch_time);
        // Each detail field fills on its own, so each one has its own wait rather than a single
        // check after the first.
        await(() -> "3".equals(count.getText().toString()));
        TextView alias = detail.findViewById(R.id.tv_plant_alias);
        await(() -> "喷头1".equals(alias.getText().toString()));
        TextView address = detail.findViewById(R.id.tv_plant_address);
        await(() -> "浙江省杭州市滨江区".equals(address.getText().toString()));
    }

    /** The hours the chart plots (its data is private). */
    private static int points(PlantHistoryChart chart) {
        // Any reflective failure, such as a missing field, fails the test as an AssertionError
        // that keeps the cause.
        try {
            Field data = PlantHistoryChart.class.getDeclaredField("data");
            data.setAccessible(true);
            // Counts the map's entries, so a wait on points greater than 0 passes once any data
            // has loaded.
            return ((Map<?, ?>) data.get(chart)).size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void temperatureAndAcidityDetail() {
        openPlant();
        await(() -> temperature().getPointValue() == 23.5f);
        ((View) temperature().getParent().getParent()).findViewById(R.id.tv_detail).performClick();
        PlantTempDetailActivity temp = next(PlantTempDetailActivity.class);
        PlantHistoryChart chart = temp.findViewById(R.id.phc_temp);
        // The threshold and the plotted points arrive separately, so each has its own wait.
        await(() -> chart.getHighThresholdValue() == 35f);
        await(() -> points(chart) > 0);
        TextView alias = temp.findViewById(R.id.tv_plant_alias);
        await(() -> "温湿度传感器1".equals(alias.getText().toString()));

        console.findViewById(R.id.rb_acidity).performClick();
        AcidityMeter meter = plant.findViewById(R.id.am_meter);
        await(() -> meter.getCurrentValue() == 6.5f);
        ((View) meter.getParent()).findViewById(R.id.tv_detail).performClick();
        PlantAcidityDetailActivity acidity = next(PlantAcidityDetailActivity.class);
        PlantHistoryChart ph = acidity.findViewById(R.id.phc_acidity);
        // The acidity chart has both a low and a high threshold, 4 and 11, and both must be set
        // before the wait ends.
        await(() -> ph.getLowThresholdValue() == 4f && ph.getHighThresholdValue() == 11f);
        await(() -> points(ph) > 0);
    }

    @Test
    public void modifyDevice() {
        openPlant();
        // The modify screen is reached through the nozzle's detail and its iv_right action.
        nozzle1().findViewById(R.id.tv_detail).performClick();
        PlantNozzleDetailActivity detail = next(PlantNozzleDetailActivity.class);
        detail.findViewById(R.id.iv_right).performClick();
        PlantModifyActivity modify = next(PlantModifyActivity.class);
        EditText alias = modify.findViewById(R.id.et_plant_alias);
        await(() -> "喷头1".equals(alias.getText().toString()));
        // The form is filled from the device, so 120 in et_longitude1 is checked once the alias
        // shows loading is done.
        assertEquals("120", ((EditText) modify.findViewById(R.id.et_longitude1)).getText().toString());
        alias.setText("东花坛喷头");
        ((EditText) modify.findViewById(R.id.et_plant_detail_position)).setText("3号花坛");
        modify.findViewById(R.id.tv_save).performClick();
        await(modify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        assertEquals("东花坛喷头", device(server, "controller1").get("alias").getAsString());
        // position is stored under the device's label object, not at its top level.
        assertEquals("3号花坛", device(server, "controller1").getAsJsonObject("label").get("position").getAsString());
    }

    /** The first nozzle's own log, opened from its detail, once it lists the header and controller1's two calls. */
    private PlantSingleLogActivity singleLog() {
        // Runs openPlant, so the server field is set for callers that change the log store
        // afterwards.
        openPlant();
        nozzle1().findViewById(R.id.tv_detail).performClick();
        next(PlantNozzleDetailActivity.class).findViewById(R.id.ll_plant_action_log).performClick();
        PlantSingleLogActivity single = next(PlantSingleLogActivity.class);
        await(() -> rows(single.findViewById(R.id.rv_container)) == 3);
        return single;
    }

    @Test
    public void singleLogNozzleListAllLogs() {
        PlantSingleLogActivity single = singleLog();
        single.findViewById(R.id.tv_right).performClick();
        PlantNozzleListActivity nozzles = next(PlantNozzleListActivity.class);
        await(() -> rows(nozzles.findViewById(R.id.rv_container)) == 4);
        // All four listed nozzles are selected before the query, so the all-logs screen covers
        // each of them.
        nozzles.findViewById(R.id.ll_select_all).performClick();
        nozzles.findViewById(R.id.tv_query).performClick();

        PlantAllLogsActivity all = next(PlantAllLogsActivity.class);
        RecyclerView list = all.findViewById(R.id.rv_container);
        // the header (three filter rows) and the nozzles' three calls
        await(() -> rows(list) == 4);
        // The list is measured and laid out by hand so its children exist and can be clicked; 1080
        // by 3000 leaves room for the header and the rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 3000);
        ((ViewGroup) list.getChildAt(0)).getChildAt(2).performClick();
        // The header's third child opens a wheel picker in the decor view. Index 2 of options1 and
        // a new query narrow the result to the header and one call, which makes two rows.
        View decor = all.getWindow().getDecorView();
        ((WheelView) decor.findViewById(R.id.options1)).setValue(2);
        decor.findViewById(R.id.tv_finish).performClick();
        all.findViewById(R.id.tv_query).performClick();
        await(() -> rows(list) == 2);
    }

    /** A pull on the single log whose request fails stops the spinner and says so; the list stays. */
    @Test
    public void singleLogFailedPullStopsTheSpinner() {
        PlantSingleLogActivity single = singleLog();
        RecyclerView singleList = single.findViewById(R.id.rv_container);

        // the server's log store is gone: the log request fails (HTTP 500)
        server.data("iot").remove("logs");
        // With the log store removed, the refresh request gets an error from the server.
        SwipeRefreshLayout refresh = single.findViewById(R.id.srl_refresh);
        // a pull, as the layout runs it on release
        refresh.setRefreshing(true);
        // mListener is the layout's private refresh listener. Calling onRefresh after
        // setRefreshing(true) does what a released pull does, without a touch gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        // The spinner must stop even when the request fails; the toast and the unchanged three
        // rows show the earlier list was kept.
        await(() -> !refresh.isRefreshing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("服务器错误"));
        assertEquals(3, rows(singleList));
    }

    @Test
    public void thresholdsAndWarnings() {
        openPlant();
        // The threshold and warnings tabs are fragments of the same activity, found with page like
        // the console.
        View thresholds = LampConsoleTest.page(plant, PlantThresholdFragment.class).getView();
        TextView high = thresholds.findViewById(R.id.tv_high_temp);
        await(() -> "35".equals(high.getText().toString()));
        TextView strong = thresholds.findViewById(R.id.tv_strong_acidity);
        await(() -> "4".equals(strong.getText().toString()));
        thresholds.findViewById(R.id.tv_acidity_modify).performClick();
        LampH5ContainerActivity web = next(LampH5ContainerActivity.class);
        assertTrue(web.getIntent().getStringExtra("url").endsWith("type=ph"));

        View warnings = LampConsoleTest.page(plant, PlantWarningsFragment.class).getView();
        TextView total = warnings.findViewById(R.id.tv_total_count);
        await(() -> "共2条".equals(total.getText().toString()));
        warnings.findViewById(R.id.tv_right).performClick();
        // The popup's tv_ph item narrows the warnings to one type, and the query then reloads
        // them, so the count drops from 2 to 1.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_ph).performClick();
        warnings.findViewById(R.id.tv_query).performClick();
        await(() -> "共1条".equals(total.getText().toString()));
    }
}

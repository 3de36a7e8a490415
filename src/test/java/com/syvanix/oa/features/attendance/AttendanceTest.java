/*
 * Tests attendance: place check-in from a simulated GPS fix, scan check-in from the messages tab,
 * the month report and day detail, the leader map's clusters and a location message's map. The
 * check-in tests read the punches from the server's data through punches() before and after each
 * action, to count how many were added. Screens started by a tap are taken with nextIntent or
 * next. Other screens are opened directly with an intent through WorkTestSupport.open.
 */
package com.syvanix.oa.features.attendance;

import static com.syvanix.oa.OaTestSupport.nextIntent;
import static com.syvanix.oa.OaTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonArray;
import com.syvanix.oa.OaTestSupport;
import com.syvanix.oa.R;
import com.syvanix.oa.api.response.H5ModuleResponse;
import com.syvanix.oa.features.attendance.activity.AttendanceActivity;
import com.syvanix.oa.features.attendance.activity.AttendanceDetailActivity;
import com.syvanix.oa.features.attendance.activity.CaptureActivity;
import com.syvanix.oa.features.attendance.activity.PlaceCheckInActivity;
import com.syvanix.oa.features.attendance.activity.ScanResultActivity;
import com.syvanix.oa.features.main.FragmentHome;
import com.syvanix.oa.features.main.FragmentMessage;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.features.main.MainTabs;
import com.syvanix.oa.features.map.AttendanceDistributionActivity;
import com.syvanix.oa.features.map.LocationDetailActivity;
import com.syvanix.oa.features.web.H5ContainerActivity;
import com.syvanix.oa.features.work.WorkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.function.Predicate;

/** Place and scan check-in, month records and day detail, the leader view, a location message's map. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    private static JsonArray punches() {
        // Called again after each action rather than kept, so sizes compare the data before and
        // after.
        return WorkTestSupport.data().getAsJsonArray("punches");
    }

    /** Puts the device at a place, as its location provider reports it, and lets the app locate. */
    private static void locateAt(double lat, double lon) {
        // The permissions are granted before the fix is fed in, so the app can read locations
        // without the system's permission request.
        shadowOf(OaTestSupport.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        // The shadow LocationManager hands this fix to the app as the GPS provider's location.
        shadowOf((LocationManager) OaTestSupport.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Home's 地点打卡 once the screen has located the device and looked up its address. */
    private static PlaceCheckInActivity placeCheckIn(MainActivity main, Predicate<PlaceCheckInActivity> located) {
        MainTabs.tap(MainTabs.<FragmentHome>tab(main, "首页").getView(), "地点打卡");
        PlaceCheckInActivity screen = OaTestSupport.next(PlaceCheckInActivity.class);
        assertEquals("地点打卡", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        // Each caller passes its own sign that locating is done: a marker on the map inside a
        // place's range, or the failure toast far from any place.
        waitUntil("the location", () -> located.test(screen));
        return screen;
    }

    /** Inside 北京总部's range the punch is recorded with the address of the place and the success page shows; far from any place the address is not found and the server refuses the punch. */
    @Test
    public void placeCheckInInsideRangeOnlyIsRecorded() {
        MainActivity main = WorkTestSupport.startMain();
        // The count before the punch is also the index the new punch takes in the array.
        int before = punches().size();
        locateAt(39.9090, 116.3980);
        PlaceCheckInActivity inside = placeCheckIn(main, screen -> !((MapView) screen.findViewById(R.id.map_place_check)).getMap().getMapScreenMarkers().isEmpty());
        inside.findViewById(R.id.wave_view).performClick();
        Intent ok = nextIntent(ScanResultActivity.class.getName());
        // Result 1 marks a recorded punch on the result screen; result 0 below marks a refused
        // one.
        assertEquals(1, ok.getIntExtra("result", -1));
        assertTrue(inside.isFinishing());
        assertEquals("北京市东城区东长安街1号", punches().get(before).getAsJsonObject().get("addr").getAsString());

        // This point is far from any place, so the address is not found and the screen shows the
        // failure toast.
        locateAt(31.2304, 121.4737);
        PlaceCheckInActivity outside = placeCheckIn(main, screen -> "系统自动定位失败，请手动定位".equals(ShadowToast.getTextOfLatestToast()));
        outside.findViewById(R.id.wave_view).performClick();
        assertEquals(0, nextIntent(ScanResultActivity.class.getName()).getIntExtra("result", -1));
        assertTrue(!outside.isFinishing());
        // Only the first punch was added, so the refused one left no record.
        assertEquals(before + 1, punches().size());
    }

    /** The messages tab's scan signs in with a valid code at the device's place and address; an unknown code is refused; from an H5 page the text goes back. */
    @Test
    public void scanCheckIn() {
        // The fix is set before the main screen starts, so the scan entry can carry a location.
        locateAt(39.9090, 116.3980);
        FragmentMessage messages = MainTabs.tab(WorkTestSupport.startMain(), "消息");
        int before = punches().size();
        Intent[] sign = new Intent[1];
        // Each round taps the scan button again and takes the next started CaptureActivity intent,
        // until one carries a non-empty location. nextIntent does its own waiting inside this
        // outer wait.
        waitUntil("the located scan", () -> {
            messages.getView().findViewById(R.id.scan).performClick();
            return !(sign[0] = nextIntent(CaptureActivity.class.getName())).getStringExtra("location").isEmpty();
        });
        // The capture screen is built from that intent, so the location extra reaches the sign-in.
        CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class, sign[0]).setup().get();
        ((QRCodeView) scan.findViewById(R.id.zxingview)).scan("OA-SIGN-BJ-2026");
        assertEquals(1, nextIntent(ScanResultActivity.class.getName()).getIntExtra("result", -1));
        assertEquals("北京市东城区东长安街1号", punches().get(before).getAsJsonObject().get("addr").getAsString());

        CaptureActivity unknown = WorkTestSupport.open(CaptureActivity.class, new Intent().putExtra("isSign", true));
        ((QRCodeView) unknown.findViewById(R.id.zxingview)).scan("NOT-A-CODE");
        assertEquals(0, nextIntent(ScanResultActivity.class.getName()).getIntExtra("result", -1));
        // The refused code adds nothing: the count is still the one after the valid scan.
        assertEquals(before + 1, punches().size());

        CaptureActivity fromH5 = WorkTestSupport.open(CaptureActivity.class, new Intent().putExtra("isFromH5", true));
        ((QRCodeView) fromH5.findViewById(R.id.zxingview)).scan("any text");
        // With isFromH5, the scanned text is handed back as the activity's result, whatever the
        // text is.
        assertEquals(Activity.RESULT_OK, shadowOf(fromH5).getResultCode());
        assertEquals("any text", shadowOf(fromH5).getResultIntent().getStringExtra("scanResult"));
    }

    /**
     * Searches the view tree depth first for the first TextView whose leading digits equal the
     * day. split("\\D", 2)[0] keeps the digits before the first non-digit: "15迟到" gives "15",
     * which matches day 15 but not 1 or 5. A text starting with a non-digit gives "" and never
     * matches, and null means no such cell was found.
     */
    private static TextView dayCell(View view, int day) {
        if (view instanceof TextView && ((TextView) view).getText().toString().split("\\D", 2)[0].equals(String.valueOf(day))) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = dayCell(((ViewGroup) view).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Month records from the user's punches (today's at 09:12 is late); the stats open in H5; a day tap opens its detail with the day's sign-ins and leaves. */
    @Test
    public void monthRecordsAndDayDetail() {
        WorkTestSupport.startMain();
        AttendanceActivity month = WorkTestSupport.open(AttendanceActivity.class, new Intent().putExtra("menuId", 102).putExtra("title", "考勤月度报表"));
        TextView days = month.findViewById(R.id.sign_detail_monthWorkDays);
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // Yesterday is in the same month except on the first day of a month, when it belongs to
        // the month before.
        boolean sameMonth = yesterday.getMonthValue() == LocalDate.now().getMonthValue();
        // The worked-days text must start with the number of this month's days with punches. That
        // is 2 (yesterday and today) when yesterday is in this month, otherwise 1, for example
        // "2天/".
        waitUntil("the month's records", () -> days.getText().toString().startsWith((sameMonth ? 2 : 1) + "天/"));
        // Today's calendar cell must end with 迟到, the late mark for today's 09:12 punch.
        assertTrue(dayCell(month.findViewById(R.id.calendarView), LocalDate.now().getDayOfMonth()).getText().toString().endsWith("迟到"));
        month.findViewById(R.id.rl_chi_dao).performClick();
        nextIntent(H5ContainerActivity.class.getName());

        // Yesterday's cell is in this month's calendar only when yesterday falls in the same
        // month.
        if (sameMonth) {
            dayCell(month.findViewById(R.id.calendarView), yesterday.getDayOfMonth()).performClick();
            Intent open = nextIntent(AttendanceDetailActivity.class.getName());
            // The date is passed as LocalDate's ISO text in yyyy-MM-dd form.
            assertEquals(yesterday.toString(), open.getStringExtra("extra_date"));
        }

        // The detail screen is also opened directly, so the day's lists are checked in any month.
        AttendanceDetailActivity signed = WorkTestSupport.open(AttendanceDetailActivity.class,
                new Intent().putExtra("menuId", 102).putExtra("extra_date", yesterday.toString()));
        RecyclerView signIns = signed.findViewById(R.id.rv_sign_in);
        RecyclerView apps = signed.findViewById(R.id.rv_component);
        // Yesterday must show one sign-in row and two rows in the component list.
        waitUntil("the day's sign-in", () -> signIns.getAdapter().getItemCount() == 1 && apps.getAdapter().getItemCount() == 2);
        // Three days ago is a leave day with one leave row.
        AttendanceDetailActivity onLeave = WorkTestSupport.open(AttendanceDetailActivity.class,
                new Intent().putExtra("menuId", 102).putExtra("extra_date", LocalDate.now().minusDays(3).toString()));
        RecyclerView leaves = onLeave.findViewById(R.id.rv_leave);
        waitUntil("the day's leave", () -> leaves.getAdapter().getItemCount() == 1);
    }

    /** Leader view: the staff's latest positions as clustered markers; a cluster tap opens its list page. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void leaderViewClustersOpenTheirList() {
        WorkTestSupport.startMain();
        AttendanceDistributionActivity view = WorkTestSupport.open(AttendanceDistributionActivity.class, new Intent().putExtra("title", "领导视图"));
        AMap map = ((MapView) view.findViewById(R.id.distribution_map)).getMap();
        // The positions load after setup, so the test waits for the markers before one is clicked.
        waitUntil("the clusters", () -> !map.getMapScreenMarkers().isEmpty());
        Marker marker = map.getMapScreenMarkers().get(0);
        map.performMarkerClick(marker);
        Intent list = nextIntent(H5ContainerActivity.class.getName());
        // The list page's URL carries the cluster's staff in an "ids=" parameter.
        assertTrue(((H5ModuleResponse.Module) list.getParcelableExtra("H5Module")).getWebUrl().contains("ids="));
    }

    /** A location message's detail: its address and a marker at its point. */
    @Test
    public void locationDetailShowsThePoint() {
        WorkTestSupport.startMain();
        LocationDetailActivity detail = WorkTestSupport.open(LocationDetailActivity.class,
                new Intent().putExtra("latitude", 39.9087).putExtra("longitude", 116.3975).putExtra("address", "北京市东城区"));
        assertEquals("北京市东城区", ((TextView) detail.findViewById(R.id.tv_address)).getText().toString());
        Marker marker = ((MapView) detail.findViewById(R.id.map_location)).getMap().getMapScreenMarkers().get(0);
        // The first marker must sit at the given latitude, within 1e-9.
        assertEquals(39.9087, marker.getOptions().getPosition().latitude, 1e-9);
    }
}

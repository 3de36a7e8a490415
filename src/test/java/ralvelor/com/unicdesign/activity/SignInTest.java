/*
 * These Robolectric tests drive the app's sign-in screens end to end. Each test logs in through
 * home(), opens screens by clicking tiles or app names, and follows the started intents with next
 * or nextIntent. It then checks both the on-screen text and the server's "sign" data. punches()
 * gives the tests a shared view of that data: a test seeds records by adding to the array, and
 * counts the app's punches by its size. The scan, trip and map tests fix the phone's location with
 * locateAt before logging in.
 */
package ralvelor.com.unicdesign.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import cn.bingoogolapple.qrcode.zxing.ZXingView;
import com.syvanix.oa.utils.DateUtils;
import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.SignTestBase;
import ralvelor.com.unicdesign.todo.ToDoReClockActivity;

/** Issues 19 and 32: QR and business-trip sign-in, the attendance calendar and day, reissue cards, the sign map. */
public class SignInTest extends SignTestBase {

    /**
     * The late-day and sign-map tests add JsonObjects to this array to seed punches the app will
     * read. Other tests compare its size or its first element with what the app submitted.
     */
    private JsonArray punches() {
        return server.data("sign").getAsJsonArray("punches");
    }

    /**
     * Each call runs a full new login and returns a resumed scanner screen, so a test can scan
     * twice in a row.
     */
    private CaptureActivity scanner() {
        // a silent phone: the scan beeps only with the ringer on
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        locateAt(22.5401, 113.9502);
        HomeActivity home = home("13800000001", "abc123");
        home.findViewById(R.id.home_sign).performClick();
        Intent intent = nextIntent(CaptureActivity.class);
        // The located latitude arrives as the string extra "22.5401". This shows the sign tile
        // read the fix before the scan screen starts.
        assertEquals("22.5401", intent.getStringExtra("lat"));
        // setup() runs create, start and resume, so the ZXingView is live before scan() is called
        // on it.
        return Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
    }

    @Test
    public void validQrCodeSignsInAndBadOneShowsTheServersError() {
        CaptureActivity capture = scanner();
        ((ZXingView) capture.findViewById(R.id.zxingview)).scan("RALVELOR-SIGN-HQ");
        ScanResultActivity result = next(ScanResultActivity.class);
        assertEquals("签到成功!", ((TextView) result.findViewById(R.id.sign_result_tv)).getText().toString());
        // One accepted scan leaves exactly one punch on the server.
        assertEquals(1, punches().size());

        capture = scanner();
        ((ZXingView) capture.findViewById(R.id.zxingview)).scan("SOMETHING-ELSE");
        result = next(ScanResultActivity.class);
        assertEquals("签到失败,请重新扫码!", ((TextView) result.findViewById(R.id.sign_result_tv)).getText().toString());
        assertTrue(ShadowToast.showedToast("无效的签到二维码"));
        // The count is still 1 after the rejected code, so the server's refusal records no punch.
        assertEquals(1, punches().size());
    }

    @Test
    public void businessTripSignInAtANearbyPlace() throws InterruptedException {
        locateAt(22.5401, 113.9502);
        HomeActivity home = home("13800000001", "abc123");
        openApp(home, "出差打卡");
        ActivityController<TravelOnBusinessActivity> tripScreen =
                Robolectric.buildActivity(TravelOnBusinessActivity.class, nextIntent(TravelOnBusinessActivity.class)).setup();
        TravelOnBusinessActivity trip = tripScreen.get();
        // Submitting before a place is chosen only gives a toast. The trip screen stays open and
        // no punch is sent.
        trip.findViewById(R.id.sign_submit_tv).performClick();
        assertEquals("请选择出差地", ShadowToast.getTextOfLatestToast());
        trip.findViewById(R.id.choose_address_rl).performClick();
        TravelSignMapActivity map = next(TravelSignMapActivity.class);
        // The nearby places load asynchronously, hence the wait. The second name must then be
        // missing, so it is not among the places offered for this fix.
        waitFor("the nearby places", () -> find(map.getWindow().getDecorView(), "科技园餐厅") != null);
        assertEquals(null, find(map.getWindow().getDecorView(), "滨海酒店"));
        clickRow(map.getWindow().getDecorView(), "科技园餐厅");
        map.findViewById(R.id.search_submit).performClick();
        // This hands the map screen's result to the trip screen, as a finished
        // startActivityForResult would. The chosen address then fills travel_location.
        deliverResult(trip, map);
        assertEquals("科技园路3号科技园餐厅", ((TextView) trip.findViewById(R.id.travel_location)).getText().toString());
        trip.findViewById(R.id.sign_submit_tv).performClick();
        next(ScanResultActivity.class);
        // The trip punch is stored with type "2", while the seeded ordinary punches in this file
        // use type 1.
        assertEquals("2", punches().get(0).getAsJsonObject().get("type").getAsString());
        // The expected latitude is the string "22.541", with three decimals, not the 22.5401 fix
        // given to locateAt.
        assertEquals("22.541", punches().get(0).getAsJsonObject().get("latitude").getAsString());
        // the result screen covers the trip screen: its clock stops, after one last tick within a second
        tripScreen.pause().stop();
        // The sleep waits just over a second, so the last tick is due. Idling the main looper then
        // runs it inside this test.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void calendarShowsTheMonthAndTheDaysPunches() {
        CaptureActivity capture = scanner();
        ((ZXingView) capture.findViewById(R.id.zxingview)).scan("RALVELOR-SIGN-HQ");
        next(ScanResultActivity.class);
        HomeActivity home = home("13800000001", "abc123");
        openApp(home, "考勤月度报表");
        SignListActivity list = next(SignListActivity.class);
        // Either count is accepted because the punch is made at whatever time the test runs, which
        // decides whether it counts as late.
        waitFor("the month", () -> "1".equals(((TextView) list.findViewById(R.id.sign_detail_lateTimes)).getText().toString())
                || "0".equals(((TextView) list.findViewById(R.id.sign_detail_lateTimes)).getText().toString()));
        // Only the prefix is checked: one work day so far, while the rest of the text depends on
        // the month.
        assertTrue(((TextView) list.findViewById(R.id.sign_detail_monthWorkDays)).getText().toString().startsWith("1天/"));
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // The day screen is opened directly with today's date in yyyy-MM-dd form as extra_date,
        // not through a calendar click.
        Intent day = new Intent(list, SignDayDetailActivity.class).putExtra("extra_date", today);
        SignDayDetailActivity detail = Robolectric.buildActivity(SignDayDetailActivity.class, day).setup().get();
        android.support.v7.widget.RecyclerView punches = detail.findViewById(R.id.rv_day_sign_clock_in);
        // The single scan above should show as exactly one row.
        waitFor("the day's punches", () -> punches.getAdapter().getItemCount() == 1);
        assertNotNull("the address of the place, from the location's city, district and street",
                find(detail.getWindow().getDecorView(), "深圳市南山区科技园路"));
    }

    /** A late day's row under the calendar: the reissue-card application for its morning, in the records and the leader's to-dos. */
    @Test
    public void lateDaysRowLeadsToTheApplicationWhichReachesTheRecordsAndTheLeader() {
        // a late punch on a weekday of this month other than today (today's anomaly shows only after work)
        Calendar day = Calendar.getInstance();
        // The search starts from the 1st and moves forward past Saturdays, Sundays and today. For
        // example, if today is Wednesday the 1st, the loop stops on Thursday the 2nd. If the month
        // starts on a Saturday and today is the 3rd, it skips the 1st, 2nd and 3rd and stops on
        // the 4th.
        int today = day.get(Calendar.DAY_OF_MONTH);
        day.set(Calendar.DAY_OF_MONTH, 1);
        while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
                || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || day.get(Calendar.DAY_OF_MONTH) == today) {
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        JsonObject punch = new JsonObject();
        punch.addProperty("employeeNo", "1001");
        // 09:30 on a working morning is meant to read as late, so the calendar cell gets the late
        // marker.
        punch.addProperty("time", date + " 09:30:00");
        punch.addProperty("type", 1);
        punches().add(punch);

        HomeActivity home = home("13800000001", "abc123");
        openApp(home, "考勤月度报表");
        SignListActivity list = next(SignListActivity.class);
        // The cell's text is the day of the month and two more lines joined by newlines. For the
        // 4th it is "4\n迟到\n班".
        String cell = day.get(Calendar.DAY_OF_MONTH) + "\n迟到\n班";
        waitFor("the late day", () -> find(list.getWindow().getDecorView(), cell) != null);
        find(list.getWindow().getDecorView(), cell).performClick();
        // This takes the intent the cell click starts without building that screen. The test goes
        // on in the list, which shows the day's row below the calendar.
        nextIntent(SignDayDetailActivity.class);
        waitFor("the day's row", () -> list.findViewById(R.id.sign_detail_item_lv) != null);
        list.findViewById(R.id.sign_detail_item_lv).performClick();
        // The row click opens a popup window, and its card_apply entry leads to the application.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.card_apply).performClick();
        CardApplyActivity card = next(CardApplyActivity.class);
        // The application opens with the morning half chosen for this 09:30 punch.
        assertTrue(((RadioButton) card.findViewById(R.id.card_apply_am)).isChecked());
        card.findViewById(R.id.card_apply_leader_lv).performClick();
        pickStaff(card, "李经理");
        ((EditText) card.findViewById(R.id.card_apply_reason)).setText("外出开会");
        card.findViewById(R.id.card_apply_submit).performClick();
        // The screen finishing is the sign that the submit went through.
        waitFor("the application", card::isFinishing);

        list.findViewById(R.id.right).performClick();
        ReissueCardRecordActivity records = next(ReissueCardRecordActivity.class);
        waitFor("the records", () -> find(records.getWindow().getDecorView(), "外出开会") != null);
        // The record heading is the date, then its weekday from DateUtils.dateToWeek in full-width
        // parentheses, then the morning marker.
        assertNotNull(find(records.getWindow().getDecorView(), date + "（" + DateUtils.dateToWeek(date) + "）上午"));
        // A second login, as the leader chosen above, must show the same application among the
        // reissue to-dos.
        HomeActivity leader = home("13800000002", "leader123");
        openApp(leader, "补卡待办");
        ToDoReClockActivity todo = next(ToDoReClockActivity.class);
        waitFor("the leader's to-do", () -> find(todo.getWindow().getDecorView(), "事由：外出开会") != null);
    }

    @Test
    public void signMapShowsEachStaffsLastPunchOnce() throws Exception {
        JsonArray punches = punches();
        // Three staff each get one punch. Two are near the fix, at 22.5401 and 22.5402, and one is
        // farther south at 22.5200; the map is expected to show two markers.
        for (String[] p : new String[][]{{"1001", "22.5401"}, {"1002", "22.5402"}, {"1003", "22.5200"}}) {
            com.google.gson.JsonObject o = new com.google.gson.JsonObject();
            o.addProperty("employeeNo", p[0]);
            o.addProperty("time", "2020-03-03 09:00:00");
            o.addProperty("addr", "科技园");
            o.addProperty("type", 1);
            o.addProperty("latitude", p[1]);
            o.addProperty("longitude", "113.95");
            punches.add(o);
        }
        locateAt(22.5401, 113.9502);
        HomeActivity home = home("13800000001", "abc123");
        openApp(home, "签到地图");
        LeaderViewActivity leader = next(LeaderViewActivity.class);
        BaiduMap map = ((MapView) leader.findViewById(R.id.leader_map)).getMap();
        // BaiduMap keeps its overlays in a private field, so it is read through reflection to
        // count what the map drew.
        Field overlays = BaiduMap.class.getDeclaredField("overlays");
        overlays.setAccessible(true);
        waitFor("the staff markers", () -> markers(overlays, map) == 2);
        // Calling onResume again makes the screen load the positions a second time. The count must
        // stay at 2, so the reload replaces markers instead of adding to them.
        leader.onResume(); // a second fix reloads the positions
        waitFor("the reload", () -> true);
        // Without this pause the next waitFor could pass at once on the count from the first load,
        // before the reload has drawn anything.
        Thread.sleep(500);
        waitFor("the same markers", () -> markers(overlays, map) == 2);
    }

    /**
     * Only Marker instances are counted, so other overlay kinds never change the result.
     * IllegalAccessException becomes an AssertionError so the lambdas can call this without a
     * checked exception.
     */
    private static int markers(Field overlays, BaiduMap map) {
        try {
            int n = 0;
            for (Object o : (List<?>) overlays.get(map)) {
                if (o instanceof com.baidu.mapapi.map.Marker) n++;
            }
            return n;
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}

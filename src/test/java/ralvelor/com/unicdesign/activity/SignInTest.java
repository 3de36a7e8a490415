package ralvelor.com.unicdesign.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import cn.bingoogolapple.qrcode.zxing.ZXingView;
import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.SignTestBase;

/** Issue 19: QR and business-trip sign-in, the attendance calendar and day, reissue cards, the sign map. */
public class SignInTest extends SignTestBase {

    private JsonArray punches() {
        return server.data("sign").getAsJsonArray("punches");
    }

    private CaptureActivity scanner() {
        // a silent phone: the scan beeps only with the ringer on
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        locateAt(22.5401, 113.9502);
        HomeActivity home = home("13800000001", "abc123");
        home.findViewById(R.id.home_sign).performClick();
        Intent intent = nextIntent(CaptureActivity.class);
        assertEquals("22.5401", intent.getStringExtra("lat"));
        return Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
    }

    @Test
    public void validQrCodeSignsInAndBadOneShowsTheServersError() {
        CaptureActivity capture = scanner();
        ((ZXingView) capture.findViewById(R.id.zxingview)).scan("RALVELOR-SIGN-HQ");
        ScanResultActivity result = next(ScanResultActivity.class);
        assertEquals("签到成功!", ((TextView) result.findViewById(R.id.sign_result_tv)).getText().toString());
        assertEquals(1, punches().size());

        capture = scanner();
        ((ZXingView) capture.findViewById(R.id.zxingview)).scan("SOMETHING-ELSE");
        result = next(ScanResultActivity.class);
        assertEquals("签到失败,请重新扫码!", ((TextView) result.findViewById(R.id.sign_result_tv)).getText().toString());
        assertTrue(ShadowToast.showedToast("无效的签到二维码"));
        assertEquals(1, punches().size());
    }

    @Test
    public void businessTripSignInAtANearbyPlace() {
        locateAt(22.5401, 113.9502);
        HomeActivity home = home("13800000001", "abc123");
        openApp(home, "出差打卡");
        TravelOnBusinessActivity trip = next(TravelOnBusinessActivity.class);
        trip.findViewById(R.id.sign_submit_tv).performClick();
        assertEquals("请选择出差地", ShadowToast.getTextOfLatestToast());
        trip.findViewById(R.id.choose_address_rl).performClick();
        TravelSignMapActivity map = next(TravelSignMapActivity.class);
        waitFor("the nearby places", () -> find(map.getWindow().getDecorView(), "科技园餐厅") != null);
        assertEquals(null, find(map.getWindow().getDecorView(), "滨海酒店"));
        clickRow(map.getWindow().getDecorView(), "科技园餐厅");
        map.findViewById(R.id.search_submit).performClick();
        deliverResult(trip, map);
        assertEquals("科技园路3号科技园餐厅", ((TextView) trip.findViewById(R.id.travel_location)).getText().toString());
        trip.findViewById(R.id.sign_submit_tv).performClick();
        next(ScanResultActivity.class);
        assertEquals("2", punches().get(0).getAsJsonObject().get("type").getAsString());
        assertEquals("22.541", punches().get(0).getAsJsonObject().get("latitude").getAsString());
    }

    @Test
    public void calendarShowsTheMonthAndTheDaysPunches() {
        CaptureActivity capture = scanner();
        ((ZXingView) capture.findViewById(R.id.zxingview)).scan("RALVELOR-SIGN-HQ");
        next(ScanResultActivity.class);
        HomeActivity home = home("13800000001", "abc123");
        openApp(home, "考勤月度报表");
        SignListActivity list = next(SignListActivity.class);
        waitFor("the month", () -> "1".equals(((TextView) list.findViewById(R.id.sign_detail_lateTimes)).getText().toString())
                || "0".equals(((TextView) list.findViewById(R.id.sign_detail_lateTimes)).getText().toString()));
        assertTrue(((TextView) list.findViewById(R.id.sign_detail_monthWorkDays)).getText().toString().startsWith("1天/"));
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        Intent day = new Intent(list, SignDayDetailActivity.class).putExtra("extra_date", today);
        SignDayDetailActivity detail = Robolectric.buildActivity(SignDayDetailActivity.class, day).setup().get();
        android.support.v7.widget.RecyclerView punches = detail.findViewById(R.id.rv_day_sign_clock_in);
        waitFor("the day's punches", () -> punches.getAdapter().getItemCount() == 1);
    }

    @Test
    public void reissueCardApplicationShowsInTheRecordsWithItsHalfDay() {
        HomeActivity home = home("13800000001", "abc123");
        Intent apply = new Intent(home, CardApplyActivity.class).putExtra("date", "2020-03-03 09:00:00").putExtra("type", 2);
        CardApplyActivity card = Robolectric.buildActivity(CardApplyActivity.class, apply).setup().get();
        card.findViewById(R.id.card_apply_submit).performClick();
        assertEquals("请选择审批人", ShadowToast.getTextOfLatestToast());
        card.findViewById(R.id.card_apply_leader_lv).performClick();
        pickStaff(card, "李经理");
        ((EditText) card.findViewById(R.id.card_apply_reason)).setText("外出开会");
        card.findViewById(R.id.card_apply_submit).performClick();
        waitFor("the application", card::isFinishing);

        openApp(home, "考勤月度报表");
        SignListActivity list = next(SignListActivity.class);
        list.findViewById(R.id.right).performClick();
        ReissueCardRecordActivity records = next(ReissueCardRecordActivity.class);
        waitFor("the records", () -> find(records.getWindow().getDecorView(), "外出开会") != null);
        assertNotNull(find(records.getWindow().getDecorView(), "2020-03-03（星期二）上午"));
    }

    @Test
    public void signMapShowsEachStaffsLastPunchOnce() throws Exception {
        JsonArray punches = punches();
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
        Field overlays = BaiduMap.class.getDeclaredField("overlays");
        overlays.setAccessible(true);
        waitFor("the staff markers", () -> markers(overlays, map) == 2);
        leader.onResume(); // a second fix reloads the positions
        waitFor("the reload", () -> true);
        Thread.sleep(500);
        waitFor("the same markers", () -> markers(overlays, map) == 2);
    }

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

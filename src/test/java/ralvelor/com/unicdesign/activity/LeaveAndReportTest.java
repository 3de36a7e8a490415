/*
 * Drives the sign app through its leave and daily-report screens as a user would, starting from a
 * saved login and the home screen's app grid. Each test chains screens: next() builds the activity
 * the last tap started, pickStaff and deliverResult carry picks back to the form, and waitFor runs
 * the main looper until server replies land. The leave tests first provoke the form's checks in
 * order (start time, then type, then duration) before filling it in. The report test reads the
 * submitted report back from the server's "sign" data.
 */
package ralvelor.com.unicdesign.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.SignTestBase;

/** Leave and daily report, from the app grid. */
public class LeaveAndReportTest extends SignTestBase {

    /**
     * Collects every NumberPicker under root in depth-first child order, which is the order
     * pickTime uses to match values to wheels.
     */
    private static void wheels(View root, List<NumberPicker> found) {
        if (root instanceof NumberPicker) found.add((NumberPicker) root);
        else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) wheels(((ViewGroup) root).getChildAt(i), found);
        }
    }

    /** Turns the shown time picker's wheels to year, month, day, hour, minute, second and confirms. */
    private static void pickTime(int... values) {
        // The time picker must be the latest dialog; its decor view holds both the wheels and the
        // "确定" button.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> found = new ArrayList<>();
        wheels(root, found);
        // Values go to wheels by index, so the k-th value sets the k-th picker found; fewer values
        // leave later wheels as they were, and more values than wheels throw
        // IndexOutOfBoundsException.
        for (int i = 0; i < values.length; i++) found.get(i).setValue(values[i]);
        find(root, "确定").performClick();
    }

    @Test
    public void leaveIsCheckedSubmittedAndListedInTheRecords() {
        HomeActivity home = home("13800000001", "abc123");
        openApp(home, "请假流程");
        LeaveProcessActivity menu = next(LeaveProcessActivity.class);
        menu.findViewById(R.id.apply).performClick();
        LeaveApplyActivity apply = next(LeaveApplyActivity.class);
        // An empty form must stop at the first check, the missing start time.
        apply.findViewById(R.id.commit).performClick();
        assertEquals("请选择开始时间", toast());

        apply.findViewById(R.id.startDate_rl).performClick();
        pickTime(2030, 3, 4, 9, 0, 0);
        apply.findViewById(R.id.endDate_rl).performClick();
        pickTime(2030, 3, 4, 18, 0, 0);
        // The duration is shown only after both times are chosen; 9:00 to 18:00 on the same day
        // should read 8小时, so the test waits for that text instead of reading it at once.
        waitFor("the duration", () -> "8小时".equals(((TextView) apply.findViewById(R.id.applyDays)).getText().toString()));
        apply.findViewById(R.id.commit).performClick();
        // With both times set, the next check that fails is the leave type.
        assertEquals("请选择请假类型", toast());

        apply.findViewById(R.id.applyType_rl).performClick();
        // The type chooser is a dialog; tapping its finish button without turning anything accepts
        // its default, which must be 事假.
        Dialog types = ShadowDialog.getLatestDialog();
        types.findViewById(R.id.tv_finish).performClick();
        assertEquals("事假", ((TextView) apply.findViewById(R.id.applyType)).getText().toString());
        ((EditText) apply.findViewById(R.id.reason)).setText("看病");
        apply.findViewById(R.id.approvePerson_rl).performClick();
        // Each approver row opens the staff picker; pickStaff finishes that screen and hands its
        // result back to apply before the next row is tapped.
        pickStaff(apply, "李经理");
        apply.findViewById(R.id.approvePerson2_rl).performClick();
        pickStaff(apply, "王人事");
        apply.findViewById(R.id.commit).performClick();
        // The apply screen finishing is the sign that the server took the leave.
        waitFor("the submission", apply::isFinishing);

        menu.findViewById(R.id.record).performClick();
        LeaveRecordActivity record = next(LeaveRecordActivity.class);
        // The records list loads from the server, so the new row with reason 看病 is awaited before
        // its duration is checked.
        waitFor("the new leave", () -> find(record.getWindow().getDecorView(), "看病") != null);
        assertEquals("8小时", find(record.getWindow().getDecorView(), "8小时").getText().toString());
    }

    @Test
    public void leaveOfNoWorkingHoursIsRefused() {
        HomeActivity home = home("13800000001", "abc123");
        openApp(home, "请假流程");
        LeaveProcessActivity menu = next(LeaveProcessActivity.class);
        menu.findViewById(R.id.apply).performClick();
        LeaveApplyActivity apply = next(LeaveApplyActivity.class);
        apply.findViewById(R.id.startDate_rl).performClick();
        pickTime(2030, 3, 9, 9, 0, 0); // a Saturday
        apply.findViewById(R.id.endDate_rl).performClick();
        pickTime(2030, 3, 9, 18, 0, 0);
        // The same 9-to-18 span on this day must count as 0小时, and commit must refuse it with a
        // toast.
        waitFor("the duration", () -> "0小时".equals(((TextView) apply.findViewById(R.id.applyDays)).getText().toString()));
        apply.findViewById(R.id.commit).performClick();
        assertEquals("请假时长有误", toast());
    }

    @Test
    public void dailyReportIsWrittenAndCopiedToTheChosenPerson() {
        HomeActivity home = home("13800000001", "abc123");
        openApp(home, "日报");
        DailyReportActivity report = next(DailyReportActivity.class);
        // The report screen lists open tasks fetched from the server; the row 登录页改版 is awaited
        // before it is tapped.
        waitFor("the open tasks", () -> find(report.getWindow().getDecorView(), "登录页改版") != null);

        clickRow(report.getWindow().getDecorView(), "登录页改版");
        DailyReportEditActivity edit = next(DailyReportEditActivity.class);
        // The edit screen opens with the task's current rate, 30, before it is set to 50.
        assertEquals("30", ((EditText) edit.findViewById(R.id.daily_report_edit_rate)).getText().toString());
        ((EditText) edit.findViewById(R.id.daily_report_edit_time)).setText("4");
        ((EditText) edit.findViewById(R.id.daily_report_edit_rate)).setText("50");
        ((EditText) edit.findViewById(R.id.daily_report_edit_content)).setText("完成登录页");
        edit.findViewById(R.id.daily_report_edit_submit).performClick();
        // The edited task reaches the report screen only once the edit screen's result is handed
        // back.
        deliverResult(report, edit);

        report.findViewById(R.id.copy_send_arrow).performClick();
        ReportPersonReceiveActivity receivers = next(ReportPersonReceiveActivity.class);
        // Rows of the receiver list read "姓名:" followed by the name, so that whole text is
        // matched.
        waitFor("the staff", () -> find(receivers.getWindow().getDecorView(), "姓名:王人事") != null);
        clickRow(receivers.getWindow().getDecorView(), "姓名:王人事");
        // right confirms the chosen receivers before the result is carried back.
        receivers.findViewById(R.id.right).performClick();
        deliverResult(report, receivers);

        report.findViewById(R.id.daily_report_submit).performClick();
        waitFor("the report sent", report::isFinishing);
        // Index 0 is the only report, since the base's setup resets the server's data before each
        // test.
        JsonObject sent = server.data("sign").getAsJsonArray("reports").get(0).getAsJsonObject();
        assertEquals("1002-1001-", sent.get("to").getAsString()); // the project's members
        // Each id is followed by a dash, so the single copy receiver 1003 gives "1003-".
        assertEquals("1003-", sent.get("cc").getAsString());
        JsonObject task = sent.getAsJsonArray("tasks").get(0).getAsJsonObject();
        assertEquals("完成登录页", task.get("taskcontent").getAsString());
        assertEquals(50, task.get("taskRate").getAsInt());
    }
}

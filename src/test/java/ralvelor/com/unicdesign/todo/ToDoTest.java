package ralvelor.com.unicdesign.todo;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.SignTestBase;
import ralvelor.com.unicdesign.activity.HomeActivity;

/** The to-do approvals, from the app grid. */
public class ToDoTest extends SignTestBase {

    private JsonObject process(String id) {
        for (com.google.gson.JsonElement e : server.data("sign").getAsJsonArray("processes")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new AssertionError(id);
    }

    @Test
    public void leaderApprovesTheLeaveAndHrRejectsItBackToTheApplicant() {
        HomeActivity home = home("13800000002", "leader123");
        openApp(home, "请假待办");
        ToDoLeaveActivity list = next(ToDoLeaveActivity.class);
        waitFor("the leave to-do", () -> find(list.getWindow().getDecorView(), "事由：家中有事") != null);
        clickRow(list.getWindow().getDecorView(), "事由：家中有事");
        ToDoLeaveDetailActivity detail = next(ToDoLeaveDetailActivity.class);
        // The applicant's name is awaited so the detail has loaded before it is submitted.
        waitFor("the applicant", () -> "张三".equals(((TextView) detail.findViewById(R.id.tv_name)).getText().toString()));
        detail.findViewById(R.id.btn_submit).performClick();
        waitFor("the approval", detail::isFinishing);
        // The leader's approval moves the leave to the leaveHr step with assignee 1003.
        assertEquals("leaveHr", process("p-leave-1").get("key").getAsString());
        assertEquals("1003", process("p-leave-1").get("assignee").getAsString());

        // The second login then acts on the same process at its next step.
        HomeActivity hr = home("13800000003", "hr1234a");
        openApp(hr, "请假待办");
        ToDoLeaveActivity hrList = next(ToDoLeaveActivity.class);
        waitFor("the leave to-do", () -> find(hrList.getWindow().getDecorView(), "事由：家中有事") != null);
        clickRow(hrList.getWindow().getDecorView(), "事由：家中有事");
        ToDoLeaveDetailActivity hrDetail = next(ToDoLeaveDetailActivity.class);
        // Refusing with a reason is selected before submitting.
        hrDetail.findViewById(R.id.rb_refuse).performClick();
        ((TextView) hrDetail.findViewById(R.id.et_approve_reason)).setText("时间冲突");
        hrDetail.findViewById(R.id.btn_submit).performClick();
        waitFor("the refusal", hrDetail::isFinishing);
        // The refusal sends the leave back to the modifyApply step, assigned to 1001.
        assertEquals("modifyApply", process("p-leave-1").get("key").getAsString());
        assertEquals("1001", process("p-leave-1").get("assignee").getAsString());
    }

    @Test
    public void leaderRejectsTheReissueCard() {
        HomeActivity home = home("13800000002", "leader123");
        openApp(home, "补卡待办");
        ToDoReClockActivity list = next(ToDoReClockActivity.class);
        waitFor("the card to-do", () -> find(list.getWindow().getDecorView(), "事由：忘记打卡") != null);
        clickRow(list.getWindow().getDecorView(), "事由：忘记打卡");
        ToDoReClockDetailActivity detail = next(ToDoReClockDetailActivity.class);
        // A refusal is submitted here without any reason being typed.
        detail.findViewById(R.id.rb_refuse).performClick();
        detail.findViewById(R.id.btn_submit).performClick();
        waitFor("the decision", detail::isFinishing);
        // The leader's refusal ends the reissue-card process at once. The form records
        // deptLeaderPass as the string "false", not as a boolean.
        assertEquals(true, process("p-card-1").get("finished").getAsBoolean());
        assertEquals("false", process("p-card-1").getAsJsonObject("form").get("deptLeaderPass").getAsString());
    }

    @Test
    public void assetTransferGoesFromTheLeaderToTheManager() {
        HomeActivity home = home("13800000002", "leader123");
        openApp(home, "资产待办");
        ToDoAssetActivity list = next(ToDoAssetActivity.class);
        waitFor("the asset to-do", () -> find(list.getWindow().getDecorView(), "事由：岗位调整") != null);
        clickRow(list.getWindow().getDecorView(), "事由：岗位调整");
        ToDoAssetDetailSrcLeaderActivity detail = next(ToDoAssetDetailSrcLeaderActivity.class);
        detail.findViewById(R.id.btn_submit).performClick();
        waitFor("the approval", detail::isFinishing);
        // The leader's approval moves the transfer to the assetManagement step with assignee 1003.
        assertEquals("assetManagement", process("p-asset-1").get("key").getAsString());
        assertEquals("1003", process("p-asset-1").get("assignee").getAsString());
    }
}

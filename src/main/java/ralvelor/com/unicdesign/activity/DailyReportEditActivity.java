/*
 * Lets the user fill in or correct one daily-report entry for a task passed in as the serializable
 * extra "task", then returns the entered values to the caller. initView pre-fills the fields from
 * the task. When the task has no project or task name, it hides the read-only name row and shows
 * editable name fields instead. Both the submit button and the right title button run checkData.
 * checkData validates the fields in order and stops at the first failure. On success it puts the
 * values into a result Intent with RESULT_OK and finishes.
 */
package ralvelor.com.unicdesign.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.net.response.UnDoTaskListResponse;
import ralvelor.com.unicdesign.utils.NumberUtil;

/**
 * Uses BaseActivity's title views, showToast and click dispatch, and registers itself as the click
 * listener.
 */
public class DailyReportEditActivity extends BaseActivity {
    private TextView projectTv;
    private TextView taskTv;

    /**
     * Read-only row that shows the task's project and task names; hidden when either name is
     * missing.
     */
    private LinearLayout projectLv;//项目名称linearLayout
    /**
     * Editable row for the project and task names; its visibility later decides whether checkData
     * validates and returns the names.
     */
    private LinearLayout projectEdLv;//项目名称编辑linearLayout

    private EditText projectEdit;
    private EditText taskEdit;
    private EditText timeEdit;
    private EditText rateEdit;
    private EditText contentEdit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_report_edit);

        initView();
    }

    private void initView() {
        initTitle();
        titleTextView.setText("日报编辑");

        titleRightTextView.setText("完成");
        titleRightTextView.setVisibility(View.VISIBLE);
        titleRightTextView.setOnClickListener(this);

        projectTv = findViewById(R.id.daily_report_edit_project);
        taskTv = findViewById(R.id.daily_report_edit_task);

        projectLv = findViewById(R.id.daily_report_edit_project_lv);
        projectEdLv = findViewById(R.id.daily_report_edit_project_ed_lv);

        projectEdit = findViewById(R.id.daily_report_edit_project_ed);
        taskEdit = findViewById(R.id.daily_report_edit_task_ed);

        timeEdit = findViewById(R.id.daily_report_edit_time);
        rateEdit = findViewById(R.id.daily_report_edit_rate);
        contentEdit = findViewById(R.id.daily_report_edit_content);

        Intent intent = getIntent();
        // The caller must supply the "task" extra; every field below is read from it without a
        // null check on task itself.
        UnDoTaskListResponse.UndoTask task = (UnDoTaskListResponse.UndoTask) intent.getSerializableExtra("task");
        String projectName = task.taskProjname;
        String taskName = task.taskName;
        // A zero time leaves the field empty instead of showing "0.0". For example, 0 becomes ""
        // and 2.5 becomes "2.5".
        String investTime = String.valueOf(task.taskAbsolutetime).equals("0.0") ? "" : String.valueOf(task.taskAbsolutetime);
        // A rate of 0 likewise leaves the field blank, so the user must enter a progress value.
        String rate = task.taskRate == 0 ? "" : String.valueOf(task.taskRate);
        String content = task.taskcontent;

        // Both names must be non-empty to show them read-only; if either is missing, the user
        // types both.
        if (projectName != null && projectName.length() > 0 && taskName != null && taskName.length() > 0) {
            projectTv.setText(projectName);
            taskTv.setText(taskName);
        } else {
            projectLv.setVisibility(View.GONE);
            projectEdLv.setVisibility(View.VISIBLE);
        }

        if (investTime != null && investTime.length() > 0) {
            timeEdit.setText(investTime);
        }

        if (rate != null && rate.length() > 0) {
            rateEdit.setText(rate);
        }

        if (content != null && content.length() > 0) {
            contentEdit.setText(content);
        }

        findViewById(R.id.daily_report_edit_submit).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The submit button and the view with id right share one path, so either one validates and
        // returns the result.
        switch (v.getId()) {
            case R.id.daily_report_edit_submit:
            case R.id.right:
                // The name edits are always read, but checkData only checks them when the editable
                // row is visible.
                checkData(projectEdit.getText().toString(),
                        taskEdit.getText().toString(),
                        timeEdit.getText().toString(),
                        rateEdit.getText().toString(),
                        contentEdit.getText().toString());
                break;
        }
    }

    /**
     * Checks run in a fixed order: names (only when editable), time, rate, content. Each failure
     * shows a toast, focuses the offending field and returns, so only one error is reported per
     * tap.
     */
    private void checkData(String projName, String taskName, String time, String rate, String content) {
        if (projectEdLv.getVisibility() == View.VISIBLE) {
            if (projName == null || projName.isEmpty()) {
                showToast("请输入项目名称");
                projectEdit.requestFocus();
                return;
            } else if (taskName == null || taskName.isEmpty()) {
                showToast("请输入任务名称");
                taskEdit.requestFocus();
                return;
            }
        }

        if (time == null || time.isEmpty()) {
            showToast("请输入投入时间");
            timeEdit.requestFocus();
            return;
        }

        // Rejects times that start with a dot, such as ".5".
        if (time.startsWith(".")) {
            showToast("请输入正确的投入时间");
            timeEdit.requestFocus();
            return;
        }

        // Rejects two-character times with a leading zero unless the second character is a dot.
        // For example, "05" is rejected and "0." passes on to the next check.
        if (time.length() == 2) {
            if (time.startsWith("0") && time.charAt(1) != '.') {
                showToast("请输入正确的投入时间");
                timeEdit.requestFocus();
                return;
            }
        }

        if (!NumberUtil.isRealNumber(time)) {
            showToast("请输入正确的投入时间");
            timeEdit.requestFocus();
            return;
        }

        // Runs only after NumberUtil has accepted the text. "24" passes, while "24.5" is rejected
        // as more than a day.
        if (Double.valueOf(time) > 24) {
            showToast("投入时间不能大于24");
            timeEdit.requestFocus();
            return;
        }

        if (rate == null || rate.isEmpty()) {
            showToast("请输入进度");
            rateEdit.requestFocus();
            return;
        }

        // Rejects two-digit rates with a leading zero, such as "05"; a single "0" still passes.
        if (rate.length() == 2) {
            if (rate.startsWith("0")) {
                showToast("请输入正确的进度");
                rateEdit.requestFocus();
                return;
            }
        }

        // The rate is parsed as an integer, and values above 100 are rejected. For example, "100"
        // passes and "101" fails.
        if (Integer.valueOf(rate) > 100) {
            showToast("进度不能大于100");
            rateEdit.requestFocus();
            return;
        }

        if (content == null || content.isEmpty()) {
            showToast("请输入工作内容");
            contentEdit.requestFocus();
            return;
        }

        Intent intent = new Intent();
        // The names are returned only when the user entered them. Otherwise the caller keeps the
        // task's own names.
        if (projectEdLv.getVisibility() == View.VISIBLE) {
            intent.putExtra("projName", projName);
            intent.putExtra("taskName", taskName);
        }
        intent.putExtra("time", time);
        intent.putExtra("rate", rate);
        intent.putExtra("content", content);

        setResult(RESULT_OK, intent);
        finish();
    }
}

/*
 * Shows one leave to-do record and submits an approval or refusal for it. The record arrives as an
 * Intent extra, but the user's name, id and department come from getUserInfo. The record's own
 * fields are filled in that same callback, so nothing appears until the call returns. On submit,
 * checkFormat limits the reason's length, the record's key chooses which pass flag is sent, and
 * commitToDoEvent posts the map; a success code closes the screen. A progress dialog covers both
 * network calls and is closed in onError or onComplete.
 */
package ralvelor.com.unicdesign.todo;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.activity.BaseActivity;
import ralvelor.com.unicdesign.app.RalvelorSignApp;
import ralvelor.com.unicdesign.mail.MailUtils;
import ralvelor.com.unicdesign.net.ApiManager;
import ralvelor.com.unicdesign.net.response.BaseResponse;
import ralvelor.com.unicdesign.net.response.UserInfoResponse;
import ralvelor.com.unicdesign.todo.entity.ToDoLeaveEntity;

public class ToDoLeaveDetailActivity extends BaseActivity implements View.OnClickListener {


    private RadioGroup rgApprove;
    private EditText etApproveReason;
    private Button btnSubmit;
    private ToDoLeaveEntity info;
    /**
     * Set from the user-info response for the record's user id. It holds that profile, not the
     * current approver's.
     */
    private UserInfoResponse.Data userInfo;
    public static final String EXTRA_INFO = "EXTRA_INFO";
    private TextView tvName;
    private TextView tvNo;
    private TextView tvDepartment;
    private TextView tvTimeStart;
    private TextView tvTimeEnd;
    private TextView tvType;
    private TextView tvDuration;
    private TextView tvReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_do_leave_detail);
        // initView must run before initData, because the callback in initData writes into the
        // TextViews looked up there.
        initView();
        initData();
    }

    private void initData() {
        // This dialog is closed on the missing-record path below, or otherwise by onError or
        // onComplete of the user-info request.
        showProgressDialog("加载中...");
        info = (ToDoLeaveEntity) getIntent().getSerializableExtra(EXTRA_INFO);
        if (info == null) {
            showToast("数据有误，请重新获取");
            // No request will be made on this path, so the dialog has to be dismissed here before
            // the screen closes.
            cancelProgressDialog();
            finish();
            return;
        }
        ApiManager.getInstence().getUserInfo(info.getUserId(), new Observer<UserInfoResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(UserInfoResponse response) {
                userInfo = response.data;
                tvName.setText(userInfo.name);
                tvNo.setText(userInfo.userId);
                tvDepartment.setText(userInfo.deptName);

                tvTimeStart.setText(info.getStartTime());
                tvTimeEnd.setText(info.getEndTime());
                String typeString = info.getType();
                // The record's type id is turned into a display name through the app-wide lookup
                // map before it is shown.
                String leaveTypeName = RalvelorSignApp.typeIdToNameMap.get(typeString);
                tvType.setText(leaveTypeName);
                // The value from getDays is labelled in hours, so a value of 8 displays as 8
                // followed by the hours unit.
                tvDuration.setText(info.getDays() + "小时");
                tvReason.setText(info.getReason());
            }

            @Override
            public void onError(Throwable e) {
                showToast(getString(R.string.net_error));
                e.printStackTrace();
                cancelProgressDialog();
            }

            @Override
            public void onComplete() {
                cancelProgressDialog();
            }
        });
    }

    private void initView() {

        tvName = findViewById(R.id.tv_name);
        tvNo = findViewById(R.id.tv_no);
        tvDepartment = findViewById(R.id.tv_department);
        tvTimeStart = findViewById(R.id.tv_time_start);
        tvTimeEnd = findViewById(R.id.tv_time_end);
        tvType = findViewById(R.id.tv_type);
        tvDuration = findViewById(R.id.tv_duration);
        tvReason = findViewById(R.id.tv_reason);

        rgApprove = findViewById(R.id.rg_approve);
        etApproveReason = findViewById(R.id.et_approve_reason);
        btnSubmit = findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);

        initTitle();
        titleTextView.setText(R.string.todo_leave_approve);
        rlv.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        titleTextView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.ralvelor.oa.R.id.back:
                finish();
                break;
            case R.id.btn_submit:
                if (!checkFormat()) {
                    return;
                }
                showProgressDialog("提交中...");
                Map<String, Object> map = new HashMap<>();
                // The key decides the flag. leaveHr sends fp_hrPass and leaveDeptLeader sends
                // fp_deptLeaderPass, each true only when the agree button is checked. A null or
                // any other key sends neither flag, only processType and the reason.
                if (info.getKey()!=null){
                    if (info.getKey().equals("leaveHr")) {
                        map.put("fp_hrPass", rgApprove.getCheckedRadioButtonId() == R.id.rb_agree
                                ? "true" : "false");
                    } else if (info.getKey().equals("leaveDeptLeader")) {
                        map.put("fp_deptLeaderPass", rgApprove.getCheckedRadioButtonId()
                                == R.id.rb_agree ? "true" : "false");
                    }
                }
                map.put("processType", "all");
                // The refusal reason is trimmed and sent with every decision, even when it is
                // empty.
                map.put("fp_refuseReason", etApproveReason.getText().toString().trim());

                ApiManager.getInstence().commitToDoEvent(ToDoUtils.getCurrentUserId(), info.getRequestId()
                        , map, new Observer<BaseResponse>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(BaseResponse response) {
                                // Only a code equal to success closes the screen; any other code
                                // keeps the form open for another attempt.
                                if (response.getCode().equals("success")) {
                                    showToast("提交审批成功");
                                    finish();
                                } else {
                                    showToast("提交审批失败");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                showToast(getString(R.string.net_error));
                                e.printStackTrace();
                                cancelProgressDialog();
                            }

                            @Override
                            public void onComplete() {
                                cancelProgressDialog();
                            }
                        });
                break;
        }
    }

    private boolean checkFormat() {

        // Rejects a reason whose text, as returned by MailUtils.getText, is longer than 50
        // characters; this is the only check made before submitting.
        if (MailUtils.getText(etApproveReason).length() > 50) {
            showToast("审批理由不能超过50字");
            return false;
        }

        return true;
    }
}

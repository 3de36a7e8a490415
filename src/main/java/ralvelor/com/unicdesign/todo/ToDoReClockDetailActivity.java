/*
 * Shows one re-clock request passed in through EXTRA_INFO and fetches the applicant's profile to
 * fill in the name, number and department. The approver can then agree or refuse and give a reason
 * of up to 50 characters. initView must run before initData because the network callback writes
 * into the views it looks up. On submit, the choice and the reason go into a form map that
 * commitToDoEvent sends for the current user and the request id. A success code closes the screen.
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
import ralvelor.com.unicdesign.mail.MailUtils;
import ralvelor.com.unicdesign.net.ApiManager;
import ralvelor.com.unicdesign.net.response.BaseResponse;
import ralvelor.com.unicdesign.net.response.UserInfoResponse;
import ralvelor.com.unicdesign.todo.entity.ToDoReClockEntity;

/**
 * 补卡详情
 */

public class ToDoReClockDetailActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_INFO = "EXTRA_INFO";
    private TextView tvName;
    private TextView tvNo;
    private TextView tvDepartment;
    private TextView tvTime;
    private TextView tvReason;
    private RadioGroup rgApprove;
    private EditText etApproveReason;
    private Button btnSubmit;
    private ToDoReClockEntity info;
    /**
     * Set only once the profile request delivers its response.
     */
    private UserInfoResponse.Data userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_do_re_clock_detail);
        initView();
        initData();
    }

    private void initData() {
        // The dialog is shown before the null check, so both branches must cancel it: the null
        // branch does so directly, the request branch in onError or onComplete.
        showProgressDialog("加载中...");
        info = (ToDoReClockEntity) getIntent().getSerializableExtra(EXTRA_INFO);
        if(info == null){
            showToast("数据有误，请重新获取");
            cancelProgressDialog();
            finish();
        }else {
            // The user id here is the applicant's, taken from the startUserId form property.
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
                    // The time line is reClockTime, then a space, then the type label such as
                    // 上午补卡.
                    tvTime.setText(info.getReClockTime() + " " + info.getType());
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
    }

    private void initView() {
        tvName = (TextView) findViewById(R.id.tv_name);
        tvNo = (TextView) findViewById(R.id.tv_no);
        tvDepartment = (TextView) findViewById(R.id.tv_department);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvReason = (TextView) findViewById(R.id.tv_reason);
        rgApprove = (RadioGroup) findViewById(R.id.rg_approve);
        etApproveReason = (EditText) findViewById(R.id.et_approve_reason);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        initTitle();
        titleTextView.setText(R.string.todo_leave_approve);
        rlv.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        titleTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The back id is compared using a different R class from the rest of this screen.
        if (id == com.ralvelor.oa.R.id.back) {
            finish();
        } else if (id == R.id.btn_submit) {
                if (checkFormat()) {
                    showProgressDialog("提交中...");
                    Map<String, Object> map = new HashMap<>();
                    // The value is "false" whenever rb_agree is not the checked button, including
                    // when no button is checked (id -1).
                    map.put("fp_deptLeaderPass", rgApprove.getCheckedRadioButtonId() == R.id.rb_agree ? "true" : "false");
                    map.put("processType", "all");
                    // The trimmed reason is sent whether the approver agrees or refuses, and it
                    // may be empty.
                    map.put("fp_refuseReason",etApproveReason.getText().toString().trim());
                    ApiManager.getInstence().commitToDoEvent(ToDoUtils.getCurrentUserId(),info.getRequestId(),map,new Observer<BaseResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(BaseResponse response) {
                            if(response.getCode().equals("success")){
                                showToast("提交审批成功");
                                // After finish, the list screen reloads in its onResume, so the
                                // approved task drops out if the server no longer returns it.
                                finish();
                            }else {
                                // The screen stays open on failure, and onComplete still closes
                                // the dialog.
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

                }
        }
    }

    /**
     * Rejects reasons longer than 50 characters: 51 characters shows a toast and returns false,
     * while 50 or an empty reason passes.
     */
    private boolean checkFormat() {
        boolean flag = false;
        String reason = MailUtils.getText(etApproveReason);
        if (reason.length() > 50) {
            showToast("审批理由不能超过50字");
        } else {
            flag = true;
        }
        return flag;
    }
}

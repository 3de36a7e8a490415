/*
 * Displays one asset to-do record taken from the launching Intent and submits an approval decision
 * for it. onCreate binds the views first and then fills them, so initData can rely on the fields
 * that initView sets. The across-department radio group shows or hides a row for choosing a
 * receiving-side leader. Choosing that leader opens StaffListActivity, and onActivityResult stores
 * the returned staff member in dstLeader. On submit, checkFormat validates the form, the radio
 * choices are folded into a parameter map, and commitToDoEvent sends it; only a success code
 * closes the screen.
 */
package ralvelor.com.unicdesign.todo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.activity.BaseActivity;
import ralvelor.com.unicdesign.activity.StaffListActivity;
import ralvelor.com.unicdesign.bean.StaffListBean;
import ralvelor.com.unicdesign.mail.MailUtils;
import ralvelor.com.unicdesign.net.ApiManager;
import ralvelor.com.unicdesign.net.response.BaseResponse;
import ralvelor.com.unicdesign.net.response.UserInfoResponse;
import ralvelor.com.unicdesign.todo.entity.ToDoAssetEntity;

public class ToDoAssetDetailSrcLeaderActivity extends BaseActivity implements View.OnClickListener {


    private RadioGroup rgApprove;
    private EditText etApproveReason;
    private Button btnSubmit;
    private ToDoAssetEntity info;
    private UserInfoResponse.Data userInfo;
    public static final String EXTRA_INFO = "EXTRA_INFO";
    private TextView tvAssetNo;
    private TextView tvAssetName;
    private TextView tvType;
    private TextView tvAssetDetailName;
    private TextView tvAssetDetailBrand;
    private TextView tvAssetDetailNo;
    private TextView tvSrc;
    private TextView tvDst;
    private TextView tvReason;
    private RadioButton rbYes;
    private RadioButton rbNo;
    private RadioGroup rgAcrossDept;
    private RadioButton rbAgree;
    private RadioButton rbRefuse;
    private TextView tvDstLeader;
    private RelativeLayout rlDstLeader;
    /**
     * Leader chosen from the staff list. It is null until one is picked and is reset to null
     * whenever the across-department answer becomes No; while it is null, its employee number and
     * name are sent as empty strings.
     */
    private StaffListBean.StaffBean dstLeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_do_asset_detail_src_leader);
        // initView must run before initData, because initData writes into the TextViews that
        // initView looks up.
        initView();
        initData();
    }

    private void initData() {
        info = (ToDoAssetEntity) getIntent().getSerializableExtra(EXTRA_INFO);
        // With no record in the extra the screen shows a toast and closes, and the return keeps
        // the setText calls below from dereferencing a null info.
        if (info == null) {
            showToast("数据有误，请重新获取");
            finish();
            return;
        }
        tvAssetNo.setText(info.getAssetNum());
        tvAssetName.setText(info.getSmallClassification());
        tvType.setText(info.getLargeCategory());
        tvAssetDetailName.setText("设备名称：" + info.getAssetName());
        tvAssetDetailBrand.setText("设备品牌：" + info.getAssetBrand());
        tvAssetDetailNo.setText("设备序列号：" + info.getSerialNum());
        // Source and destination each show a name and an id joined by a single space.
        tvSrc.setText(info.getUser() + " " + info.getUserId());
        tvDst.setText(info.getDst() + " " + info.getDstId());
        tvReason.setText(info.getAssetReason());
    }

    private void initView() {

        rgApprove = findViewById(R.id.rg_approve);
        etApproveReason = findViewById(R.id.et_approve_reason);
        btnSubmit = findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);

        initTitle();
        titleTextView.setText(R.string.todo_asset_approve);
        rlv.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        titleTextView.setVisibility(View.VISIBLE);

        tvAssetNo = findViewById(R.id.tv_asset_no);
        tvAssetName = findViewById(R.id.tv_asset_name);
        tvType = findViewById(R.id.tv_type);
        tvAssetDetailName = findViewById(R.id.tv_asset_detail_name);
        tvAssetDetailBrand = findViewById(R.id.tv_asset_detail_brand);
        tvAssetDetailNo = findViewById(R.id.tv_asset_detail_no);
        tvSrc = findViewById(R.id.tv_src);
        tvDst = findViewById(R.id.tv_dst);
        tvReason = findViewById(R.id.tv_reason);
        rbYes = findViewById(R.id.rb_yes);
        rbNo = findViewById(R.id.rb_no);
        rgAcrossDept = findViewById(R.id.rg_across_dept);
        rbAgree = findViewById(R.id.rb_agree);
        rbRefuse = findViewById(R.id.rb_refuse);

        tvDstLeader = findViewById(R.id.tv_dst_leader);
        rlDstLeader = findViewById(R.id.rl_dst_leader);
        rlDstLeader.setOnClickListener(this);
        // Checking Yes reveals the leader picker row. Checking No hides it and also clears the
        // chosen leader and its label, so a leader picked earlier is not sent with a
        // same-department decision.
        rgAcrossDept.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_yes:
                        rlDstLeader.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_no:
                        rlDstLeader.setVisibility(View.GONE);
                        dstLeader = null;
                        tvDstLeader.setText("");
                        break;
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button id comes from a different R class than the other ids handled here.
            case com.ralvelor.oa.R.id.back:
                finish();
                break;
            case R.id.btn_submit:
                if (!checkFormat()) {
                    return;
                }
                // The dialog opened here is closed by onError or onComplete of the request below.
                showProgressDialog("提交中...");
                Map<String, Object> map = new HashMap<>();
                String pass = "";
                // Example mapping to fp_deptLeaderPass: agree plus across-department Yes gives
                // other; agree plus No, or nothing checked in that group, gives true; anything
                // other than agree in the approve group, including no choice, gives false.
                if (rgApprove.getCheckedRadioButtonId() == R.id.rb_agree) {
                    if (rgAcrossDept.getCheckedRadioButtonId() == R.id.rb_yes) {
                        pass = "other";
                    } else {
                        pass = "true";
                    }
                } else {
                    pass = "false";
                }
                map.put("fp_deptLeaderPass", pass);
                map.put("processType", "all");
                map.put("fp_otherDeptLeader", dstLeader == null ? "" : dstLeader.getEmployeeNo());
                map.put("fp_otherDeptLeaderName", dstLeader == null ? "" : dstLeader.getName());
                // The refusal reason is trimmed and sent for every outcome, even when it is empty.
                map.put("fp_refuseReason", etApproveReason.getText().toString().trim());

                ApiManager.getInstence().commitToDoEvent(ToDoUtils.getCurrentUserId(), info.getRequestId()
                        , map, new Observer<BaseResponse>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(BaseResponse response) {
                                // Only a code equal to success closes the screen; any other code
                                // leaves the form open, so the user can submit again.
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
            case R.id.rl_dst_leader:
                Intent intent = new Intent(this, StaffListActivity.class);
                // Request code 1001 ties the staff picker's result to the single case handled in
                // onActivityResult.
                startActivityForResult(intent, 1001);
                break;
        }
    }

    private boolean checkFormat() {

        // Rejects a reason whose text, as returned by MailUtils.getText, is longer than 50
        // characters; 50 passes and 51 fails.
        if (MailUtils.getText(etApproveReason).length() > 50) {
            showToast("审批理由不能超过50字");
            return false;
        }

        // When across-department is Yes, a leader must have been picked before the request can go
        // out.
        if (rgAcrossDept.getCheckedRadioButtonId() == R.id.rb_yes && dstLeader == null) {
            showToast("请选择接收人部门领导");
            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns here and leaves any earlier leader and its label unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The picker returns the chosen staff member under the staff extra.
        StaffListBean.StaffBean staffBean = (StaffListBean.StaffBean) data
                .getSerializableExtra("staff");
        switch (requestCode) {
            case 1001:
                // The label shows the name and employee number separated by two spaces, and the
                // bean is kept for the submit map.
                tvDstLeader.setText(staffBean.getName() + "  " + staffBean.getEmployeeNo());
                dstLeader = staffBean;
                break;
        }
    }

}

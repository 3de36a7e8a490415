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
import android.widget.Toast;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.activity.BaseActivity;
import ralvelor.com.unicdesign.activity.StaffListActivity;
import ralvelor.com.unicdesign.bean.PropertyHangUpBean;
import ralvelor.com.unicdesign.bean.StaffListBean;
import ralvelor.com.unicdesign.net.ApiManager;
import ralvelor.com.unicdesign.net.MyObserver;
import ralvelor.com.unicdesign.net.NetExceptionHandle;
import ralvelor.com.unicdesign.net.response.BaseResponse;
import ralvelor.com.unicdesign.net.response.PropertyHangUpResponse;
import ralvelor.com.unicdesign.todo.entity.ToDoAssetEntity;

public class ToDoAssetDetailReApplyActivity extends BaseActivity implements View.OnClickListener{

    public static final String EXTRA_INFO = "EXTRA_INFO";

    private RadioGroup rgApprove;
    private Button btnSubmit;

    private TextView tvAssetNo;
    private TextView tvAssetName;
    private TextView tvType;
    private TextView tvAssetDetailName;
    private TextView tvAssetDetailBrand;
    private TextView tvAssetDetailNo;
    private TextView tvSrc;
    private TextView tvDst;
    private RadioButton rbAgree;
    private RadioButton rbRefuse;
    private TextView tvRefuseReason;
    private RelativeLayout rlDst;
    private TextView tvSrcLeader;
    private RelativeLayout rlSrcLeader;
    private TextView tvManager;
    private RelativeLayout rlManager;
    private EditText etReason;
    private RadioButton rbFinish;
    private RadioButton rbReapply;
    private RadioGroup rgApply;

    private ToDoAssetEntity info;

    /**
     * The three people start as copies of the entity's own values in initData and are replaced by
     * picker results; their employee numbers and names go into the submit map.
     */
    private StaffListBean.StaffBean srcLeader;
    private StaffListBean.StaffBean manager;
    private StaffListBean.StaffBean dst;
    /**
     * Set only when the hang-up query answers with code "success"; while it is null, submit sends
     * empty strings for remarks, model specification and purchase time.
     */
    private PropertyHangUpBean mPropertyHangUpBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_do_asset_detail_reapply);
        // initView must run first because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initData() {
        // The dialog opens before the null check, so each exit cancels it: the null branch here
        // and both callbacks of the query below.
        showProgressDialog("加载中...");
        info = (ToDoAssetEntity) getIntent().getSerializableExtra(EXTRA_INFO);
        if(info == null){
            showToast("数据有误，请重新获取");
            cancelProgressDialog();
            finish();
            return;
        }

        tvAssetNo.setText(info.getAssetNum());
        tvAssetName.setText(info.getSmallClassification());
        tvType.setText(info.getLargeCategory());
        tvAssetDetailName.setText("设备名称：" + info.getAssetName());
        tvAssetDetailBrand.setText("设备品牌：" + info.getAssetBrand());
        tvAssetDetailNo.setText("设备序列号：" + info.getSerialNum());
        tvSrc.setText(info.getUser() + " " + info.getUserId());
        tvDst.setText(info.getDst() + " " + info.getDstId());
        // Building dst from the entity means a submit without any picking still sends the original
        // recipient.
        dst = new StaffListBean.StaffBean();
        dst.setName(info.getDst());
        dst.setEmployeeNo(info.getDstId());
        tvRefuseReason.setText(info.getRefuseReason());
        srcLeader = new StaffListBean.StaffBean();
        srcLeader.setName(info.getSrcDeptLeaderName());
        srcLeader.setEmployeeNo(info.getSrcDeptLeaderId());
        tvSrcLeader.setText(info.getSrcDeptLeaderName() + " " + info.getSrcDeptLeaderId());
        manager = new StaffListBean.StaffBean();
        manager.setName(info.getAssetManagementName());
        manager.setEmployeeNo(info.getAssetManagementId());
        tvManager.setText(info.getAssetManagementName() + " " + info.getAssetManagementId());

        // Asynchronous: a submit made before this returns sends the three hang-up fields empty.
        ApiManager.getInstence().getPropertyHangUp(info.getAssetNum(), new MyObserver<PropertyHangUpResponse>(this) {
            @Override
            public void onError(NetExceptionHandle.ResponeThrowable throwable) {
                Toast.makeText(ToDoAssetDetailReApplyActivity.this, "查询异常!", Toast.LENGTH_SHORT).show();
                ToDoAssetDetailReApplyActivity.this.cancelProgressDialog();
            }

            @Override
            public void onNext(PropertyHangUpResponse response) {
                super.onNext(response);
                // Only the literal code "success" keeps the data; any other code shows the
                // server's message and leaves mPropertyHangUpBean as it was.
                if (response.code.equals("success")) {
                    mPropertyHangUpBean = response.data;
                }else{
                    Toast.makeText(ToDoAssetDetailReApplyActivity.this, response.message, Toast.LENGTH_SHORT).show();
                }

                ToDoAssetDetailReApplyActivity.this.cancelProgressDialog();
            }
        });
    }

    private void initView() {
        rgApprove = (RadioGroup) findViewById(R.id.rg_approve);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);

        // initTitle runs before titleTextView and rlv are used on the following lines.
        initTitle();
        titleTextView.setText(R.string.todo_asset_approve);
        rlv.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        titleTextView.setVisibility(View.VISIBLE);
        tvAssetNo = (TextView) findViewById(R.id.tv_asset_no);
        tvAssetName = (TextView) findViewById(R.id.tv_asset_name);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvAssetDetailName = (TextView) findViewById(R.id.tv_asset_detail_name);
        tvAssetDetailBrand = (TextView) findViewById(R.id.tv_asset_detail_brand);
        tvAssetDetailNo = (TextView) findViewById(R.id.tv_asset_detail_no);
        tvSrc = (TextView) findViewById(R.id.tv_src);
        tvDst = (TextView) findViewById(R.id.tv_dst);
        rbAgree = (RadioButton) findViewById(R.id.rb_agree);
        rbRefuse = (RadioButton) findViewById(R.id.rb_refuse);
        tvRefuseReason = (TextView) findViewById(R.id.tv_refuse_reason);
        rlDst = (RelativeLayout) findViewById(R.id.rl_dst);
        tvSrcLeader = (TextView) findViewById(R.id.tv_src_leader);
        rlSrcLeader = (RelativeLayout) findViewById(R.id.rl_src_leader);
        tvManager = (TextView) findViewById(R.id.tv_manager);
        rlManager = (RelativeLayout) findViewById(R.id.rl_manager);
        etReason = (EditText) findViewById(R.id.et_reason);

        // Each of these rows opens the staff picker; onClick chooses the request code by view id.
        rlDst.setOnClickListener(this);
        rlManager.setOnClickListener(this);
        rlSrcLeader.setOnClickListener(this);
        rbFinish = (RadioButton) findViewById(R.id.rb_finish);
        rbReapply = (RadioButton) findViewById(R.id.rb_reapply);
        rgApply = (RadioGroup) findViewById(R.id.rg_apply);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The back button's id comes from a different R class than the rest of this layout.
            case com.ralvelor.oa.R.id.back:
                finish();
                break;
            case R.id.btn_submit:
                if(checkFormat()){
                    showProgressDialog("提交中...");
                    Map<String, Object> map = new HashMap<>();
                    // The map mixes entity values that the user cannot edit with the editable
                    // staff, reason and reapply fields.
                    map.put("processType", "all");
                    // The asset number is sent twice, under fp_assetId and under fp_assetNum.
                    map.put("fp_assetId", info.getAssetNum());
                    map.put("fp_largeCategory", info.getLargeCategory());
                    map.put("fp_smallClassification", info.getSmallClassification());
                    map.put("fp_deptName", info.getDeptName());
                    map.put("fp_serialNum", info.getSerialNum());
                    map.put("fp_assetNum", info.getAssetNum());
                    map.put("fp_assetName", info.getAssetName());
                    map.put("fp_assetBrand", info.getAssetBrand());
                    map.put("fp_userId", info.getUserId());
                    map.put("fp_user", info.getUser());
                    map.put("fp_position", info.getLocation());
                    map.put("fp_recipientId", dst.getEmployeeNo());
                    map.put("fp_recipientName", dst.getName());
                    map.put("fp_assetReason", etReason.getText().toString().trim());
                    map.put("fp_deptLeader", srcLeader == null ? "" : srcLeader.getEmployeeNo());
                    map.put("fp_deptLeaderName", srcLeader == null ? "" : srcLeader.getName());
                    map.put("fp_assetManagementId", manager == null ? "" : manager.getEmployeeNo());
                    map.put("fp_assetManagementName", manager == null ? "" : manager.getName());
                    // "true" only when rb_reapply is checked; rb_finish or no selection sends
                    // "false".
                    map.put("fp_assetReapply", rgApply.getCheckedRadioButtonId() == R.id.rb_reapply ? "true" : "false");
                    map.put("fp_remarks", mPropertyHangUpBean == null ? "" : mPropertyHangUpBean.remarks);
                    map.put("fp_modelSpecification", mPropertyHangUpBean == null ? "" : mPropertyHangUpBean.modelSpecification);
                    map.put("fp_purchaseTime", mPropertyHangUpBean == null ? "" : mPropertyHangUpBean.purchaseTime);

                    // Commits under the current user's id and the entity's request id; a plain
                    // Observer is used here rather than MyObserver, so each callback handles its
                    // own toast and dialog.
                    ApiManager.getInstence().commitToDoEvent(ToDoUtils.getCurrentUserId(), info.getRequestId(), map, new Observer<BaseResponse>() {

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(BaseResponse response) {
                            // On success the screen closes; the progress dialog is cancelled in
                            // onComplete rather than here.
                            if(response.getCode().equals("success")){
                                showToast("提交审批成功");
                                finish();
                            }else{
                                showToast("提交审批失败");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // onError cancels the dialog itself because RxJava does not call
                            // onComplete after an error.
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
                break;

            case R.id.rl_src_leader:
                // Request codes 1001, 1002 and 1003 are matched in onActivityResult to the leader,
                // recipient and manager respectively.
                startActivityForResult(new Intent(this, StaffListActivity.class), 1001);
                break;
            case R.id.rl_dst:
                startActivityForResult(new Intent(this, StaffListActivity.class), 1002);
                break;
            case R.id.rl_manager:
                startActivityForResult(new Intent(this, StaffListActivity.class), 1003);
                break;
        }
    }

    private boolean checkFormat() {
        // The length limit applies only when resubmitting; the text is trimmed first, so a
        // 50-character reason with surrounding spaces passes while 51 characters is rejected.
        if(rgApply.getCheckedRadioButtonId() == R.id.rb_reapply){
            if(etReason.getText().toString().trim().length() > 50){
                showToast("转移事由不能超过50字");
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current selection and its label untouched.
        if(resultCode == RESULT_OK){
            // The picker returns its choice as a serializable StaffBean under the "staff" key.
            StaffListBean.StaffBean staff = (StaffListBean.StaffBean) data.getSerializableExtra("staff");
            switch (requestCode) {
                case 1001:
                    // Picked names are shown with two spaces before the number, while initData
                    // uses one.
                    tvSrcLeader.setText(staff.getName() + "  " + staff.getEmployeeNo());
                    srcLeader = staff;
                    break;
                case 1002:
                    tvDst.setText(staff.getName() + "  " + staff.getEmployeeNo());
                    dst = staff;
                    break;
                case 1003:
                    tvManager.setText(staff.getName() + "  " + staff.getEmployeeNo());
                    manager = staff;
                    break;
            }
        }
    }
}

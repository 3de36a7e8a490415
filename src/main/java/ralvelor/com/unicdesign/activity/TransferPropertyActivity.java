/*
 * Builds and submits an asset-transfer request for one asset. The asset number comes from the
 * "assetNum" extra, and queryResult fetches that asset, displays it and fills a new
 * TransferPropertyBody with its data. The recipient, approver and asset-manager rows each open
 * StaffListActivity in picker mode, and onActivityResult writes the picked person into the label
 * and the body. transferCommit checks that all three people and a reason are present, then sends
 * the body under processMode and the stored user account. Picks only reach the body after the
 * asset lookup has succeeded.
 */
package ralvelor.com.unicdesign.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.app.RalvelorSignApp;
import ralvelor.com.unicdesign.bean.PropertyHangUpBean;
import ralvelor.com.unicdesign.bean.StaffListBean;
import ralvelor.com.unicdesign.net.ApiManager;
import ralvelor.com.unicdesign.net.MyObserver;
import ralvelor.com.unicdesign.net.NetExceptionHandle;
import ralvelor.com.unicdesign.net.request.TransferPropertyBody;
import ralvelor.com.unicdesign.net.response.HttpBaseResponse;
import ralvelor.com.unicdesign.net.response.PropertyHangUpResponse;

/***
 * 资产转移
 */
public class TransferPropertyActivity extends BaseActivity {
    /**
     * Passed unchanged as the first argument of transferProperty.
     */
    private String processMode = "assetTransfersMode:1:145008";//审批流程
    private TextView acceptNameTv;//接收人 姓名
    private TextView spNameTv;//审批人 姓名
    private TextView glyNameTv;//资产管理员 姓名
    /**
     * Asset number taken from the launching intent.
     */
    private String mNum;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_transfer);
        initView();
    }

    private ApiManager mApiManager;

    private void initView() {
        mApiManager = RalvelorSignApp.getInstance().apiManager;
        initTitle();
        titleTextView.setText("资产转移");
        assetNumTv = findViewById(R.id.transfer_asset_num);
        assetNameTv = findViewById(R.id.transfer_asset_name);
        assetTypeTv = findViewById(R.id.transfer_asset_type);
        deviceNameTv = findViewById(R.id.asset_name);
        deviceBrandTv = findViewById(R.id.asset_brand);
        deviceSerialNumTv = findViewById(R.id.asset_serialNum);
        acceptNameTv = findViewById(R.id.accept_person);
        spNameTv = findViewById(R.id.sp_person);
        glyNameTv = findViewById(R.id.gly_person);
        reasonEdit = findViewById(R.id.transfer_reason);
        // The rows use this activity as their listener, and onClick tells them apart by view id.
        findViewById(R.id.accept_rl).setOnClickListener(this);
        findViewById(R.id.sp_rl).setOnClickListener(this);
        findViewById(R.id.gly_rl).setOnClickListener(this);
        findViewById(R.id.commit).setOnClickListener(this);

        mNum = getIntent().getStringExtra("assetNum");

        // Without an asset number no lookup runs, so transferPropertyBody stays null and the
        // commit button does nothing.
        if (!TextUtils.isEmpty(mNum)) {
            queryResult(mNum);
        }

    }

    /***
     * 资产信息
     * @param assetNum
     */
    private void queryResult(String assetNum) {
        // The toast here applies only when the method is called with an empty number; initView
        // already skips that case.
        if (TextUtils.isEmpty(assetNum)) {
            Toast.makeText(this, "请输入资产编号", Toast.LENGTH_SHORT).show();
            return;
        }
        mApiManager.getPropertyHangUp(assetNum, new MyObserver<PropertyHangUpResponse>(this) {

            @Override
            public void onError(NetExceptionHandle.ResponeThrowable e) {
                Toast.makeText(TransferPropertyActivity.this, "没有资产信息!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(PropertyHangUpResponse value) {
                super.onNext(value);
                // A "success" code both fills the labels and creates a new body. Running the
                // lookup again would replace the body and drop any people already picked.
                if (value.code.equals("success")) {
                    mPropertyHangUpBean = value.data;
                    assetNumTv.setText(mPropertyHangUpBean.assetNum);
                    assetNameTv.setText(mPropertyHangUpBean.smallClassification);
                    assetTypeTv.setText(mPropertyHangUpBean.largeCategory);
                    deviceNameTv.setText(mPropertyHangUpBean.assetName);
                    deviceBrandTv.setText(mPropertyHangUpBean.assetBrand);
                    deviceSerialNumTv.setText(mPropertyHangUpBean.serialNum);

                    transferPropertyBody = new TransferPropertyBody();
                    //资产信息
                    transferPropertyBody.fp_assetId = "" + mPropertyHangUpBean.assetId;
                    transferPropertyBody.fp_largeCategory = mPropertyHangUpBean.largeCategory;
                    transferPropertyBody.fp_smallClassification = mPropertyHangUpBean.smallClassification;
                    transferPropertyBody.fp_deptName = mPropertyHangUpBean.deptName;
                    transferPropertyBody.fp_purchaseTime = mPropertyHangUpBean.purchaseTime;
                    transferPropertyBody.fp_serialNum = mPropertyHangUpBean.serialNum;
                    transferPropertyBody.fp_assetNum = "" + mPropertyHangUpBean.assetNum;
                    transferPropertyBody.fp_assetName = "" + mPropertyHangUpBean.assetName;
                    transferPropertyBody.fp_assetBrand = "" + mPropertyHangUpBean.assetBrand;
                    transferPropertyBody.fp_modelSpecification = "" + mPropertyHangUpBean.modelSpecification;
                    transferPropertyBody.fp_userId = "" + mPropertyHangUpBean.userId;
                    transferPropertyBody.fp_user = mPropertyHangUpBean.user;
                    transferPropertyBody.fp_remarks = mPropertyHangUpBean.remarks;
                    transferPropertyBody.fp_position = mPropertyHangUpBean.position;

                } else {
                    // Any other code shows the server's own message, and the body is not created.
                    Toast.makeText(TransferPropertyActivity.this, value.message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private PropertyHangUpBean mPropertyHangUpBean;
    private TextView assetTypeTv;//资产类型
    private TextView assetNameTv;//资产名称
    private TextView assetNumTv;//资产编码
    private EditText reasonEdit;//原因
    private TextView deviceNameTv;//设备名称
    private TextView deviceBrandTv;//品牌
    private TextView deviceSerialNumTv;//序列号

    /**
     * Created only by a successful asset lookup. It then collects the picked people and the reason
     * until submission.
     */
    private TransferPropertyBody transferPropertyBody;

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        // Each row uses its own request code (1001 recipient, 1002 approver, 1003 asset manager),
        // and onActivityResult uses that code to decide which field the picked person fills.
        if (viewId == R.id.accept_rl) {//接收人
            Intent intent = new Intent(this, StaffListActivity.class);
            startActivityForResult(intent, 1001);
        } else if (viewId == R.id.sp_rl) {//审批人
            Intent intent = new Intent(this, StaffListActivity.class);
            startActivityForResult(intent, 1002);
        } else if (viewId == R.id.gly_rl) {//资产管理员
            Intent intent = new Intent(this, StaffListActivity.class);
            startActivityForResult(intent, 1003);
        } else if (viewId == R.id.commit) {//提交
            transferCommit();
        }
    }

    /***
     * 提交
     */
    private void transferCommit() {
        // A null body means no asset has been loaded, and the submit is skipped without a message.
        if (transferPropertyBody!=null){
            // The checks run in screen order: recipient, approver, asset manager, then reason.
            // Only the first missing item is reported.
            if (transferPropertyBody.fp_recipientId==null||transferPropertyBody.fp_recipientId.isEmpty()){
                showToast("请选择接收人");
                return;
            }
            if (transferPropertyBody.fp_deptLeader==null||transferPropertyBody.fp_deptLeader.isEmpty()){
                showToast("请选择审批人");
                return;
            }
            if (transferPropertyBody.fp_assetManagementId==null||transferPropertyBody.fp_assetManagementId.isEmpty()){
                showToast("请选择资产管理员");
                return;
            }
            String reason=reasonEdit.getText().toString();
            if (reason.isEmpty()){
                showToast("请填写转移事由");
                reasonEdit.requestFocus();
                return;
            }
            transferPropertyBody.fp_assetReason=reason;
            // The user account is read from shared preferences with a default of "". When it is
            // empty, no request is sent and no message is shown.
            String useraccount = (String) RalvelorSignApp.getInstance().sharePreferencesHelper.get("useraccount", "");
            if (!useraccount.isEmpty()){
                mApiManager.transferProperty(processMode, useraccount, transferPropertyBody, new Observer<HttpBaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HttpBaseResponse value) {
                        cancelProgressDialog();
                        // Only "success" closes the screen; other codes leave the form filled so
                        // the user can submit again. A network failure shows the same retry
                        // message in onError.
                        if (value.code.equals("success")){
                            showToast("资产转移申请成功，等待处理");
                            finish();
                        }else {
                            showToast("资产转移申请未成功，请重试");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        cancelProgressDialog();
                        showToast("资产转移申请未成功，请重试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a result other than RESULT_OK and leaves the previous choice
        // as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {//接收人
                // "staff" is the extra StaffListActivity sets in picker mode.
                StaffListBean.StaffBean staffBean = (StaffListBean.StaffBean) data.getSerializableExtra("staff");
                acceptNameTv.setText(staffBean.getName());
                if (transferPropertyBody!=null){
                    // The employee number is stored as a string in the id field that
                    // transferCommit checks. The name is kept alongside it for the request.
                    transferPropertyBody.fp_recipientId=""+staffBean.getEmployeeNo();
                    transferPropertyBody.fp_recipientName=staffBean.getName();
                }
            } else if (requestCode == 1002) {//审批人
                StaffListBean.StaffBean staffBean = (StaffListBean.StaffBean) data.getSerializableExtra("staff");
                spNameTv.setText(staffBean.getName());
                if (transferPropertyBody!=null){
                    transferPropertyBody.fp_deptLeader=""+staffBean.getEmployeeNo();
                    transferPropertyBody.fp_deptLeaderName=staffBean.getName();
                }
            } else if (requestCode == 1003) {//资产管理员
                StaffListBean.StaffBean staffBean = (StaffListBean.StaffBean) data.getSerializableExtra("staff");
                glyNameTv.setText(staffBean.getName());
                if (transferPropertyBody!=null){
                    transferPropertyBody.fp_assetManagementId=""+staffBean.getEmployeeNo();
                    transferPropertyBody.fp_assetManagementName=staffBean.getName();
                }
            }
        }
    }
}

/*
 * Shows one asset to-do item at the asset-management step and posts the approver's decision to the
 * server. onCreate calls initView first so that initData has views to fill from the entity passed
 * under EXTRA_INFO. On submit, checkFormat limits the reason length, then
 * ApiManager.commitToDoEvent receives the current user id, the item's request id and a field map
 * whose pass flag is fp_managementPass. A "success" response closes the screen, and any other
 * result keeps the form open.
 */
package ralvelor.com.unicdesign.todo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.activity.BaseActivity;
import ralvelor.com.unicdesign.activity.StaffListActivity;
import ralvelor.com.unicdesign.mail.MailUtils;
import ralvelor.com.unicdesign.net.ApiManager;
import ralvelor.com.unicdesign.net.response.BaseResponse;
import ralvelor.com.unicdesign.todo.entity.ToDoAssetEntity;

public class ToDoAssetDetailManagerActivity extends BaseActivity implements View.OnClickListener {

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
    private RadioGroup rgApprove;
    private RadioButton rbAgree;
    private RadioButton rbRefuse;
    private EditText etApproveReason;
    private Button btnSubmit;

    /**
     * Entity taken from the intent in initData; its request id identifies the item when the
     * decision is posted.
     */
    private ToDoAssetEntity info;
    private TextView tvDstLeader;
    private TextView tvSrcLeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_do_asset_detail_manager);
        initView();
        initData();
    }

    private void initData() {
        info = (ToDoAssetEntity) getIntent().getSerializableExtra(EXTRA_INFO);
        // Without the extra, the screen shows a toast and finishes, and the return skips the
        // setText calls that would otherwise dereference null.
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
        // Party lines are name, one space, then id, so a user "B" with id "12" shows as "B 12"; a
        // null part appears as the text "null".
        tvSrc.setText(info.getUser() + " " + info.getUserId());
        tvDst.setText(info.getDst() + " " + info.getDstId());
        tvReason.setText(info.getAssetReason());

        // Here both leader views are filled, source and destination, alongside the manager's own
        // decision controls.
        tvSrcLeader.setText(info.getSrcDeptLeaderName() + " " + info.getSrcDeptLeaderId());
        tvDstLeader.setText(info.getDstDeptLeaderName() + " " + info.getDstDeptLeaderId());
    }

    private void initView() {
        rgApprove = (RadioGroup) findViewById(R.id.rg_approve);
        etApproveReason = (EditText) findViewById(R.id.et_approve_reason);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);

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
        tvReason = (TextView) findViewById(R.id.tv_reason);
        rbAgree = (RadioButton) findViewById(R.id.rb_agree);
        rbRefuse = (RadioButton) findViewById(R.id.rb_refuse);
        tvDstLeader = (TextView) findViewById(R.id.tv_dst_leader);
        tvSrcLeader = (TextView) findViewById(R.id.tv_srcLeader);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back id is compared against com.ralvelor.oa.R, a different R class than the one the
        // layout and other ids come from.
        if (id == com.ralvelor.oa.R.id.back) {
            finish();
        } else if (id == R.id.btn_submit) {
            if (checkFormat()) {
                showProgressDialog("提交中...");
                Map<String, Object> map = new HashMap<>();
                // Only a checked agree button yields "true"; a checked refuse button or an empty
                // group (id -1) yields "false".
                map.put("fp_managementPass", rgApprove.getCheckedRadioButtonId() == R.id.rb_agree ? "true" : "false");
                map.put("processType", "all");
                // The reason is trimmed and always included, even when the decision is to agree,
                // and may be an empty string.
                map.put("fp_refuseReason", etApproveReason.getText().toString().trim());
                // The request goes out as the current user for this item's request id, carrying
                // the map built above.
                ApiManager.getInstence().commitToDoEvent(ToDoUtils.getCurrentUserId(), info.getRequestId(), map, new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        // A response code equal to "success" shows a toast and finishes; any other
                        // code shows a failure toast and leaves the form as it was.
                        if (response.getCode().equals("success")) {
                            showToast("提交审批成功");
                            finish();
                        } else {
                            showToast("提交审批失败");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        showToast(getString(R.string.net_error));
                        throwable.printStackTrace();
                        // Whichever terminal callback arrives, this one or onComplete, dismisses
                        // the progress dialog shown before the request.
                        cancelProgressDialog();
                    }

                    @Override
                    public void onComplete() {
                        cancelProgressDialog();
                    }
                });
            }
        } else if (id == R.id.rl_dst_leader) {
            startActivityForResult(new Intent(this, StaffListActivity.class), 1001);
        }
    }

    private boolean checkFormat() {
        // A reason of 51 characters or more blocks the submission with a toast; a reason of up to
        // 50 characters lets it go ahead.
        if (MailUtils.getText(etApproveReason).length() > 50) {
            showToast("审批理由不能超过50字");
            return false;
        }

        return true;
    }

}

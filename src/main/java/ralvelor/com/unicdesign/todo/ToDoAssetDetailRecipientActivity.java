package ralvelor.com.unicdesign.todo;

import android.os.Bundle;
import android.text.TextUtils;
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
import ralvelor.com.unicdesign.mail.MailUtils;
import ralvelor.com.unicdesign.net.ApiManager;
import ralvelor.com.unicdesign.net.response.BaseResponse;
import ralvelor.com.unicdesign.todo.entity.ToDoAssetEntity;

public class ToDoAssetDetailRecipientActivity extends BaseActivity implements View.OnClickListener{

    public static final String EXTRA_INFO = "EXTRA_INFO";

    private RadioGroup rgApprove;
    private EditText etApproveReason;
    private Button btnSubmit;

    private TextView tvAssetNo;
    private TextView tvAssetName;
    private TextView tvType;
    private TextView tvAssetDetailName;
    private TextView tvAssetDetailBrand;
    private TextView tvAssetDetailNo;
    private TextView tvSrc;
    private TextView tvReason;
    private TextView tvManager;
    private RadioButton rbAgree;
    private RadioButton rbRefuse;
    /**
     * Location input; checkFormat requires it only when the recipient agrees.
     */
    private EditText etLocation;

    private ToDoAssetEntity info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_do_asset_detail_recipient);
        // initView must run first because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initData() {
        // No progress dialog is open at this point, so the null branch only toasts and finishes.
        info = (ToDoAssetEntity) getIntent().getSerializableExtra(EXTRA_INFO);
        if(info == null){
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
        tvSrc.setText(info.getUser() + " " + info.getUserId());
        tvReason.setText(info.getAssetReason());
        tvManager.setText(info.getAssetManagementName() + " " + info.getAssetManagementId());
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
        tvReason = (TextView) findViewById(R.id.tv_reason);
        tvManager = (TextView) findViewById(R.id.tv_manager);
        rbAgree = (RadioButton) findViewById(R.id.rb_agree);
        rbRefuse = (RadioButton) findViewById(R.id.rb_refuse);
        etLocation = (EditText) findViewById(R.id.et_location);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The back button's id comes from a different R class than the rest of this layout.
            case com.ralvelor.oa.R.id.back:
                finish();
                break;
            case R.id.btn_submit:
                if(checkFormat()) {
                    showProgressDialog("提交中...");
                    Map<String, Object> map = new HashMap<>();
                    // "true" only when rb_agree is checked; rb_refuse or no selection is sent as a
                    // refusal.
                    map.put("fp_recipientPass", rgApprove.getCheckedRadioButtonId() == R.id.rb_agree ? "true" : "false");
                    map.put("processType", "all");
                    // The location is sent on refusal too, where it may be empty because
                    // checkFormat only requires it on agreement.
                    map.put("fp_position", etLocation.getText().toString().trim());
                    // The approval-reason text goes under fp_refuseReason whichever decision is
                    // chosen.
                    map.put("fp_refuseReason", etApproveReason.getText().toString().trim());

                    // A plain Observer is used here rather than MyObserver, so each callback
                    // handles its own toast and dialog.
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
        }
    }

    private boolean checkFormat() {
        // The 50-character limit on the reason applies to both decisions and is checked before the
        // location rule.
        if(MailUtils.getText(etApproveReason).length() > 50){
            showToast("审批理由不能超过50字");
            return false;
        }

        if(rgApprove.getCheckedRadioButtonId() == R.id.rb_agree){
            // The location is trimmed, so input made only of spaces counts as empty and blocks an
            // agreeing submit.
            if(TextUtils.isEmpty(etLocation.getText().toString().trim())){
                showToast("请输入地理位置");
                return false;
            }
        }

        return true;
    }
}

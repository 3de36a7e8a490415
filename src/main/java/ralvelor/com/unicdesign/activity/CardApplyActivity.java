/*
 * Presents a form for requesting a missed attendance punch on a given date and submits it to the
 * approval API. The launching intent supplies the date and an error type that preselects the
 * whole-day, morning or afternoon option. The approver is picked by opening StaffListActivity for
 * a result, which fills both the visible label and approvalId. On submit, the form is validated
 * and a CardApplyBody is built with the employee account from shared preferences, then sent with a
 * fixed process mode. The subscription is kept so that onDestroy can dispose of it if the request
 * is still running.
 */
package ralvelor.com.unicdesign.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.app.RalvelorSignApp;
import ralvelor.com.unicdesign.bean.StaffListBean;
import ralvelor.com.unicdesign.net.request.CardApplyBody;
import ralvelor.com.unicdesign.net.response.HttpBaseResponse;
import com.syvanix.oa.utils.DateUtils;

/**
 *
 * 补卡申请类
 */
public class CardApplyActivity extends BaseActivity {

    /**
     * This request code links the approver picker launched in onClick to its handling in
     * onActivityResult.
     */
    public static final int CARD_APPLY_CHOOSE_CODE = 105;

    private TextView leaderTextView; //审批人
    private EditText reasonEdit; //补卡原因
    private RadioButton amBtn; //上班补卡记录
    private RadioButton pmBtn; //下班补卡记录
    private RadioButton dayBtn; //全天补卡记录
    private String date; //当前日期
    private int type; //0-全天，1-上午，2-下午
    private String processMode = "reissueCardMode:1:147643";

    /**
     * Holds the chosen approver's employee number as an int; it stays 0 until a staff entry is
     * returned.
     */
    private int approvalId;

    /**
     * Set in onSubscribe, and null until the first submit.
     */
    private Disposable applyDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_apply);
        initView();
    }

    private void initView() {
        initTitle();
        titleTextView.setText("补卡申请");
        Intent intent=getIntent();
        date=intent.getStringExtra("date");

        // Defaults to -1 when absent, which checks no option and leaves type at 0.
        int errorType=intent.getIntExtra("type",-1);
        amBtn = findViewById(R.id.card_apply_am);
        pmBtn = findViewById(R.id.card_apply_pm);
        dayBtn = findViewById(R.id.card_apply_day);
        TextView dateTxt = findViewById(R.id.card_apply_date);
        findViewById(R.id.card_apply_leader_lv).setOnClickListener(this);
        leaderTextView = findViewById(R.id.card_apply_leader);
        reasonEdit = findViewById(R.id.card_apply_reason);
        findViewById(R.id.card_apply_submit).setOnClickListener(this);

        String week= DateUtils.dateToWeek(date);
        // date must be non-null and at least ten characters long; only its first ten characters
        // are shown, followed by the weekday in parentheses.
        String d=date.substring(0,10)+"("+week+")";
        dateTxt.setText(d);
        dayBtn.setText(d+"全天");
        amBtn.setText(d+"上午");
        pmBtn.setText(d+"下午");
        // Error types map as follows: 1 to whole day (type 0), 2 to morning (type 1) and 3 to
        // afternoon (type 2).
        if (errorType==1){
            dayBtn.setChecked(true);
            type=0;
        }
        if (errorType==2){
            amBtn.setChecked(true);
            type=1;
        }
        if (errorType==3){
            pmBtn.setChecked(true);
            type=2;
        }
    }

    @Override
    protected void onDestroy() {
        if (applyDisposable != null && !applyDisposable.isDisposed()) {
            applyDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.card_apply_leader_lv:
                Intent intent = new Intent(this, StaffListActivity.class);
                startActivityForResult(intent, CARD_APPLY_CHOOSE_CODE);
                break;
            case R.id.card_apply_submit:
                checkData();
                break;
        }
    }

    /**
     * 校验数据
     */
    private void checkData() {
        String leader = leaderTextView.getText().toString().trim();
        // The approver label is trimmed before the empty check, while the reason is checked
        // exactly as typed.
        if (leader.isEmpty()) {
            showToast("请选择审批人");
            return;
        }
        String reason = reasonEdit.getText().toString();
        if (reason.isEmpty()) {
            showToast("请输入补卡原因");
            reasonEdit.requestFocus();
            return;
        }
        // type is re-read from the radio buttons at submit time, so the user's latest choice
        // overrides the preselection; the whole-day test runs last, so it takes precedence.
        if (amBtn.isChecked()) {
            type = 1;
        }
        if (pmBtn.isChecked()) {
            type = 2;
        }
        if (dayBtn.isChecked()) {
            type = 0;
        }

        // The employee account falls back to an empty string when none is stored in preferences.
        String fp_employee = (String) RalvelorSignApp.getInstance().sharePreferencesHelper.get("useraccount","");
        CardApplyBody body = new CardApplyBody();
        body.fp_reissueCardDay = date;
        body.fp_reissueCardType = type;
        body.fp_deptLeader = approvalId;
        body.fp_reissueCardReason = reason;
        body.processType = "all";
        showProgressDialog("补卡申请中，请稍后...");
        RalvelorSignApp.getInstance().apiManager.cardApply(processMode,fp_employee,body,
                new Observer<HttpBaseResponse>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        applyDisposable = d;
                    }

                    @Override
                    public void onNext(HttpBaseResponse value) {
                        cancelProgressDialog();
                        // Only the code "success" closes the form; any other code keeps it open
                        // for another attempt.
                        if (value.code.equals("success")){
                            showToast("补卡申请成功，等待处理");
                            finish();
                        }else {
                            showToast("补卡申请未成功，请重试");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the dialog closes and a message is shown, so the form stays
                        // open for another attempt.
                        cancelProgressDialog();
                        showToast("补卡申请未成功，请重试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves any previously chosen approver in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CARD_APPLY_CHOOSE_CODE:
                    StaffListBean.StaffBean staffBean = (StaffListBean.StaffBean) data.getSerializableExtra("staff");
                    // The employee number must be numeric or parseInt throws; for example, "1024"
                    // gives approvalId 1024, and the label shows the name followed by "(1024)".
                    approvalId = Integer.parseInt(staffBean.getEmployeeNo());
                    String leader = staffBean.getName()
                            + "(" + staffBean.getEmployeeNo() + ")";
                    leaderTextView.setText(leader);
                    break;
                default:
            }
        }
    }
}

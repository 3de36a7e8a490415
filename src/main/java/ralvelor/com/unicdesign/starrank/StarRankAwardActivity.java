/*
 * Collects and submits a star award for one employee. Tapping the person row opens
 * StaffListActivity with request 1001, and onActivityResult stores the returned staff in person
 * and shows the name and number. The title's right button submits: checkForm validates person,
 * reason and count in that order, then the fields go to awardStar, and a "200" reply closes the
 * screen.
 */
package ralvelor.com.unicdesign.starrank;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.activity.BaseActivity;
import ralvelor.com.unicdesign.activity.StaffListActivity;
import ralvelor.com.unicdesign.bean.StaffListBean;
import ralvelor.com.unicdesign.net.ApiManager;
import ralvelor.com.unicdesign.net.MyObserver;
import ralvelor.com.unicdesign.net.NetExceptionHandle;
import ralvelor.com.unicdesign.net.response.BaseResponse;

/**
 * desc   : 颁发星级
 */

public class StarRankAwardActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvPerson, right;
    private RadioGroup rgApprove;
    private RadioButton rbAgree, rbRefuse;
    private EditText etNum, etApproveReason;
    private RelativeLayout rlPerson;
    /**
     * The picked employee; null until the picker returns RESULT_OK, and checkForm blocks
     * submission while it is null.
     */
    private StaffListBean.StaffBean person;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_rank_award);
        initView();
    }

    private void initView() {
        initTitle();
        titleTextView.setText(R.string.star_rank_award);
        rlv.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        titleTextView.setVisibility(View.VISIBLE);

        tvPerson = (TextView) findViewById(R.id.tv_person);
        rgApprove = (RadioGroup) findViewById(R.id.rg_approve);
        rbAgree = (RadioButton) findViewById(R.id.rb_agree);
        rbRefuse = (RadioButton) findViewById(R.id.rb_refuse);
        etApproveReason = (EditText) findViewById(R.id.et_approve_reason);
        rlPerson = (RelativeLayout) findViewById(R.id.rl_person);
        rlPerson.setOnClickListener(this);
        right = (TextView) findViewById(R.id.right);
        // The title bar's right TextView serves as the submit button.
        right.setText("发布");
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(this);
        etNum = (EditText) findViewById(R.id.et_num);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_person://选人
                // Request code 1001 is matched in onActivityResult to read the "staff" extra.
                startActivityForResult(new Intent(StarRankAwardActivity.this, StaffListActivity.class),
                        1001);
                break;
            case R.id.right://发布
                // checkForm must pass first, since the params below dereference person.
                if (!checkForm()) {
                    return;
                }
                Map<String, Object> params = new HashMap<>();
                // starType is 1 only when rb_agree is checked; rb_refuse or no choice at all
                // (getCheckedRadioButtonId returns -1) both send 0.
                params.put("starType", rgApprove.getCheckedRadioButtonId() == R.id.rb_agree ? 1 : 0);//是否同意
                params.put("userId", person.getEmployeeNo());//被颁发人工号
                params.put("name", person.getName());//被颁发人
                // The count goes as trimmed text, already parsed once in checkForm.
                params.put("starNum", etNum.getText().toString().trim());//颁发数量
                params.put("starCause", etApproveReason.getText().toString().trim());//颁发事由
                showProgressDialog("加载中...");
                ApiManager.getInstence().awardStar(params, new MyObserver<BaseResponse>(this) {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse value) {
                        super.onNext(value);
                        // Only "200" closes the form; any other code keeps the inputs so the user
                        // can send again.
                        if (value.getCode().equals("200")) {
                            showToast("颁发成功");
                            finish();
                        } else {
                            showToast("颁发失败");
                        }
                    }

                    @Override
                    public void onError(NetExceptionHandle.ResponeThrowable e) {
                        // On error the dialog is closed here; the success path relies on
                        // onComplete.
                        e.printStackTrace();
                        showToast(getString(R.string.net_error));
                        cancelProgressDialog();
                    }

                    @Override
                    public void onComplete() {
                        cancelProgressDialog();
                    }
                });
                break;
            // Back is a view id from the com.ralvelor.oa resource class; it finishes the screen
            // when its click reaches this listener.
            case com.ralvelor.oa.R.id.back:
                finish();
                break;
        }
    }

    /**
     * 检查表单输入
     */
    private boolean checkForm() {
        // A person needs both the label text and the stored object; each failing check shows its
        // own toast and stops the remaining checks.
        if (TextUtils.isEmpty(tvPerson.getText().toString().trim()) || person == null) {
            showToast("请选择员工");
            return false;
        }
        if (TextUtils.isEmpty(etApproveReason.getText().toString().trim())) {
            showToast("请填写颁发事由");
            return false;
        }
        String num = etNum.getText().toString().trim();
        if (TextUtils.isEmpty(num)) {
            showToast("请填写颁发数量");
            return false;
        }
        try {
            // "3" passes; "0" and "6" are refused with their own messages; "2.5" or "abc" throws
            // NumberFormatException and lands in the catch. Any integer that is not 0 and is at
            // most 5 passes.
            int n = Integer.parseInt(num);
            if (n == 0) {
                showToast("颁发数量不能为0个");
                return false;
            } else if (n > 5) {
                showToast("颁发数量不能超过5个");
                return false;
            }
        } catch (Exception e) {
            showToast("请填写正确的颁发数量");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick comes back without RESULT_OK and leaves the previous choice in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                StaffListBean.StaffBean s = (StaffListBean.StaffBean) data.getSerializableExtra("staff");
                // The label shows the name, two spaces, then the employee number.
                tvPerson.setText(s.getName() + "  " + s.getEmployeeNo());
                person = s;
            }
        }
    }
}

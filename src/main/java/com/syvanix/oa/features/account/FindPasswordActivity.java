/*
 * Drives a two-step password reset screen. In step 0 the user enters an account, a phone number or
 * email, and a verification code; in step 1 the user enters the new password twice. Input checks
 * run here, while requests go through the presenter, which reports back through sendCodeSuccess,
 * validationCodeSuccess and resetPwdSuccess. The step field picks which layout is visible and
 * which branch checkBtnStatus, the submit button and back handling take. A 180-second resend
 * countdown is anchored to a start time stored under "startCode" in SPUtils, so reopening the
 * screen or going back from step 1 resumes it instead of restarting it.
 */
package com.syvanix.oa.features.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.features.account.presenter.FindPasswordPresenter;
import com.syvanix.oa.features.main.LoginActivity;
import com.syvanix.oa.view.dialog.ModifyPwdSucceedDialog;

public class FindPasswordActivity extends BaseActivity<FindPasswordPresenter> {
    /**
     * The four clear icons are visible only while their field has text (see checkBtnStatus), and
     * clicking one empties that field through onViewClicked.
     */
    @BindView(R.id.clearAccount)
    ImageView clearAccountImg;
    @BindView(R.id.clear_phone_mail)
    ImageView clearPhoneMailImg;
    @BindView(R.id.clear_pwd1)
    ImageView clearPwd1Img;
    @BindView(R.id.clear_pwd2)
    ImageView clearPwd2Img;

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.account)
    EditText accountEdit;
    @BindView(R.id.edit_mail_or_phone)
    EditText mailOrPhoneEdit;
    @BindView(R.id.edit_code)
    EditText codeEdit;
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;
    @BindView(R.id.submit_btn)
    AppCompatButton submitAcbtn;
    @BindView(R.id.lv_find_pwd1)
    LinearLayout findPwd1Lv; //输入工号,手机号或邮箱  验证码
    @BindView(R.id.lv_find_pwd2)
    LinearLayout findPwd2Lv;//输入新密码
    @BindView(R.id.edit_pwd1)
    EditText editPwd1;
    @BindView(R.id.edit_pwd2)
    EditText editPwd2;
    @BindView(R.id.viewPassword1)
    AppCompatCheckBox viewPassword1;
    @BindView(R.id.viewPassword2)
    AppCompatCheckBox viewPassword2;

    /**
     * mailOrPhone, code and account are re-read from the edit texts on each get-code or submit
     * click, so they hold the last submitted values, not the live input.
     */
    private String mailOrPhone;
    private String code;
    private String account;
    /**
     * 0 while the account, contact and code layout is shown, 1 while the new-password layout is
     * shown. Only validationCodeSuccess moves it to 1, and only onBackPressed moves it back to 0.
     */
    private int step = 0;
    /**
     * Resend wait in seconds. COUNT_TIME is the same span in milliseconds (180 * 1000 = 180000)
     * and is compared against elapsed wall-clock time.
     */
    private static int COUNT_TIME_SHOW = 180;
    private static int COUNT_TIME = COUNT_TIME_SHOW * 1000;

    /**
     * Returns true only when str holds at least one digit and at least one letter. Other
     * characters are ignored and don't fail the check: "abc123" and "a1!" pass, "123456" and
     * "abcdef" fail, and an empty string fails because neither flag gets set. Character.isLetter
     * also accepts non-ASCII letters.
     */
    public static boolean isLetterDigit(String str) {
        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;//定义一个boolean值，用来表示是否包含字母
        for (int i = 0; i < str.length(); i++) {   //循环遍历字符串
            if (Character.isDigit(str.charAt(i))) {     //用char包装类中的判断数字的方法判断每一个字符
                isDigit = true;
            } else if (Character.isLetter(str.charAt(i))) { //用char包装类中的判断字母的方法判断每一个字符
                isLetter = true;
            }
        }
        return isDigit && isLetter;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        tvTitle.setText("找回密码");
        // Resumes a countdown that began earlier. If the start time was 60000 ms ago, 180000 -
        // 60000 = 120000 ms remain, so time becomes 120. The runnable decrements before drawing,
        // so the first label shows 119.
        long now = System.currentTimeMillis();
        long startTime = SPUtils.getInstance().getLong("startCode");
        // Once more than 180000 ms have passed, no countdown starts and the label is left as it
        // is.
        if (now - startTime > COUNT_TIME) {
            return;
        }
        time = (int) ((COUNT_TIME - (now - startTime)) / 1000);
        mHandler.post(timeRunnale);
    }


    /**
     * Called by the binding's text watchers on all five edit texts after every edit, including the
     * setText("") calls from the clear icons.
     */
    public void afterTextChanged() {
        checkBtnStatus();
    }


    /**
     * Enables the submit button only when every field of the current step is non-empty: account,
     * contact and code in step 0, and both passwords in step 1. It also shows each clear icon
     * while its field has text. The code field has no icon, so an empty code only disables the
     * button. Rules such as password length are checked later, on submit.
     */
    private void checkBtnStatus() {
        boolean success = true;
        if (step == 0) {
            String accountStr = accountEdit.getText().toString();
            String mailOrPhoneStr = mailOrPhoneEdit.getText().toString();
            String codeStr = codeEdit.getText().toString();
            if (!TextUtils.isEmpty(accountStr)) {
                clearAccountImg.setVisibility(View.VISIBLE);
            } else {
                clearAccountImg.setVisibility(View.GONE);
                success = false;
            }
            if (!TextUtils.isEmpty(mailOrPhoneStr)) {
                clearPhoneMailImg.setVisibility(View.VISIBLE);
            } else {
                clearPhoneMailImg.setVisibility(View.GONE);
                success = false;
            }
            if (TextUtils.isEmpty(codeStr)) {
                success = false;
            }
            submitAcbtn.setEnabled(success);
        }
        if (step == 1) {
            String pwd1Str = editPwd1.getText().toString();
            String pwd2Str = editPwd2.getText().toString();
            if (!TextUtils.isEmpty(pwd1Str)) {
                clearPwd1Img.setVisibility(View.VISIBLE);
            } else {
                clearPwd1Img.setVisibility(View.GONE);
                success = false;
            }
            if (!TextUtils.isEmpty(pwd2Str)) {
                clearPwd2Img.setVisibility(View.VISIBLE);
            } else {
                clearPwd2Img.setVisibility(View.GONE);
                success = false;
            }
            submitAcbtn.setEnabled(success);
        }


    }


    /**
     * Created in a field initializer on the UI thread, so it posts to the main looper and
     * timeRunnale can update views directly.
     */
    private Handler mHandler = new Handler();

    private int time;//倒计时单位（秒）
    /**
     * Counts down by reposting itself every second. time is decremented before the check, so
     * starting from 180 the label runs from 179 down to 1. The run that reaches 0 restores the
     * get-code text and clickability and stops reposting.
     */
    private Runnable timeRunnale = new Runnable() {
        @Override
        public void run() {
            time--;
            if (time > 0) {
                mHandler.postDelayed(timeRunnale, 1000);
                //倒计时用的TextView
                tvGetCode.setClickable(false);
                tvGetCode.setText("(" + time + ") 秒后可重新发送");
            } else {
                tvGetCode.setText("获取验证码");
                tvGetCode.setClickable(true);
            }
        }
    };

    /**
     * Empties the matching field. The resulting text change calls checkBtnStatus, which hides that
     * icon and disables the submit button.
     */
    @OnClick({R.id.clearAccount, R.id.clear_phone_mail, R.id.clear_pwd1, R.id.clear_pwd2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.clearAccount:
                accountEdit.setText("");
                break;
            case R.id.clear_phone_mail:
                mailOrPhoneEdit.setText("");
                break;
            case R.id.clear_pwd1:
                editPwd1.setText("");
                break;
            case R.id.clear_pwd2:
                editPwd2.setText("");
                break;
        }
    }


    @Override
    protected void initEvent() {
        // Checked shows the password as plain text and unchecked masks it. The selection is then
        // moved to the end so the cursor stays after the text once the transformation is swapped.
        viewPassword1.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                editPwd1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                editPwd1.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            editPwd1.setSelection(editPwd1.getText().length());
        });
        viewPassword2.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                editPwd2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                editPwd2.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            editPwd2.setSelection(editPwd2.getText().length());
        });

        // The title bar's back button goes through onBackPressed, so in step 1 it returns to step
        // 0 instead of closing the screen.
        findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                account = accountEdit.getText().toString();
                mailOrPhone = mailOrPhoneEdit.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    ToastUtils.showShort("请输入工号");
                    return;
                }
                if (TextUtils.isEmpty(mailOrPhone)) {
                    ToastUtils.showShort("请输入手机号或邮箱");
                    return;
                }
                // The phone format is tested first, and only input that fails it is checked as an
                // email. Input matching neither shows an error and sends nothing. The loading
                // indicator is shown before either request.
                if (RegexUtils.isMobileExact(mailOrPhone)) {
                    showLoading("");
                    getP().sendCodeByPhone(account, mailOrPhone);
                    return;
                }
                if (RegexUtils.isEmail(mailOrPhone)) {
                    showLoading("");
                    getP().sendCodeByEmail(account, mailOrPhone);
                } else {
                    ToastUtils.showShort("请输入正确的手机号或邮箱");
                }
            }
        });

        submitAcbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                account = accountEdit.getText().toString();
                mailOrPhone = mailOrPhoneEdit.getText().toString();
                // In step 0 only the code and the contact go to the presenter; the account is not
                // part of code validation.
                if (step == 0) {
                    code = codeEdit.getText().toString();
                    getP().validationCode(code, mailOrPhone);
                }


                // Checks run in order: length (6 to 18 inclusive), then letter-and-digit, then
                // equality. For "abc12" the length message appears even if the two entries differ.
                // The first two failures share one message.
                if (step == 1) {
                    String newPwd1 = editPwd1.getText().toString();
                    String newPwd2 = editPwd2.getText().toString();
                    if (newPwd1.length() < 6 || newPwd1.length() > 18) {
                        ToastUtils.showShort("密码长度为6-18位,并包含字母和数字");
                        return;
                    }
                    if (!isLetterDigit(newPwd1)) {
                        ToastUtils.showShort("密码长度为6-18位,并包含字母和数字");
                        return;
                    }
                    if (!newPwd1.equals(newPwd2)) {
                        ToastUtils.showShort("新密码两次必须一致");
                        return;
                    }

                    // account is re-read from accountEdit, which still holds the step-0 input
                    // because that layout is only hidden, not cleared.
                    getP().validationResetPwd(newPwd1, account);
                }
            }
        });


    }

    /**
     * Called once a code has been sent. It stores now as the start time so the countdown survives
     * a restart of the screen, then runs the full 180 seconds.
     */
    public void sendCodeSuccess() {
        long startTimeMillis = System.currentTimeMillis();
        SPUtils.getInstance().put("startCode", startTimeMillis);
        time = COUNT_TIME_SHOW;
        mHandler.post(timeRunnale);
    }

    /**
     * Switches to the password layout and re-evaluates the submit button against the password
     * fields. With both fields empty, the button starts disabled.
     */
    public void validationCodeSuccess() {
        step = 1;
        findPwd1Lv.setVisibility(View.GONE);
        findPwd2Lv.setVisibility(View.VISIBLE);
        submitAcbtn.setText("完成");
        checkBtnStatus();
    }

    /**
     * Created on the first success and reused afterwards, so its confirm listener is attached only
     * once.
     */
    private ModifyPwdSucceedDialog modifyPwdSucceedDialog;

    public void resetPwdSuccess() {
        if (modifyPwdSucceedDialog == null) {
            modifyPwdSucceedDialog = new ModifyPwdSucceedDialog(FindPasswordActivity.this);
            modifyPwdSucceedDialog.setConfirmOnClickListener(new ModifyPwdSucceedDialog.OnConfirmOnClickListener() {
                @Override
                public void onConfirmClick() {
                    Intent intent = new Intent(FindPasswordActivity.this, LoginActivity.class);
                    //设置Activity的跳转方式
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // The flags start the login screen in a fresh task and clear the existing one,
                    // so back from login cannot return here.
                    startActivity(intent);
                    finish();

                }
            });
        }

        modifyPwdSucceedDialog.show();

    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_find_pass_word;
    }

    @Override
    public FindPasswordPresenter newP() {
        return new FindPasswordPresenter();
    }

    @Override
    protected void onDestroy() {
        // Removes pending countdown runs so none fires against this destroyed activity's views.
        super.onDestroy();
        mHandler.removeCallbacks(timeRunnale);
    }

    @Override
    public void onBackPressed() {
        // The superclass is not called. Step 0 finishes directly, and step 1 returns to step 0
        // without leaving the screen.
        if (step == 0) {
            finish();
        }
        if (step == 1) {
            step = 0;
            findPwd2Lv.setVisibility(View.GONE);
            findPwd1Lv.setVisibility(View.VISIBLE);
            submitAcbtn.setText("下一步");
            checkBtnStatus();

            // Restores the remaining countdown from the stored start time, the same way initView
            // does, so the label is correct after returning from step 1.
            long now = System.currentTimeMillis();
            long startTime = SPUtils.getInstance().getLong("startCode");
            if (now - startTime > COUNT_TIME) {
                return;
            }
            time = (int) ((COUNT_TIME - (now - startTime)) / 1000);
            // a countdown may still be running; restart it instead of running two at once
            mHandler.removeCallbacks(timeRunnale);
            mHandler.post(timeRunnale);

        }
    }


}

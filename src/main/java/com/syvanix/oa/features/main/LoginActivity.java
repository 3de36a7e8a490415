/*
 * Runs the login screen: it fills the account field from stored data, filters and toggles the
 * password field, and on login checks the server setting and the input before passing trimmed
 * credentials to LoginPresenter. Connectivity changes arrive in unAvailable and onAvailable, which
 * share one lazily built dialog. A layout listener records the largest keyboard height it has
 * seen.
 */
package com.syvanix.oa.features.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.billy.cc.core.component.CC;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.other.toast.RingToast;
import com.ralvelor.base.entity.bean.AccountBean;
import com.ralvelor.base.ui.BaseActivity;
import com.ralvelor.base.ui.MaterialDialog;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.UserDetailBean;
import com.syvanix.oa.api.event.JMessageEvent;
import com.syvanix.oa.api.response.H5ModuleResponse;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.features.account.FindPasswordActivity;
import com.syvanix.oa.features.account.ModifyPasswordActivity;
import com.syvanix.oa.features.main.presenter.LoginPresenter;
import com.syvanix.oa.features.web.H5ContainerActivity;
import com.syvanix.oa.utils.KeyboardHeightUtil;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity<LoginPresenter> {

    @BindView(R.id.account)
    EditText account;
    @BindView(R.id.clearAccount)
    ImageView clearAccount;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.clearPassword)
    ImageView clearPassword;
    @BindView(R.id.viewPassword)
    AppCompatCheckBox viewPassword;
    @BindView(R.id.findPassword)
    TextView findPassword;
    @BindView(R.id.loginBtn)
    View loginBtn;
    @BindView(R.id.btn_test_lamp)
    Button btnTestLamp;
    @BindView(R.id.btn_test_plant)
    Button btnTestPlant;
    /**
     * Holds the launching intent's "actionId" extra, or null when it is absent; loginSuccess
     * treats only "share" specially.
     */
    private String mActionId = "";
    /**
     * Trimmed field values, captured only when the login button is clicked and then read by
     * checkAndLogin.
     */
    private String mAccount, mPassword;

    /**
     * 获取屏幕原始尺寸高度，包括虚拟功能键高度
     */
    public static int getRealHeight(Context context) {
        // On API 17 and later getRealMetrics includes the navigation bar; older devices fall back
        // to getMetrics, which leaves it out, so there the result equals getHeight.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(displayMetrics);
        } else {
            display.getMetrics(displayMetrics);
        }
        return displayMetrics.heightPixels;
    }

    /**
     * Reports the display height without system decorations such as the navigation bar.
     */
    public static int getHeight(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        MApplication.setStatuBarIsLight(this, true);
        mActionId = getIntent().getStringExtra("actionId");
        TextPaint paint = findPassword.getPaint();
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        UserDetailBean userInfo = DataManager.getUserInfo();
        // The null check covers an unbound field, and the clear icon is shown or hidden to match
        // the pre-filled employee number.
        if (account != null && userInfo != null && !TextUtils.isEmpty(userInfo.getEmployeeNo())) {
            account.setText(userInfo.getEmployeeNo());
            clearAccount.setVisibility(TextUtils.isEmpty(account.getText().toString()) ? View.GONE : View.VISIBLE);
        }

        // Rejects any input containing characters outside the allowed set (e.g. emoji)
        InputFilter textFilter = new InputFilter() {
            // A find on this negated class succeeds as soon as one character lies outside the
            // allowed letters, digits, CJK ideographs and listed ASCII and full-width punctuation;
            // emoji fall outside it.
            Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_,.?!:;…~_\\-\"\"/@*+'()<>{}/[/]()<>{}\\[\\]=%&$|\\/♀♂#¥£¢€\"^` ，。？！：；……～“”、“（）”、（——）‘’＠‘·’＆＊＃《》￥《〈〉》〈＄〉［］￡［］｛｝｛｝￠【】【】％〖〗〖〗／〔〕〔〕＼『』『』＾「」「」｜﹁﹂｀．]");

            // Returning null keeps the inserted text and returning "" drops all of it, so pasting
            // "abc" followed by an emoji discards all four characters. Only source is tested, so
            // text already in the field is never rechecked.
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (!pattern.matcher(source).find()) {
                    return null;
                } else {
                    ToastUtils.showShort("不支持输入表情！");
                    return "";
                }
            }
        };
        // Only the password field is filtered, and setFilters replaces any filters it already had.
        password.setFilters(new InputFilter[]{textFilter});
    }

    /**
     * setIntent comes first so that getIntent returns this new intent instead of the one that
     * created the activity; actionId is then replaced, and it becomes null if the new intent has
     * none.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        getAccount();
        mActionId = getIntent().getStringExtra("actionId");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getAccount();
    }

    /**
     * Uses the first saved login account; a null or empty list, or an unbound field, leaves the
     * current text in place, including any employee number set by initView.
     */
    private void getAccount() {
        List<AccountBean> loginAccounts = DataManager.getLoginAccounts();
        if (loginAccounts != null && loginAccounts.size() > 0 && account != null) {
            account.setText(loginAccounts.get(0).userName);
            clearAccount.setVisibility(TextUtils.isEmpty(account.getText().toString()) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void initEvent() {
        // Swapping the transformation method moves the cursor, so the selection is set again after
        // either branch.
        viewPassword.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                //密码可见
                password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                //密码不可见
                password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            //密码光标位置始终默认在末尾
            password.setSelection(password.getText().length());
        });

        // The clear icon is visible whenever the field holds any text, spaces included, and hidden
        // only when it is empty.
        account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable e) {
                clearAccount.setVisibility(TextUtils.isEmpty(e.toString()) ? View.GONE : View.VISIBLE);
            }
        });
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable e) {
                clearPassword.setVisibility(TextUtils.isEmpty(e.toString()) ? View.GONE : View.VISIBLE);
            }
        });

        // Runs on every layout pass, so the stored value only ratchets upward: with 0 stored, a
        // reading of 820 is saved, and a later 760, or 0 after the keyboard closes, is ignored.
        account.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The hidden part of the decor view is taken as the on-screen keyboard height.
                int keyboardSize = KeyboardHeightUtil.getDecorViewInvisibleHeight(getWindow());
                Log.d("Keyboard Size", "Size: " + keyboardSize);
                if (keyboardSize > DataManager.getSoftKeyboardHeight()) {
                    DataManager.saveSoftKeyboardHeight(keyboardSize);
                }
            }
        });

        //服务配置
        findViewById(R.id.tv_server_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ServerSetActivity.class));
            }
        });

        //隐私协议
        findViewById(R.id.tv_privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The module carries the page title and the address that H5ContainerActivity
                // loads.
                Intent intent = new Intent(LoginActivity.this, H5ContainerActivity.class);
                H5ModuleResponse.Module mHtmlModule = new H5ModuleResponse.Module();
                mHtmlModule.setName("隐私协议");
                mHtmlModule.setWebUrl("http://oa-portal.example/web/privacy.html");
                intent.putExtra("H5Module", mHtmlModule);
                startActivity(intent);
            }
        });

        // The agreement link opens the same privacy page, with the same title, as the
        // privacy-policy link.
        findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, H5ContainerActivity.class);
                H5ModuleResponse.Module mHtmlModule = new H5ModuleResponse.Module();
                mHtmlModule.setName("隐私协议");
                mHtmlModule.setWebUrl("http://oa-portal.example/web/privacy.html");
                intent.putExtra("H5Module", mHtmlModule);
                startActivity(intent);
            }
        });

        // Both buttons stay bound but hidden, and no click handler is attached to them.
        findViewById(R.id.btn_test_lamp).setVisibility(View.GONE);
        findViewById(R.id.btn_test_plant).setVisibility(View.GONE);
    }

    /**
     * Opens a page in H5ContainerActivity using a module that has a URL but no name; the view
     * argument is not read.
     */
    private void openTestDsPage(View view) {
        H5ModuleResponse.Module module = new H5ModuleResponse.Module();
        module.setWebUrl("http://10.0.54.72/#/testDs");
        Intent intent = new Intent(this, H5ContainerActivity.class);
        intent.putExtra("H5Module", module);
        startActivity(intent);
    }

    /**
     * Invokes the "plant" action of the "ComponentLamp" component through CC and ignores the
     * result.
     */
    private static void callPlantComponent(View view) {
        CC.obtainBuilder("ComponentLamp")
                .setActionName("plant")
                .build()
                .call();
    }

    @Override
    public LoginPresenter newP() {
        return new LoginPresenter();
    }

    /**
     * One handler dispatches on view id for all four bound views; clearing a field also hides its
     * clear icon through the text watchers.
     */
    @OnClick({R.id.clearAccount, R.id.clearPassword, R.id.findPassword, R.id.loginBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.clearAccount:
                account.setText("");
                break;
            case R.id.clearPassword:
                password.setText("");
                break;
            case R.id.findPassword:
                resetPassword();
                break;
            case R.id.loginBtn:
                mAccount = account.getText().toString().trim();
                // The password is trimmed too, so "  abc123  " is both sent and length-checked as
                // "abc123".
                mPassword = password.getText().toString().trim();
                checkAndLogin();
                break;
        }
    }

    private void checkAndLogin() {
        // Both flags are read from the "serverUrl" preferences, and missing keys count as false.
        // Login is blocked only when urlDiy is true and urlSet is false; the user is then offered
        // the server settings instead.
        if (SPUtils.getInstance("serverUrl").getBoolean("urlDiy", false) && !SPUtils.getInstance("serverUrl").getBoolean("urlSet", false)) {
            // Built on the first blocked attempt and reused on later ones.
            if (urtSetErrorDialog == null) {
                urtSetErrorDialog = new MaterialDialog(this);
                urtSetErrorDialog.setTitle("提示");
                urtSetErrorDialog.setMessage("服务器配置异常");
                urtSetErrorDialog.setNegativeButton("取消", (v) -> urtSetErrorDialog.dismiss())
                        .setPositiveButton("重新配置", (v1) -> {
                            startActivity(new Intent(this, ServerSetActivity.class));
                            urtSetErrorDialog.dismiss();
                        });
            }
            urtSetErrorDialog.show();
        } else {
            // The checks run in order and stop at the first failure, moving focus to the field
            // that failed.
            if (TextUtils.isEmpty(mAccount)) {
                ToastUtils.showShort("请输入用户名");
                account.requestFocus();
            } else if (TextUtils.isEmpty(mPassword)) {
                ToastUtils.showShort("请输入密码");
                password.requestFocus();
            } else if (mPassword.length() < 6 || mPassword.length() > 18) {
                ToastUtils.showShort("密码长度6-18位");
                password.requestFocus();
            } else {
                getP().login(mAccount, mPassword);
            }
        }
    }

    /**
     * Marks the session as logged in before any navigation. For any actionId other than "share",
     * null included, it opens MainActivity and posts a relogin event. In every case it finishes
     * this screen.
     */
    public void loginSuccess() {
        DataManager.setIsLogined(true);
        if (!"share".equals(mActionId)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            DevRing.busManager().postEvent(new JMessageEvent<>(JMessageEvent.ACTION_RELOGIN));
        }
        LoginActivity.this.finish();
    }

    public void resetPassword() {
        startActivity(new Intent(this, FindPasswordActivity.class));
    }

    public void changePassWord() {
        startActivity(new Intent(this, ModifyPasswordActivity.class));
    }

    public void loginFail(String msg) {
        RingToast.show(msg);
    }

    /**
     * 网络不可用
     */
    @Override
    public void unAvailable() {
        // The dialog is created once and then reconfigured on every call; onAvailable reads the
        // same field.
        if (dialog == null) {
            dialog = new MaterialDialog(this);
        }
        dialog.setTitle("提示");
        dialog.setMessage("当前网络不可用，是否去设置?");
        // Back presses and outside taps are disabled, so it closes through its cancel button or
        // through onAvailable.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveButton("去设置", (v) -> {
            // Started from the top activity, so settings open even when another screen is in
            // front.
            Intent mIntent = new Intent("android.settings.WIRELESS_SETTINGS");
            ActivityUtils.getTopActivity().startActivity(mIntent);
        }).setNegativeButton("取消", (v1) -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * 网络重连成功
     */
    @Override
    public void onAvailable() {
        // If the network was never reported unavailable, the dialog does not exist yet and there
        // is nothing to dismiss.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Shared by unAvailable and onAvailable, and null until the first outage is reported.
     */
    private MaterialDialog dialog;
    /**
     * Server-configuration error dialog, created on the first blocked login attempt and reused
     * afterwards.
     */
    private MaterialDialog urtSetErrorDialog;
}

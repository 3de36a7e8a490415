/*
 * Runs the login screen. It pre-fills the saved account and, if a saved password hash also exists,
 * logs in straight away. A manual login checks the fields, hashes the password to lowercase MD5
 * hex and takes the same login path. On code "200" it saves the token, resumes push if it was
 * stopped, registers the account as push tag and alias, marks the login state and fetches the user
 * profile. The profile is saved as JSON, the messaging client logs in and HomeActivity opens. Code
 * "uworker_1001" leads to the password-change screen; any other code clears the saved password.
 */
package ralvelor.com.unicdesign.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.EncryptUtils;

import io.reactivex.disposables.Disposable;

import java.util.LinkedHashSet;
import java.util.Set;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.app.RalvelorSignApp;
import ralvelor.com.unicdesign.bean.UserDetailBean;
import ralvelor.com.unicdesign.jpush.JPushUtil;
import ralvelor.com.unicdesign.jpush.TagAliasOperatorHelper;
import ralvelor.com.unicdesign.net.MyObserver;
import ralvelor.com.unicdesign.net.NetExceptionHandle;
import ralvelor.com.unicdesign.net.response.BaseResponse;
import ralvelor.com.unicdesign.sharepreferences.SharePreferencesHelper;
import com.syvanix.oa.utils.ClickUtils;
import ralvelor.com.unicdesign.utils.PhoneUtil;

public class LoginActivity extends BaseActivity {

    private static final String TAG = "LoginActivity";

    private EditText phoneNumEdit;
    private EditText passEdit;
    public static final String EXTRA_IS_RESULT = "is_result";
    public static final int RQ_MODIFY_PASSWORD = 101;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }


    private void initView() {
        phoneNumEdit = (EditText) findViewById(R.id.edit_phone_num);
        passEdit = (EditText) findViewById(R.id.edit_pass);
        // The account stored by an earlier login() call, used to pre-fill the phone field.
        String account = (String) RalvelorSignApp.getInstance().sharePreferencesHelper.get("useraccount", "");
        if(!account.isEmpty()){
            this.phoneNumEdit.setText(account);
        }
        // This is the hash that login() stored, not the typed text, so auto-login passes it on
        // without hashing it again.
        String savedPass = (String) RalvelorSignApp.getInstance().sharePreferencesHelper.get("userpass", "");
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_forget_pass).setOnClickListener(this);
        // Auto-login runs only when both values are present. A wrong-credentials response clears
        // "userpass", so a bad saved hash is not retried on the next start.
        if(!savedPass.isEmpty() && !account.isEmpty()){
            login(account, savedPass);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks for the phone-state permission on every resume, not just the first.
        getPermissions(PERMISSION_PHONE_STATE);
    }

    @Override
    protected void getPhoneStatePermission() {
        super.getPhoneStatePermission();
        Log.d(TAG, "授予用户获取手机状态权限");
        // Reads the device IMEI through PhoneUtil once the phone-state permission is granted.
        PhoneUtil.getIMEI(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Both inputs are read before the switch for every button; the phone number is trimmed but
        // the password is kept exactly as typed.
        String phoneNum = this.phoneNumEdit.getText().toString().trim();
        String pass = this.passEdit.getText().toString();
        switch (id) {
            case R.id.btn_register:
                // Taps for which ClickUtils.fastClick() returns true are dropped, so repeated taps
                // do not open duplicate screens or send duplicate logins.
                if(ClickUtils.fastClick()){
                    return;
                }
                startActivity(new Intent(this, RegisterActvity.class));
                break;
            case R.id.btn_login:
                if(ClickUtils.fastClick()){
                    return;
                }
                checkData(phoneNum, pass);
                break;
            case R.id.btn_forget_pass:
                showToast("忘记密码功能正在开发中");
                break;
            default:
                break;
        }
    }


    /**
     * Checks run in order: empty account, empty password, then a password shorter than 6
     * characters. The first failure shows a toast, focuses the field concerned and stops.
     */
    private void checkData(String phoneNum, String pass) {
        if (phoneNum.isEmpty()) {
            Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
            phoneNumEdit.requestFocus();
            return;
        }
        if (pass.isEmpty()) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            passEdit.requestFocus();
            return;
        }
        if (pass.length() < 6) {
            Toast.makeText(this, "请输入正确的密码", Toast.LENGTH_SHORT).show();
            passEdit.requestFocus();
            return;
        }

        // Only the hash is sent and saved. Any password such as "123456" becomes 32 lowercase hex
        // characters before reaching login().
        pass = EncryptUtils.encryptMD5ToString(pass).toLowerCase();
        login(phoneNum, pass);
    }


    /**
     * Saves the account and password hash before the request, so auto-login can reuse them; the
     * response then decides whether the saved hash is kept.
     */
    private void login(String phoneNum, String pass){
        RalvelorSignApp.getInstance().sharePreferencesHelper.put("useraccount", phoneNum);
        RalvelorSignApp.getInstance().sharePreferencesHelper.put("userpass", pass);
        Log.d(TAG, "登录参数phoneNum=" + phoneNum);
        showProgressDialog("正在登录");
        RalvelorSignApp.getInstance().apiManager.doLogin(phoneNum, pass, new MyObserver<BaseResponse<String>>(this) {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse<String> responseBody) {
                if (responseBody != null) {
                    if (responseBody.getCode().equals("200")) {
                        // The token arrives as the response's data string.
                        SharePreferencesHelper.saveToken(responseBody.getData());

                        if (JPushInterface.isPushStopped(getApplicationContext())) {
                            JPushInterface.resumePush(getApplicationContext());
                        }

                        // The account must be valid as a push tag and alias. If it is not, login
                        // stops here without storing the login state or fetching the user profile.
                        boolean isValidTag = JPushUtil.isValidTagAndAlias(phoneNum);
                        if (!isValidTag) {
                            showToast("tag格式不正确");
                            cancelProgressDialog();
                            return;
                        }
                        Set<String> tagSet = new LinkedHashSet<>();
                        tagSet.add(phoneNum);
                        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
                        // Each tag or alias operation takes its own value of the shared sequence
                        // counter, so the tag call and the alias call below carry different
                        // numbers.
                        TagAliasOperatorHelper.sequence ++;

                        // 2: 设置标签
                        tagAliasBean.action = 2;
                        tagAliasBean.tags = tagSet;
                        // Marks this bean as a tag operation; the alias bean below sets it to
                        // true.
                        tagAliasBean.isAliasAction = false;
                        TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), TagAliasOperatorHelper.sequence, tagAliasBean);

                        TagAliasOperatorHelper.TagAliasBean aliasBean = new TagAliasOperatorHelper.TagAliasBean();
                        TagAliasOperatorHelper.sequence ++;
                        // 2: 设置别名
                        aliasBean.action = 2;
                        aliasBean.alias = phoneNum;
                        aliasBean.isAliasAction = true;
                        TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(),TagAliasOperatorHelper.sequence,aliasBean);

                        // The login state is stored as true before the profile request, whether or
                        // not that request succeeds.
                        RalvelorSignApp.getInstance().sharePreferencesHelper.put("loginstate", true);
                        getUserInfo();
                    }else if(responseBody.getCode().equals("uworker_1001")){
                        // A first-login response still carries a token, which is saved so the
                        // password-change screen can use it. This screen stays open underneath.
                        SharePreferencesHelper.saveToken(responseBody.getData());
                        showToast("初次登录，请修改密码");
                        Intent intent = new Intent(LoginActivity.this, ModifyPasswordActivity.class);
                        startActivity(intent);
                    }else {
                        // Any other code clears the saved hash, so the next start does not try
                        // auto-login with it again.
                        RalvelorSignApp.getInstance().sharePreferencesHelper.put("userpass", "");
                        showToast("用户名或密码错误，请重新输入");
                    }
                } else {
                    showToast("登录失败请重试");
                }
                // Closes the dialog for every branch except an invalid tag, which closes it
                // earlier. getUserInfo then shows its own dialog.
                cancelProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                showToast("登录失败请重试");
                cancelProgressDialog();
            }

            @Override
            public void onError(NetExceptionHandle.ResponeThrowable responeThrowable) {
                switch (responeThrowable.code){
                    case 1005:
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Fetches the logged-in user's profile. On code "200" it saves the profile as JSON, logs the
     * messaging client in with the stored user id and opens HomeActivity. Other codes only show
     * the server message. The dialog closes in onComplete or onError.
     */
    private void getUserInfo(){
        showProgressDialog("正在登录");
        RalvelorSignApp.getInstance().apiManager.getMyUserInfo(new MyObserver<BaseResponse<UserDetailBean>>(this) {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse<UserDetailBean> response) {
                super.onNext(response);
                if (response != null) {
                    if (response.getCode().equals("200")) {
                        SharePreferencesHelper.saveUserInfo(JSON.toJSONString(response.getData()));
                        // The callback is null, so the messaging login's result is not observed
                        // here.
                        JMessageClient.login(SharePreferencesHelper.getUserID(), "YOUR_JMESSAGE_PASSWORD", null);
                        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                        startActivity(intent);
                        // Finishing removes the login screen, so Back from HomeActivity does not
                        // return to it.
                        finish();
                    } else {
                        showToast(response.getMessage());
                    }
                }
            }

            @Override
            public void onError(NetExceptionHandle.ResponeThrowable responeThrowable) {
                cancelProgressDialog();
            }

            @Override
            public void onComplete() {
                cancelProgressDialog();
            }
        });
    }

    /**
     * Left empty so the Back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }
}

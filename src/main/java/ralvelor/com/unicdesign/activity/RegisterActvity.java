/*
 * Collects a name, an 11-digit phone number and a password typed twice, checks them in a fixed
 * order, and sends them with a stored serial number to the registration call of the app-wide API
 * manager. Each time the screen resumes it asks BaseActivity for the phone-state permission, and
 * the granted path calls PhoneUtil.getIMEI. A register tap reads the "serialnum" preference; if it
 * is empty, PhoneUtil.getIMEI is called instead of registering, so the user has to tap again. On a
 * success code of "0" the name and phone number are saved as "username" and "useraccount", and the
 * login screen replaces the whole task.
 */
package ralvelor.com.unicdesign.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.app.RalvelorSignApp;
import ralvelor.com.unicdesign.net.response.HttpBaseResponse;
import ralvelor.com.unicdesign.sharepreferences.SharePreferencesHelper;
import ralvelor.com.unicdesign.utils.PhoneUtil;

public class RegisterActvity extends BaseActivity{

    private static final String TAG = "RegisterActvity";

    //姓名
    private EditText nameEdit;
    //手机号
    private EditText phoneNumEdit;
    //密码
    private EditText passEdit;
    //再次输入密码
    private EditText passEditAgain;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // initView must run after setContentView, because its findViewById calls need the inflated
        // layout.
        initView();
    }

    private void initView() {
        initTitle();

        nameEdit = (EditText) findViewById(R.id.edit_name);


        phoneNumEdit = (EditText) findViewById(R.id.edit_phone_num);


        passEdit = (EditText) findViewById(R.id.edit_pass);

        passEditAgain = (EditText) findViewById(R.id.edit_pass_again);

        // The activity itself is the click listener, so taps on the button arrive in onClick
        // below.
        findViewById(R.id.btn_register).setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only the first, so the phone-state permission check
        // repeats whenever the screen comes back to the front.
        getPermissions(PERMISSION_PHONE_STATE);
    }

    @Override
    protected void getPhoneStatePermission() {
        super.getPhoneStatePermission();

        Log.d(TAG,"授予用户获取手机状态权限");
        // The returned value is not used here.
        PhoneUtil.getIMEI(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the register button is handled here; other ids get only the BaseActivity handling
        // from the line above.
        switch (v.getId()){
            case R.id.btn_register:
                // Checks run as name, phone, password, repeat, then match. The first failure shows
                // a toast, focuses that field and returns, so later fields are not checked.
                // Trimming makes whitespace-only input count as empty.
                String name=nameEdit.getText().toString().trim();
                if (name.isEmpty()){
                    Toast.makeText(this,"请输入姓名",Toast.LENGTH_SHORT).show();
                    nameEdit.requestFocus();
                    return;
                }

                String phoneNum = phoneNumEdit.getText().toString().trim();

                if (phoneNum.isEmpty()) {
                    Toast.makeText(this,"请输入手机号",Toast.LENGTH_SHORT).show();

                    phoneNumEdit.requestFocus();

                    return;
                }

                // Only the first character and the length are checked. For example, "13800001234"
                // passes, while "2380000123" fails on both counts.
                if (!phoneNum.startsWith("1") || phoneNum.length() != 11) {
                    Toast.makeText(this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
                    phoneNumEdit.requestFocus();
                    return;
                }

                // Both passwords are trimmed, so leading and trailing spaces are dropped before
                // the comparison and before sending.
                String pass=passEdit.getText().toString().trim();
                if (pass.isEmpty()){
                    Toast.makeText(this,"请输入密码",Toast.LENGTH_SHORT).show();
                    passEdit.requestFocus();
                    return;
                }

                String passAgain=passEditAgain.getText().toString().trim();
                if (passAgain.isEmpty()){
                    Toast.makeText(this,"请再次输入密码",Toast.LENGTH_SHORT).show();
                    passEditAgain.requestFocus();
                    return;
                }

                // This is a case-sensitive comparison of the trimmed strings.
                if (!pass.equals(passAgain)){
                    Toast.makeText(this,"两次输入的密码不一致",Toast.LENGTH_SHORT).show();
                    passEditAgain.requestFocus();
                    return;
                }

                // The cast assumes the stored value is a String. When the key is absent, the
                // default "" sends the tap into the empty branch.
                String serialNum = (String) SharePreferencesHelper
                        .getInstance().get("serialnum","");
                if (serialNum.isEmpty()){
                    // Nothing is sent on this path and no message is shown; registration happens
                    // only on a later tap once a serial number is stored.
                    PhoneUtil.getIMEI(this);
                } else {
                    Log.d(TAG,"name="+name);
                    Log.d(TAG,"phoneNum="+phoneNum);
                    Log.d(TAG,"serialNum="+serialNum);
                    // The dialog is closed by either onNext or onError in doRegister.
                    showProgressDialog("注册中...");
                    doRegister(name,phoneNum,pass,serialNum);
                }
                break;
        }
    }

    /**
     * The parameters are final because the anonymous observer captures name and phoneNum for its
     * success branch.
     */
    private void doRegister(final String name, final String phoneNum,
                            final String pass, final String serialNum){
        RalvelorSignApp.getInstance().apiManager.doRegister(name, phoneNum,
                pass, serialNum, new Observer<HttpBaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HttpBaseResponse response) {
                        Log.d(TAG,"success"+response.success);
                        Log.d(TAG,"message"+response.message);
                        // The dialog is dismissed before any branching, so every response closes
                        // it, whatever its outcome.
                        cancelProgressDialog();
                        if (response!=null){

                            // Only the string "0" counts as success; any other value shows the
                            // server's message and the user stays on this screen.
                            if (response.success.equals("0")){
                                showToast("注册成功");

                                RalvelorSignApp.getInstance().sharePreferencesHelper
                                        .put("username",name);
                                // ReissueCardRecordActivity later reads this "useraccount" value
                                // as the user id for its record query.
                                RalvelorSignApp.getInstance().sharePreferencesHelper
                                        .put("useraccount",phoneNum);

                                Intent intent=new Intent(RegisterActvity.this,LoginActivity.class);
                                // NEW_TASK together with CLEAR_TASK empties the current task, so
                                // Back from the login screen does not return here.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);

                            }else {
                                showToast(response.message);
                            }

                        }else {
                            showToast("注册失败请重试");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every transport or parsing error gets the same generic retry message.
                        cancelProgressDialog();
                        showToast("注册失败请重试");

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}

/*
 * Lets the signed-in user change their password. submit validates the three fields in order,
 * stopping at the first failure with a toast. It then sends the username with MD5 hashes of the
 * old and new passwords. On code "200" it posts ModifyPwdEvnent, logs out through LoginUtils and
 * closes, so the user must sign in again with the new password. The loading dialog opened before
 * the request is closed in onComplete.
 */
package com.syvanix.oa.features.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.bean.AccountBean;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.LoginUtils;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.features.account.presenter.ModifyPasswordPresenter;
import com.syvanix.oa.features.main.event.ModifyPwdEvnent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改密码：原密码、新密码（6-18 位，包含字母和数字）与确认密码。修改成功后用新密码重新登录。
 */
public class ModifyPasswordActivity extends BaseActivity<ModifyPasswordPresenter> {
    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText newPwdAgainEdit;

    @Override
    protected int contentLayout() {
        return R.layout.core_activity_modify_pwd;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        MApplication.setStatuBarIsLight(this, true);
        ((TextView) findViewById(R.id.title)).setText("修改密码");
        oldPwdEdit = findViewById(R.id.et_old_pwd);
        newPwdEdit = findViewById(R.id.et_new_pwd);
        newPwdAgainEdit = findViewById(R.id.et_new_pwd_again);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.leftBtn).setOnClickListener(v -> finish());
        findViewById(R.id.btn_modify_pwd).setOnClickListener(v -> submit());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    private void submit() {
        // Leading and trailing spaces are dropped before any check, so " abc123 " is validated and
        // hashed as "abc123".
        String oldPwd = oldPwdEdit.getText().toString().trim();
        String newPwd = newPwdEdit.getText().toString().trim();
        String newPwdAgain = newPwdAgainEdit.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtils.showShort("请输入原密码");
            return;
        }
        // Length is checked before content. Example: "abc12" fails on length 5; "abcdefg" has
        // length 7 but fails isLetterDigit.
        if (newPwd.length() < 6 || newPwd.length() > 18 || !FindPasswordActivity.isLetterDigit(newPwd)) {
            ToastUtils.showShort("密码长度为6-18位,并包含字母和数字");
            return;
        }
        if (!newPwd.equals(newPwdAgain)) {
            ToastUtils.showShort("两次输入的新密码不一致");
            return;
        }
        // Reached only when both new entries match, so this compares the confirmed new password
        // with the old one.
        if (newPwd.equals(oldPwd)) {
            ToastUtils.showShort("新密码不能与原密码一致");
            return;
        }
        List<AccountBean> accounts = DataManager.getLoginAccounts();
        Map<String, String> map = new HashMap<>();
        // Uses the first saved login account's userName. With no saved accounts it falls back to
        // the employee number of the cached user info.
        map.put("username", accounts.isEmpty() ? DataManager.getUserInfo().getEmployeeNo() : accounts.get(0).userName);
        // Passwords go out as lowercase hex MD5; the plain text never leaves this method.
        map.put("oldPassword", EncryptUtils.encryptMD5ToString(oldPwd).toLowerCase());
        map.put("newPassword", EncryptUtils.encryptMD5ToString(newPwd).toLowerCase());
        showLoading("修改中...");
        sendRequest(DevRing.httpManager().getService(ApiService.class).modifyPwd(map), new AuthObserver<BaseResponse>() {
            @Override
            public void onResult(BaseResponse response) {
                super.onResult(response);
                // The response code is compared as the string "200".
                if ("200".equals(response.getCode())) {
                    ToastUtils.showShort("密码修改成功，请重新登录");
                    // The event is posted before logout, which clears the task and opens the login
                    // screen.
                    DevRing.busManager().postEvent(new ModifyPwdEvnent());
                    LoginUtils.logout();
                    finish();
                } else {
                    // A server message wins; an empty or null one shows the generic retry text.
                    ToastUtils.showShort(TextUtils.isEmpty(response.getMessage()) ? "密码修改失败，请重试" : response.getMessage());
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                dismissLoading();
            }
        });
    }

    @Override
    public ModifyPasswordPresenter newP() {
        return new ModifyPasswordPresenter();
    }
}

/*
 * Validates a password-change form and, once every check passes, sends MD5 hashes of the old and
 * new passwords for the stored account to the server. The submit click runs the checks in a fixed
 * order and stops at the first failure, showing a toast and focusing the field at fault. A
 * progress dialog is shown before the request and is dismissed on every outcome: success, server
 * failure, error, or no stored account. On success the saved login state and password are dropped
 * and the user is sent to a fresh login screen.
 */
package ralvelor.com.unicdesign.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.blankj.utilcode.util.EncryptUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.app.RalvelorSignApp;
import ralvelor.com.unicdesign.net.response.BaseResponse;
import ralvelor.com.unicdesign.utils.PasswordCheckUtils;

public class ModifyPasswordActivity extends BaseActivity {
    private EditText originalPassEdit;
    private EditText newPassEdit;
    private EditText newPassAgainEdit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        initTitle();
        rlv.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        titleTextView.setText("修改密码");
        titleTextView.setVisibility(View.VISIBLE);
        originalPassEdit = findViewById(R.id.modify_original_pass);
        newPassEdit = findViewById(R.id.modify_change_pass);
        newPassAgainEdit = findViewById(R.id.modify_change_again_pass);

        findViewById(R.id.modify_pass_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input is trimmed before every check, so "  ab12c  " becomes "ab12c", which has
                // five characters and fails the six-character minimum.
                String originalPassStr = originalPassEdit.getText().toString().trim();
                if (originalPassStr.isEmpty()) {
                    Toast.makeText(ModifyPasswordActivity.this, "请输入原始密码", Toast.LENGTH_SHORT).show();
                    originalPassEdit.requestFocus();
                    return;
                }

                if (originalPassStr.length() < 6) {
                    Toast.makeText(ModifyPasswordActivity.this, "密码至少是6位", Toast.LENGTH_SHORT).show();
                    originalPassEdit.requestFocus();
                    return;
                }

                String newPassStr = newPassEdit.getText().toString().trim();
                if (newPassStr.isEmpty()) {
                    Toast.makeText(ModifyPasswordActivity.this, "请输入新密码", Toast.LENGTH_SHORT).show();
                    newPassEdit.requestFocus();
                    return;
                }

                if (newPassStr.length() < 6) {
                    Toast.makeText(ModifyPasswordActivity.this, "密码至少是6位", Toast.LENGTH_SHORT).show();
                    newPassEdit.requestFocus();
                    return;
                }

                // This check runs only after the length check, so the letter-and-digit rule is
                // applied to a trimmed string of at least six characters.
                if(!PasswordCheckUtils.isLetterDigit(newPassStr)){
                    Toast.makeText(ModifyPasswordActivity.this, "密码要包含字母和数字", Toast.LENGTH_SHORT).show();
                    newPassEdit.requestFocus();
                    return;
                }

                String newPassAgainStr = newPassAgainEdit.getText().toString().trim();
                if (newPassAgainStr.isEmpty()) {
                    Toast.makeText(ModifyPasswordActivity.this, "请再次输入新密码", Toast.LENGTH_SHORT).show();
                    newPassAgainEdit.requestFocus();
                    return;
                }

                // Both strings are already trimmed, so extra spaces around either entry do not
                // cause a mismatch.
                if(!newPassAgainStr.equals(newPassStr)){
                    Toast.makeText(ModifyPasswordActivity.this, "两次输入的新密码不一致", Toast.LENGTH_SHORT).show();
                    newPassAgainEdit.requestFocus();
                    return;
                }

                if(newPassStr.equals(originalPassStr)){
                    Toast.makeText(ModifyPasswordActivity.this, "新密码不能与旧密码一致", Toast.LENGTH_SHORT).show();
                    newPassEdit.requestFocus();
                    return;
                }

                // The dialog is shown before the account lookup, which is why the empty-account
                // branch below also has to cancel it.
                showProgressDialog("修改密码...");
                // The account name comes from shared preferences with "" as the default, and an
                // empty value skips the request entirely.
                String name = (String) RalvelorSignApp.getInstance().sharePreferencesHelper.get("useraccount", "");
                if(!name.isEmpty()){
                    // Both values are sent as lowercase hexadecimal MD5 digests, never as the
                    // typed text. Lowercasing fixes the case whatever the utility returns.
                    String originalpass = EncryptUtils.encryptMD5ToString(originalPassStr).toLowerCase();
                    String newpass = EncryptUtils.encryptMD5ToString(newPassStr).toLowerCase();
                    RalvelorSignApp.getInstance().apiManager.modifyPwd(name, originalpass, newpass, new Observer<BaseResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(BaseResponse response) {
                            cancelProgressDialog();
                            // Only a response code of exactly "200" counts as success. Any other
                            // code keeps the user on this screen to retry.
                            if(response.getCode().equals("200")){
                                showToast("密码修改成功");
                                // Removing just these two keys keeps "useraccount" stored while
                                // forcing a new login with the new password.
                                RalvelorSignApp.getInstance().sharePreferencesHelper.remove("loginstate");
                                RalvelorSignApp.getInstance().sharePreferencesHelper.remove("userpass");

                                Intent intent = new Intent(ModifyPasswordActivity.this, LoginActivity.class);
                                // NEW_TASK with CLEAR_TASK wipes the back stack, so Back from the
                                // login screen cannot return to the signed-in screens.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }else{
                                showToast("密码修改失败，请重试");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any error from the call takes the same path as a non-200 code: the
                            // dialog is dismissed and the failure toast is shown.
                            cancelProgressDialog();
                            showToast("密码修改失败，请重试");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }else{
                    cancelProgressDialog();
                    showToast("密码修改失败，请重试");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

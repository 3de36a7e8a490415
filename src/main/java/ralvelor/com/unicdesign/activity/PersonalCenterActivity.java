/*
 * Shows a titled personal-center screen with two actions. The password option only shows a notice,
 * and logout wipes stored preferences and restarts at the login screen.
 */
package ralvelor.com.unicdesign.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.app.RalvelorSignApp;

public class PersonalCenterActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        initView();
    }

    private void initView(){
        initTitle();
        rlv.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        titleTextView.setText("个人中心");
        titleTextView.setVisibility(View.VISIBLE);

        // Passing this works because the activity is a View.OnClickListener through BaseActivity,
        // so both clicks arrive in onClick below.
        findViewById(R.id.change_password).setOnClickListener(this);
        findViewById(R.id.login_out).setOnClickListener(this);
    }

    @Override
    public void onClick(View view){
        // Super runs first, so any click handling in BaseActivity still applies before these two
        // ids are checked.
        super.onClick(view);
        switch (view.getId()){
            case R.id.change_password:
                // This option shows a toast and does not open ModifyPasswordActivity.
                showToast("修改密码功能开发中...");
                break;
            case R.id.login_out:
                // clear() removes every stored preference, unlike the password change, which
                // removes only two keys.
                RalvelorSignApp.getInstance().sharePreferencesHelper.clear();
                Intent intent = new Intent(this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

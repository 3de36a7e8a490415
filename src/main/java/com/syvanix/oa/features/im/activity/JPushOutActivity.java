/*
 * Shows a two-button prompt whose clicks, wired through the binding class, reach onViewClicked;
 * the lifecycle hooks do nothing. Cancel calls LoginUtils.exit(). Commit logs out of mail through
 * both MailUtils and MailManager, then starts LoginActivity and closes the activities above it.
 */
package com.syvanix.oa.features.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.ralvelor.base.ui.BaseActivity;
import com.ralvelor.mailprovider.MailManager;
import com.syvanix.oa.R;
import com.syvanix.oa.app.LoginUtils;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.features.main.LoginActivity;

public class JPushOutActivity extends BaseActivity {

    @Override
    protected int contentLayout() {
        return R.layout.activity_jpush_out;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    public Object newP() {
        return null;
    }

    @OnClick({R.id.jmui_cancel_btn, R.id.jmui_commit_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.jmui_cancel_btn:
                LoginUtils.exit();
                break;
            case R.id.jmui_commit_btn:
                MailUtils.logout();
                //退出邮件
                MailManager.logout();
                // LoginActivity is started first so that finishToActivity has it in the stack to
                // stop at; the false keeps LoginActivity itself open and the true plays the close
                // animation.
                ActivityUtils.startActivity(new Intent(JPushOutActivity.this, LoginActivity.class));
                ActivityUtils.finishToActivity(LoginActivity.class, false, true);
                break;
        }
    }
}

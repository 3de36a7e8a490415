/*
 * Launch screen that decides where the user goes next. On first run it opens the guide, and if the
 * main screen is already marked as set up it goes straight there. When saved credentials exist it
 * logs in in the background through SplashPresenter; otherwise it opens the login screen. The
 * presenter reports back through loginSuccess and loginFail, and unAvailable also leads to login.
 * Each navigation path starts one activity and finishes this one.
 */
package com.syvanix.oa.features;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.blankj.utilcode.util.LogUtils;
import com.ralvelor.base.entity.bean.AccountBean;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.features.main.LoginActivity;
import com.syvanix.oa.features.main.MainActivity;

public class SplashActivity extends BaseActivity<SplashPresenter> {

    private String pingUrl="";

    @Override
    protected int contentLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 非任务栈根 Activity 时直接关闭，避免重复启动
        if(!isTaskRoot()){
            finish();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        SharedPreferences preferences = getSharedPreferences("is_first_in_data", Context.MODE_PRIVATE);
        // Defaults to true when the flag has never been written, so a fresh install goes to the
        // guide; only GuideActivity's start button sets it to false.
        boolean isFirstIn = preferences.getBoolean("isFirstIn", true);
        if(isFirstIn){
            // The 1.5 s delay keeps the splash visible. If the activity is already finishing by
            // then, for example after the task-root check in onCreate, nothing is launched.
            new Handler().postDelayed(() -> {
                if (isFinishing()) {
                    return;
                }
                startActivity(new Intent(SplashActivity.this, GuideActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }, 1500L);
        }else {
            // When the main screen is already marked as initialised, no login is repeated.
            if (MApplication.isInitMainActivity){
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }else {
                AccountBean accountBean = DataManager.getAccount();
                if (accountBean != null) {
                    String userName = accountBean.userName;
                    String password = accountBean.password;
                    // The password is passed as stored; the presenter hashes it before sending.
                    getP().login(userName, password);
                } else {
                    // Even with zero delay, posting defers the navigation until the current
                    // initData call has returned.
                    new Handler().postDelayed(() -> {
                        LogUtils.d("SplashActivity","进入登录界面111");
                        if (isFinishing()) {
                            return;
                        }
                        startActivity(new Intent(SplashActivity.this, LoginActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        finish();
                    }, 0L);
                }
            }

        }



    }


    @Override
    protected void initEvent() {

    }

    @Override
    public SplashPresenter newP() {
        return new SplashPresenter();
    }

    public void loginSuccess(){
        if (isFinishing()) {
            return;
        }
        DataManager.setIsLogined(true);
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }

    /**
     * Goes to the login screen whatever the message is; the presenter passes an empty message when
     * there is no network.
     */
    public synchronized void loginFail(String msg){
        if (isFinishing()) {
            return;
        }
        new Handler().postDelayed(() -> {
            LogUtils.d("SplashActivity","进入登录界面111");
            startActivity(new Intent(SplashActivity.this, LoginActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }, 0L);
    }

    @Override
    public void unAvailable() {
        super.unAvailable();
        new Handler().postDelayed(() -> {
            startActivity(new Intent(SplashActivity.this, LoginActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }, 1500L);
    }
}

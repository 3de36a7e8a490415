/*
 * Ends the user session or closes the whole app. logout clears the saved token and login flag
 * first, then signs out of IM, stops push and signs out of both mail layers. Last, it starts the
 * login screen by class name in a fresh task.
 */
package com.syvanix.oa.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import com.blankj.utilcode.util.ActivityUtils;
import com.ralvelor.mailprovider.MailManager;
import com.syvanix.oa.features.mail.utils.MailUtils;

/**
 * 退出登录与退出应用。
 */
public class LoginUtils {
    /**
     * 登录页按类名打开：登录页经主页引用了几乎整个应用，这里不在编译时依赖它。
     */
    private static final String LOGIN_ACTIVITY = "com.syvanix.oa.features.main.LoginActivity";

    /**
     * 清除登录状态（不再自动登录，账号保留在登录页），退出 IM、停止推送，回到登录页并关闭其他页面。
     */
    public static void logout() {
        Context context = MApplication.getInstance();
        DataManager.setToken("");
        DataManager.setIsLogined(false);
        JMessageClient.logout();
        JPushInterface.stopPush(context);
        // 邮件模块的退出（MailUtils.logout、MailManager.logout）在此调用
        MailUtils.logout();
        MailManager.logout();
        // The context is the Application, not an Activity, so NEW_TASK is needed to start a
        // screen. CLEAR_TASK removes every screen left from the session.
        Intent intent = new Intent().setClassName(context, LOGIN_ACTIVITY)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * 关闭应用的全部页面。
     */
    public static void exit() {
        Activity top = ActivityUtils.getTopActivity();
        // With no activity on top there is nothing to finish.
        if (top != null) {
            top.finishAffinity();
        }
    }
}

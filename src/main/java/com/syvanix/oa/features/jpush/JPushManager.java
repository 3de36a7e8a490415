/*
 * After login, resumes JPush on the application context only when push is currently stopped, so a
 * repeated call does nothing more.
 */
package com.syvanix.oa.features.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.syvanix.oa.app.MApplication;

/**
 * 推送：登录后恢复推送（退出登录时停止）。
 */
public class JPushManager {

    public static void loginInit() {
        Context context = MApplication.getInstance();
        if (JPushInterface.isPushStopped(context)) {
            JPushInterface.resumePush(context);
        }
    }
}

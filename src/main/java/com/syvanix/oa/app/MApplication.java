/*
 * Sets up the process at launch in a fixed order: networking, database, IM and push, CC
 * components, mail providers, WeChat. It also tracks foreground state through a started-activity
 * counter. Every HTTP request passes through toServer. That method rewrites requests aimed at the
 * default host, or carrying a Domain-Name header, to the server currently saved in preferences,
 * and adds the login token. Static helpers expose the instance, the server URL and status-bar
 * styling to the rest of the app.
 */
package com.syvanix.oa.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import com.billy.cc.core.component.CC;
import com.bumptech.glide.request.target.ViewTarget;
import com.ljy.devring.DevRing;
import com.ralvelor.face.open.ComponentFace;
import com.ralvelor.iot.open.ComponentLock;
import com.ralvelor.base.platform.wx.WXHelper;
import com.syvanix.iotlamp.export.ComponentLamp;
import com.syvanix.oa.BuildConfig;
import com.syvanix.oa.R;
import com.syvanix.oa.features.main.event.EnterAppEvent;
import com.syvanix.oa.utils.DaoHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * OA 应用：启动时配置网络（服务地址、token、Domain-Name 主机）、数据库、IM 与推送、组件和微信，
 * 应用回到前台时发出 EnterAppEvent。
 */
public class MApplication extends Application {
    /** 服务配置保存的地址：urlDiy 使用自定义地址，urlSet 已配置，url 为地址 */
    public static final String SP_SERVER_URL = "serverUrl";

    /**
     * Set in onCreate. getServerUrl and LoginUtils read it, so it is null before onCreate runs.
     */
    private static MApplication instance;

    /** MainActivity 是否已启动 */
    public static boolean isInitMainActivity;
    /** 打开 MainActivity 时是否切到邮箱 / 消息页 */
    public static boolean isShowMailTab;
    public static boolean isShowMessageTab;
    /** 消息页、邮箱页在底部导航中的位置，-1 表示没有 */
    public static int messageCurrIndex = -1;
    public static int mailCurrIndex = -1;
    public static IWXAPI wxAPI;

    /**
     * Number of activities between onStart and onStop; mInBackground is set only when this count
     * drops to zero.
     */
    private int mStartedActivities;
    private boolean mInBackground;

    static {
        // 头像等视图自己用 setTag 记录所显示的人，Glide 的请求记在另一个 tag 上（每个进程只能设一次）
        ViewTarget.setTagId(R.id.glide_tag);
    }

    public static MApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before initHttp, because initHttp calls getServerUrl, which reads preferences
        // through instance.
        instance = this;
        initHttp();
        DaoHelper.init(this);
        JMessageClient.init(this, true);
        new com.syvanix.oa.features.im.receiver.NotificationClickEventReceiver(this);
        JPushInterface.init(this);
        CC.init(this);
        CC.registerComponent(new ComponentLamp());
        CC.registerComponent(new ComponentLock());
        CC.registerComponent(new ComponentFace());
        com.ralvelor.mailprovider.MailManager.init();
        com.ralvelor.mailprovider.MailManager.registerProvider("net", new com.syvanix.oa.features.mail.httpplatform.NetMailProvider());
        com.ralvelor.mailprovider.MailManager.registerProvider("netfake", new com.syvanix.oa.features.mail.httpplatform.NetFakeMailProvider());
        wxAPI = WXAPIFactory.createWXAPI(this, WXHelper.APP_ID, true);
        wxAPI.registerApp(WXHelper.APP_ID);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // Post-increment compares the old count. Only the first start after a real
                // background stop fires EnterAppEvent. At cold launch mInBackground is false, so
                // no event is posted.
                if (mStartedActivities++ == 0 && mInBackground) {
                    mInBackground = false;
                    DevRing.busManager().postEvent(new EnterAppEvent());
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // A stop caused by a configuration change, such as rotation, does not count as
                // going to the background.
                if (--mStartedActivities == 0 && !activity.isChangingConfigurations()) {
                    mInBackground = true;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void initHttp() {
        DevRing.init(this);
        DevRing.configureHttp()
                .setBaseUrl(BuildConfig.URL)
                .setConnectTimeout(15)
                .addInterceptor(chain -> chain.proceed(toServer(chain.request())));
        DevRing.create();
        // Updated here at launch; saving the service settings must set it again.
        JMessageManager.BASE_URL = getServerUrl();
    }

    /**
     * 服务地址（以 "/" 结尾）：服务配置页保存的自定义地址，否则为默认地址。
     */
    public static String getServerUrl() {
        SharedPreferences sp = instance.getSharedPreferences(SP_SERVER_URL, Context.MODE_PRIVATE);
        // Both flags must be true. If either is false, the saved url is ignored even when one
        // exists.
        if (sp.getBoolean("urlDiy", false) && sp.getBoolean("urlSet", false)) {
            String url = sp.getString("url", "");
            return url.endsWith("/") ? url : url + "/";
        }
        return BuildConfig.URL;
    }

    /**
     * 发往 OA 服务和 Domain-Name 指定主机（coworker、coworkerAppointment、lamp、baiduocr、baiduopenapi、
     * JFileHost，都在同一服务上）的请求改用当前服务地址，并带上登录 token。
     */
    private static Request toServer(Request request) {
        boolean domain = request.header("Domain-Name") != null;
        // A request with neither a Domain-Name header nor the default host passes through
        // unchanged, and gets no token.
        if (!domain && !request.url().host().equals(HttpUrl.get(BuildConfig.URL).host())) {
            return request;
        }
        HttpUrl server = HttpUrl.get(getServerUrl());
        Request.Builder builder = request.newBuilder()
                .removeHeader("Domain-Name")
                .url(request.url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build());
        String token = DataManager.getToken();
        // After logout the token is "", so requests carry no token header.
        if (!TextUtils.isEmpty(token)) {
            builder.header("token", token);
        }
        return builder.build();
    }

    /**
     * 状态栏高度（像素）。
     */
    public static float getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the dimen is missing, so the height is then 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 内容延伸到透明状态栏下；isLight 为 true 时状态栏用深色图标（浅色背景）。
     */
    public static void setStatuBarIsLight(Activity activity, boolean isLight) {
        // Below Lollipop the window is left as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // Content is laid out under the status bar, so screens need their own top offset, for
        // example getStatusBarHeight.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // On Lollipop the dark-icon flag does not exist, so isLight has no effect there.
        if (isLight && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }
}

/*
 * Sets the launcher icon badge count through several vendor mechanisms. These are a Huawei
 * launcher content provider, a Xiaomi notification with a reflected message count, a vivo
 * broadcast, and a Samsung notification plus count broadcast. There is also the BADGE_COUNT_UPDATE
 * broadcast on Android 8.0 and later. The caller picks the method for the device. The
 * notification-based paths share the "badge" channel and open MainActivity when tapped.
 */
package com.syvanix.oa.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.syvanix.oa.R;
import com.syvanix.oa.features.main.MainActivity;

import java.lang.reflect.Method;

public class BadgeNumUtils {
    private static ResolveInfo resolveInfo;

    /**
     * 华为更换角标的方式是调用系统系统接口来实现
     *
     * @param count 更新的数量
     */
    public static void setBadgeNumHuaWei(Context context, int count) {
        try {
            // Any failure of the provider call, such as the provider missing on other launchers,
            // is logged and swallowed, so the caller gets no signal.
            LogUtils.d("setBadgeNum", count);
            Bundle bundle = new Bundle();
            bundle.putString("package", "com.ralvelor.oa");

            bundle.putString("class", "com.syvanix.oa.features.SplashActivity");
            bundle.putInt("badgenumber", count);
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("setBadgeNum", e.toString());
        }
    }

    /**
     * Last count requested. It starts at 0, so a first call with 0 returns without touching
     * notifications.
     */
    private static int miuiCount;
    /**
     * Incremented on every post so each badge notification gets a new id. The earlier ones are
     * removed by cancelAll just before.
     */
    private static int notificationId = 0;

    /**
     * 小米的角标更新方式不是主动推送 而是当发送通知时，清空通知才更新角标状态
     *
     * @param count
     */
    public static void setBadgeNumMIUI(Context context, int count) {
        // Repeated counts are skipped. For example, calls with 3, 3 and then 5 post only twice.
        // The count is recorded even on non-Xiaomi devices, where nothing else happens.
        if (miuiCount == count) return;
        miuiCount = count;
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            tryNewMiuiBadge(context, count);
        }
    }


    /**
     * Android 8.0 以后，对通知的处理有了很大的变化，添加了通知类型NotificationChannel。
     * 替代了以前的setPriority（）。必须为每个通知分配一个NotificationChannel，
     * 所有通知都必须分配到1个有效通道，否则通知不在任务栏上显示。
     */

    private static void tryNewMiuiBadge(Context context, int count) {
        LogUtils.d("tryNewMiuiBadge", "小米角标");
        NotificationManager nm = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        if (nm == null) {
            return;
        }

        // A zero or negative count clears the badge by cancelling every notification this app has
        // shown, not only badge ones.
        if (count <= 0) {
            // 取消通知
            nm.cancelAll();
            return;

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "badge";
            String channelName = "badge";
            // Creating a channel that already exists does not reset its importance, so repeated
            // calls are harmless.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setShowBadge(true);//显示角标
            nm.createNotificationChannel(notificationChannel);
        }

        Intent launchIntent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);
        Notification notification = new NotificationCompat.Builder(context, "badge")
                .setContentTitle("通知")
                .setContentText("您有" + count + "条消息")
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setChannelId("badge")
                .setNumber(count)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .build();
        // Clears previous notifications first, so only the newest count is left.
        nm.cancelAll();
        try {
            // Reads the extraNotification field and calls setMessageCount on it by reflection.
            // Where these do not exist, the exception is printed and the notification is still
            // posted with only setNumber.
            Object notificationExtras = notification.getClass().getDeclaredField("extraNotification").get(notification);
            Method method = notificationExtras.getClass().getDeclaredMethod("setMessageCount", int.class);
            method.invoke(notificationExtras, count);
        } catch (Exception e) {
            e.printStackTrace();
        }

        nm.notify(notificationId++, notification);

    }

    public static void setVivoBadgeNum(Context mContext, int badgeNums) {
        Intent badgeIntent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
        badgeIntent.putExtra("packageName", mContext.getPackageName());
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // this chain would then throw.
        String LauncherClassName = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName()).getComponent().getClassName();
        LogUtils.d("setVivoBadgeNum", "1111111111111111111111111111111");
        badgeIntent.putExtra("className", LauncherClassName);
        badgeIntent.putExtra("notificationNum", badgeNums);
        mContext.sendBroadcast(badgeIntent);
        LogUtils.d("setVivoBadgeNum", "2222222222222222222222222222");

    }

    /**
     * 三星角标，设置角标之后还需要弹出一个通知，否则角标不会显示出来
     *
     * @param context
     * @param count   总消息数量
     */

    public static boolean setSamsungBadge(Context context, int count) {
        // A zero or negative count returns false without clearing anything already shown.
        if (count <= 0) {
            return false;
        }
        try {
            NotificationManager nm = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
            if (nm == null) {
                return false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "badge";
                String channelName = "badge";
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setShowBadge(true);//显示角标
                nm.createNotificationChannel(notificationChannel);
            }
            Intent launchIntent = new Intent(context, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);
            Notification notification = new NotificationCompat.Builder(context, "badge")
                    .setContentTitle("通知")
                    .setContentText("您有" + count + "条消息")
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setChannelId("badge")
                    .setNumber(count)
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                    .build();
            // Always posts with id 0, so each call replaces the previous Samsung badge
            // notification rather than adding one.
            nm.notify(0, notification);
            String launchClassName = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent()
                    .getClassName();
            // An empty class name returns false even though the notification above has already
            // been posted.
            if (TextUtils.isEmpty(launchClassName)) {
                return false;
            }
            String packageName = context.getPackageName();
            Intent countChangeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            countChangeIntent.putExtra("badge_count", count);
            countChangeIntent.putExtra("badge_count_package_name", packageName);
            countChangeIntent.putExtra("badge_count_class_name", launchClassName);
            context.sendBroadcast(countChangeIntent);
        } catch (Exception e) {
            LogUtils.d("setSamsungBadge Exception",  e.toString()+"");
            e.printStackTrace();
            // Any exception in the sequence, including a null launch intent, turns into false.
            // True means both the notification and the broadcast were sent.
            return false;
        }

        return true;
    }


    /**
     * Google Nexus系统（Android 8.0以上）
     *
     * android 8.0以上才可以设置角标，google原生系统(7.0以下)没有角标，所以这里只适配安卓8.0以上的原生环境，不要设置失败，即没有exception
     *
     * @param context
     * @param count
     * @throws Exception
     */
    public static void setGoogleBadgeNum(Context context, int count) throws Exception {
        // Before Android 8.0 it throws instead of returning, so callers must catch it. On 8.0 and
        // later the count broadcast is sent without any check that a launcher handles it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            throw new Exception("error launcher not suppor google");
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());
        context.sendBroadcast(intent);
    }
}

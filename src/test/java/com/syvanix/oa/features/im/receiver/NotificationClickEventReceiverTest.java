/*
 * Checks that a received single-chat message posts a notification whose tap starts ChatActivity
 * for the sender, using the ImTestBase helpers for login, sending and idling.
 */
package com.syvanix.oa.features.im.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.syvanix.oa.OaTestSupport;
import com.syvanix.oa.features.im.ImTestBase;
import com.syvanix.oa.features.im.activity.ChatActivity;

import org.junit.Test;

import cn.jpush.im.android.api.content.TextContent;

/** Tapping a message's notification opens its chat. */
public class NotificationClickEventReceiverTest extends ImTestBase {

    @Test
    public void notificationTapOpensTheChat() throws PendingIntent.CanceledException {
        loginAs("10001", "abc123");
        sendAs("lisi", "zhangsan", new TextContent("文件已上传"));
        // Lets queued work run so the notification is posted before the notification manager is
        // read; the first posted notification is taken.
        idle();
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        notification.contentIntent.send();

        Intent chat = OaTestSupport.nextIntent(ChatActivity.class.getName());
        assertEquals("lisi", chat.getStringExtra("userName"));
        // The default is false, so a missing extra fails the check.
        assertEquals(true, chat.getBooleanExtra("isSingle", false));
    }
}

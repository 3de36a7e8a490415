package com.syvanix.oa.features.share;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syvanix.oa.R;
import com.syvanix.oa.features.im.ImTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.JMessageStandIn;

/** Issue 6, job 1: text shared from another app to a colleague's chat. */
public class ShareFriendListActivityTest extends ImTestBase {

    @Test
    public void sharedTextReachesTheChosenChat() {
        loginAs("10001", "abc123");
        sendAs("lisi", "zhangsan", new TextContent("在吗"));
        Intent share = new Intent(Intent.ACTION_SEND).setClass(app, ShareFriendListActivity.class)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "周报已发到邮箱");
        ShareFriendListActivity activity = Robolectric.buildActivity(ShareFriendListActivity.class, share).setup().get();
        View row = shown(activity, "李四");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.im_share_to_send).performClick();
        idle();

        assertEquals("周报已发到邮箱", JMessageStandIn.getAs("lisi", () -> ((TextContent) JMessageClient
                .getSingleConversation("zhangsan").getLatestMessage().getContent()).getText()));
    }
}

package com.syvanix.oa.features.im.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.syvanix.oa.R;
import com.syvanix.oa.features.im.ImTestBase;
import com.syvanix.oa.features.im.viewpager.PhotoViewPager;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.model.JMessageStandIn;

/** Issue 5, job 4: images and files sent in a chat. */
public class ChatMediaTest extends ImTestBase {

    @Test
    public void pickedImageReachesThePeerAndOpensInThePager() throws IOException {
        loginAs("10001", "abc123");
        ChatActivity chat = chatWith("lisi", "李四");
        File png = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        chat.findViewById(R.id.emotionAdd).performClick();
        idle();
        chat.findViewById(R.id.im_func_photo).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        idle();

        ImageContent received = JMessageStandIn.getAs("lisi",
                () -> (ImageContent) JMessageClient.getSingleConversation("zhangsan").getLatestMessage().getContent());
        assertEquals(40, received.getWidth());
        chat.findViewById(R.id.im_picture).performClick();
        ViewImageListActivity pager = next(ViewImageListActivity.class);
        assertEquals(1, ((PhotoViewPager) pager.findViewById(R.id.view_pager_image)).getAdapter().getCount());
    }
}

/*
 * Shares a web page to WeChat. A thumbnail is downloaded and shrunk on the io scheduler, then the
 * share request is built on the main thread and sent through MApplication.wxAPI. The caller gets
 * the Disposable and can dispose it to drop a share still waiting for its thumbnail.
 */
package com.syvanix.oa.utils.matcher;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syvanix.oa.app.MApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 网页分享到微信：先下载缩略图，再发出分享请求。wxType 1 为朋友圈，其余为会话。
 */
public class WeChatShareUtils {

    public static Disposable wechatShare(String title, String desc, String href, String imageUrl, int wxType) {
        return Observable.fromCallable(() -> thumb(imageUrl))
                .onErrorReturnItem(new byte[0])
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(thumb -> {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = href;
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = title;
                    msg.description = desc;
                    if (thumb.length > 0) {
                        msg.thumbData = thumb;
                    }
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds serves as the request's transaction id.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    // Only wxType 1 posts to Moments; every other value, 0 included, sends to a
                    // chat.
                    req.scene = wxType == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                    MApplication.wxAPI.sendReq(req);
                });
    }

    /** 缩略图：120x120 的 JPEG */
    private static byte[] thumb(String imageUrl) throws Exception {
        // try-with-resources closes the network stream even if decoding throws.
        try (InputStream in = new URL(imageUrl).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Scales to exactly 120 by 120, ignoring the aspect ratio, and encodes as JPEG at
            // quality 80.
            Bitmap.createScaledBitmap(bitmap, 120, 120, true).compress(Bitmap.CompressFormat.JPEG, 80, out);
            return out.toByteArray();
        }
    }
}

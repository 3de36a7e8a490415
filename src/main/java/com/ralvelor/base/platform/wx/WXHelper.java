/*
 * Wraps the WeChat open SDK as a process-wide singleton that registers the app once and shares web
 * pages to a chat session. getInstance builds it on first use. shareWebPage fills a webpage
 * message, attaches a 120×120 PNG thumbnail taken from a drawable resource when that resource
 * decodes, and sends the request.
 */
package com.ralvelor.base.platform.wx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享：网页分享到会话。
 */
public class WXHelper {
    /** 微信开放平台的应用 id */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private static WXHelper sInstance;
    private final Context mContext;
    private final IWXAPI mApi;

    private WXHelper(Context context) {
        // Keeping the application context means the singleton does not hold a passed-in Activity
        // alive.
        mContext = context.getApplicationContext();
        mApi = WXAPIFactory.createWXAPI(mContext, APP_ID, true);
        mApi.registerApp(APP_ID);
    }

    public static synchronized WXHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WXHelper(context);
        }
        return sInstance;
    }

    public boolean shareWebPage(String url, String title, String desc, int thumbRes) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        // decodeResource returns null when the resource cannot be decoded, and in that case the
        // message goes out without a thumbnail.
        Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), thumbRes);
        if (thumb != null) {
            Bitmap scaled = Bitmap.createScaledBitmap(thumb, 120, 120, true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            scaled.compress(Bitmap.CompressFormat.PNG, 100, out);
            msg.thumbData = out.toByteArray();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds makes the transaction tag distinct for each call.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // Returns the SDK's answer on whether the request was sent, not whether the user completed
        // the share.
        return mApi.sendReq(req);
    }
}

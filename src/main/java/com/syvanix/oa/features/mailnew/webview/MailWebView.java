/*
 * WebView that reports on every touch event, through an optional ITouch listener, whether one or
 * several fingers are down, then handles the event as a normal WebView.
 */
package com.syvanix.oa.features.mailnew.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 显示邮件正文的 WebView，触摸时告诉页面是单指还是多指，以便页面决定由谁处理滑动。
 */
public class MailWebView extends WebView {
    private ITouch iTouch;

    public interface ITouch {
        void onTouchPointerSingle();

        void onTouchPointerMult();
    }

    public MailWebView(Context context) {
        super(context);
    }

    public MailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setITouch(ITouch iTouch) {
        this.iTouch = iTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (iTouch != null) {
            // Checked on each event, moves included, so a second finger landing mid-gesture
            // switches the calls to onTouchPointerMult.
            if (event.getPointerCount() > 1) {
                iTouch.onTouchPointerMult();
            } else {
                iTouch.onTouchPointerSingle();
            }
        }
        return super.onTouchEvent(event);
    }
}

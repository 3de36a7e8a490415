/*
 * A dialog with the given theme that uses the caller's view as its content and sits centred in its
 * window. Any width or height of zero or less becomes WRAP_CONTENT, and a positive value is used
 * as the size. Window attributes are set only when getWindow returns a window.
 */
package com.syvanix.oa.features.video.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 以调用方的 View 为内容、居中显示的对话框；宽高为 0 时包裹内容。
 */
class MeetDialog extends Dialog {

    MeetDialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }
}

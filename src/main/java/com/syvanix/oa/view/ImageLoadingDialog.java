/*
 * A dialog that shows only a spinning ProgressBar on a transparent window.
 */
package com.syvanix.oa.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * 图片加载中的转圈对话框，返回键可关闭。
 */
public class ImageLoadingDialog extends Dialog {

    public ImageLoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Touches outside do not dismiss it, but the dialog stays cancelable, so Back still closes
        // it.
        setCanceledOnTouchOutside(false);
    }
}

/*
 * Bottom menu dialog with three buttons: two forward the click to listeners set by the caller, and
 * the third dismisses. Listeners are read at click time, so the setters may be called before or
 * after show.
 */
package com.syvanix.oa.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.syvanix.oa.R;

/**
 * 底部分享菜单：分享到微信（confirm）、分享给同事（middle）、取消。
 */
public class ShareBottomMenuDialog extends Dialog {
    private View.OnClickListener confirmListener;
    private View.OnClickListener middleListener;

    public ShareBottomMenuDialog(Context context) {
        super(context, R.style.dialog_scale);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_dialog_share_bottom_menu);
        Window window = getWindow();
        // Bottom gravity with full width and wrapped height lays the dialog out as a menu along
        // the bottom edge of the screen.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The share buttons do not dismiss the dialog themselves, so the listener must close it if
        // needed; with no listener set, a tap does nothing.
        findViewById(R.id.tv_share_wechat).setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        });
        findViewById(R.id.tv_share_colleague).setOnClickListener(v -> {
            if (middleListener != null) {
                middleListener.onClick(v);
            }
        });
        findViewById(R.id.tv_share_cancel).setOnClickListener(v -> dismiss());
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    public void setMiddleListener(View.OnClickListener listener) {
        this.middleListener = listener;
    }
}

/*
 * Dialog in the scale style with a single confirm button, which dismisses the dialog and then
 * calls the optional confirm listener.
 */
package com.syvanix.oa.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.syvanix.oa.R;

/**
 * 密码重置成功的提示，确认后由调用方去登录。
 */
public class ModifyPwdSucceedDialog extends Dialog {
    private OnConfirmOnClickListener confirmOnClickListener;

    public ModifyPwdSucceedDialog(Context context) {
        super(context, R.style.dialog_scale);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_dialog_modify_pwd_succeed);
        // Not cancelable, so neither back presses nor outside taps close it; the confirm button is
        // the user's only way out.
        setCancelable(false);
        findViewById(R.id.tv_pwd_succeed_confirm).setOnClickListener(v -> {
            // The dialog is dismissed before the callback, so the listener runs with it already
            // closed.
            dismiss();
            if (confirmOnClickListener != null) {
                confirmOnClickListener.onConfirmClick();
            }
        });
    }

    public void setConfirmOnClickListener(OnConfirmOnClickListener listener) {
        this.confirmOnClickListener = listener;
    }

    public interface OnConfirmOnClickListener {
        void onConfirmClick();
    }
}

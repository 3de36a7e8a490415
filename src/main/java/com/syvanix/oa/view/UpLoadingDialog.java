/*
 * LoadingDialog kept open against back presses by setCancelable(false), so the caller must dismiss
 * it.
 */
package com.syvanix.oa.view;

import android.content.Context;

import com.ralvelor.base.ui.LoadingDialog;

/**
 * 上传中的提示框。
 */
public class UpLoadingDialog extends LoadingDialog {

    public UpLoadingDialog(Context context) {
        super(context);
        setCancelable(false);
    }
}

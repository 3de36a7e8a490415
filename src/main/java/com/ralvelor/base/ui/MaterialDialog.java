/*
 * Builds an AlertDialog from fields set by chained setters, creating the dialog only in show.
 * Click handlers are bound onto the button views after show, replacing the platform's click
 * handling. As a result, a button closes the dialog only when it was given no listener or when its
 * listener calls dismiss.
 */
package com.ralvelor.base.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 提示对话框：标题、内容与两个按钮，按钮点击由调用方决定是否关闭。
 */
public class MaterialDialog {
    private final Context mContext;
    private AlertDialog mAlertDialog;
    private String mTitle;
    private String mMessage;
    private String mPositiveText;
    private String mNegativeText;
    private View.OnClickListener mPositiveListener;
    private View.OnClickListener mNegativeListener;
    private boolean mCancelable = true;
    private boolean mCanceledOnTouchOutside = true;

    public MaterialDialog(Context context) {
        mContext = context;
    }

    public MaterialDialog setTitle(String title) {
        mTitle = title;
        // Title and message also update a dialog that is already built, but the button setters and
        // the cancel flags take effect only on the next show.
        if (mAlertDialog != null) {
            mAlertDialog.setTitle(title);
        }
        return this;
    }

    public MaterialDialog setMessage(String message) {
        mMessage = message;
        if (mAlertDialog != null) {
            mAlertDialog.setMessage(message);
        }
        return this;
    }

    public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        mPositiveText = text;
        mPositiveListener = listener;
        return this;
    }

    public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        mNegativeText = text;
        mNegativeListener = listener;
        return this;
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        mCanceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void show() {
        // A dialog that is already visible is left alone; otherwise a new AlertDialog is built on
        // every call from the current fields.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(mTitle).setMessage(mMessage);
        if (mPositiveText != null) {
            // The button is added with a null listener so that it exists and can be looked up once
            // the dialog is shown.
            builder.setPositiveButton(mPositiveText, null);
        }
        if (mNegativeText != null) {
            builder.setNegativeButton(mNegativeText, null);
        }
        mAlertDialog = builder.create();
        mAlertDialog.setCancelable(mCancelable);
        mAlertDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        mAlertDialog.show();
        // getButton returns the button views only after the dialog is shown, so binding has to
        // come after show.
        bind(DialogInterface.BUTTON_POSITIVE, mPositiveListener);
        bind(DialogInterface.BUTTON_NEGATIVE, mNegativeListener);
    }

    private void bind(int which, View.OnClickListener listener) {
        View button = mAlertDialog.getButton(which);
        if (button != null) {
            // A given listener replaces the default click; without one, the button only dismisses
            // the dialog.
            button.setOnClickListener(listener != null ? listener : v -> dismiss());
        }
    }

    public void dismiss() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }
}

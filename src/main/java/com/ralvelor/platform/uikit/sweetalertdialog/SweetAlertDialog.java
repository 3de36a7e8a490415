/*
 * Dialog with a title, content, cancel button and confirm button. Its setters only store values
 * and return this for chaining. onCreate copies them into the views of core_dialog_sweet_alert
 * once, so changes made after the dialog is first created do not reach the screen. The title and
 * content hide when empty, and the cancel button hides without text. The confirm button always
 * shows, with a default label.
 */
package com.ralvelor.platform.uikit.sweetalertdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvelor.base.R;

/**
 * 提示对话框：类型 0 为普通提示，3 为警告（标题为红色）；取消按钮设置了文字才显示。
 */
public class SweetAlertDialog extends Dialog {
    public static final int NORMAL_TYPE = 0;
    public static final int WARNING_TYPE = 3;

    private final int type;
    private String titleText;
    private String contentText;
    private String cancelText;
    /**
     * Has a default, so the confirm button shows a label even when setConfirmText is never called.
     */
    private String confirmText = "确定";
    private OnSweetClickListener cancelClickListener;
    private OnSweetClickListener confirmClickListener;

    public SweetAlertDialog(Context context, int type) {
        // Uses the CommonDialog style from resources for every type.
        super(context, R.style.CommonDialog);
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_dialog_sweet_alert);
        TextView title = findViewById(R.id.sweet_title);
        TextView content = findViewById(R.id.sweet_content);
        TextView cancel = findViewById(R.id.sweet_cancel);
        TextView confirm = findViewById(R.id.sweet_confirm);
        title.setText(titleText);
        // Empty or null title text hides the title view; content and cancel follow the same rule.
        title.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
        // Only WARNING_TYPE changes the title color; any other type keeps the layout's color, even
        // values other than 0 and 3.
        if (type == WARNING_TYPE) {
            title.setTextColor(getContext().getResources().getColor(R.color.app_red));
        }
        content.setText(contentText);
        content.setVisibility(TextUtils.isEmpty(contentText) ? View.GONE : View.VISIBLE);
        cancel.setText(cancelText);
        cancel.setVisibility(TextUtils.isEmpty(cancelText) ? View.GONE : View.VISIBLE);
        confirm.setText(confirmText);
        // Once a listener is set, clicking no longer dismisses the dialog, so the listener must
        // call dismiss itself if it should close.
        cancel.setOnClickListener(v -> {
            if (cancelClickListener != null) {
                cancelClickListener.onClick(this);
            } else {
                dismiss();
            }
        });
        confirm.setOnClickListener(v -> {
            if (confirmClickListener != null) {
                confirmClickListener.onClick(this);
            } else {
                dismiss();
            }
        });
    }

    public SweetAlertDialog setTitleText(String text) {
        titleText = text;
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentText = text;
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelText = text;
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmText = text;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelClickListener = listener;
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }
}

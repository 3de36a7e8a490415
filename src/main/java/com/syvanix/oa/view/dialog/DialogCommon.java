/*
 * Shows a centered, full-width alert with an optional title, message and up to two text buttons.
 * Callers fill it through the nested Builder, which writes straight into the fields of one
 * DialogCommon instance. onCreate inflates the layout and binds the views through ButterKnife, and
 * show() then applies the stored texts and listeners each time it runs. Button clicks pass the
 * dialog itself to the caller's listener, so the caller decides whether to dismiss it.
 */
package com.syvanix.oa.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvanix.oa.R;

public class DialogCommon extends Dialog {
    private Context context;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.tv_left)
    TextView tv_left;
    @BindView(R.id.view)
    View divider;
    /**
     * Texts filled by the Builder and read only in show(); a null or empty value hides the
     * matching view.
     */
    private String title;
    private String content;
    private String left;
    private String right;
    private OnButtonClickListener leftClickListener;
    private OnButtonClickListener rightClickListener;

    public DialogCommon(Context context) {
        super(context, R.style.dialog_scale);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        ButterKnife.bind(this);
    }

    @Override
    public void show() {
        // super.show() must come first: on the first show it runs onCreate, and only after that
        // are the bound views non-null.
        super.show();
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
        } else {
            tv_title.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(content)) {
            tv_content.setText(content);
        } else {
            tv_content.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(left)) {
            tv_left.setText(left);
            tv_left.setVisibility(View.VISIBLE);
            tv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leftClickListener.onButtonClick(DialogCommon.this);
                }
            });
            // The divider appears only when both buttons are visible. The check is repeated in the
            // right branch because, when this branch runs, the right button may not yet have been
            // made visible in this call.
            if (tv_right.getVisibility() == View.VISIBLE) {
                divider.setVisibility(View.VISIBLE);
            }
        }
        if (!TextUtils.isEmpty(right)) {
            tv_right.setText(right);
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightClickListener.onButtonClick(DialogCommon.this);
                }
            });
            if (tv_left.getVisibility() == View.VISIBLE) {
                divider.setVisibility(View.VISIBLE);
            }
        }
        // Stretches the window to the full screen width, centers it and lets its height follow the
        // content; zeroing the decor view's padding keeps that width from being inset.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.CENTER;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // A tap outside the window does not cancel it.
        setCanceledOnTouchOutside(false);
        getWindow().setAttributes(p);
    }

    public interface OnButtonClickListener {
        void onButtonClick(DialogCommon dialog);
    }

    /**
     * Each Builder owns exactly one dialog, and create() returns that same instance rather than a
     * copy, so repeated create() calls share it.
     */
    public static class Builder {
        private DialogCommon dialogCommon;

        public Builder(Context context) {
            dialogCommon = new DialogCommon(context);
        }

        public Builder setTitle(String title) {
            dialogCommon.title = title;
            return this;
        }

        public Builder setContent(String content) {
            dialogCommon.content = content;
            return this;
        }

        public Builder setLeftButton(String leftBtnText, OnButtonClickListener listener) {
            dialogCommon.left = leftBtnText;
            dialogCommon.leftClickListener = listener;
            return this;
        }

        public Builder setRightButton(String rightBtnText, OnButtonClickListener listener) {
            dialogCommon.right = rightBtnText;
            dialogCommon.rightClickListener = listener;
            return this;
        }

        public DialogCommon create() {
            return dialogCommon;
        }
    }
}

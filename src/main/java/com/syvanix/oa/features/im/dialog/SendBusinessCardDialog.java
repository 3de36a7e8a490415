/*
 * Shows a centered, full-width dialog with an optional title and up to two text buttons, and
 * forwards button clicks to listeners the caller supplies. Builder writes labels and listeners
 * straight into the private fields of the one dialog it creates, and create() returns that same
 * instance. Views are bound in onCreate, which the platform runs during the first show(). For that
 * reason show() calls super.show() before it touches any bound view, and only then applies the
 * stored labels, listeners, divider and window layout.
 */
package com.syvanix.oa.features.im.dialog;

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

public class SendBusinessCardDialog extends Dialog {

    private Context context;
    private OnButtonClickListener leftClickListener;
    private OnButtonClickListener rightClickListener;
    private String title;
    /**
     * A null or empty label makes show() skip that button, so the button keeps whatever visibility
     * the layout gives it.
     */
    private String left;
    private String right;
    private String content;
    /**
     * ButterKnife.bind fills these in onCreate, so they are null until the first show().
     */
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.tv_left)
    TextView tv_left;
    @BindView(R.id.view)
    View divider;

    public SendBusinessCardDialog(Context context) {
        super(context, R.style.dialog_scale);
        this.context = context;
    }

    public interface OnButtonClickListener {
        void onButtonClick(SendBusinessCardDialog sendBusinessCardDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_send_business_card);
        ButterKnife.bind(this);
    }

    @Override
    public void show() {
        super.show();
        // A null or empty title hides the title view with GONE rather than leaving a blank row.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        } else {
            tv_title.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(left)) {
            tv_left.setText(left);
            tv_left.setVisibility(View.VISIBLE);
            tv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click does not dismiss the dialog; the listener receives the dialog and
                    // decides whether to dismiss it.
                    leftClickListener.onButtonClick(SendBusinessCardDialog.this);
                }
            });
            // The divider appears only when both buttons end up visible: each block checks the
            // other button at that moment, so the button made visible second turns the divider on.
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
                    rightClickListener.onButtonClick(SendBusinessCardDialog.this);
                }
            });
            if (tv_left.getVisibility() == View.VISIBLE) {
                divider.setVisibility(View.VISIBLE);
            }
        }

        // The attributes are changed after super.show() and written back with setAttributes.
        // Zeroing the decor padding lets MATCH_PARENT span the full screen width instead of the
        // theme's inset width.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }

    public static class Builder {
        private SendBusinessCardDialog dialogCommon;

        public Builder(Context context) {
            // Each Builder owns one dialog; repeated setters overwrite its fields, and create()
            // returns that same instance on every call.
            dialogCommon = new SendBusinessCardDialog(context);
        }

        public SendBusinessCardDialog.Builder setTitle(String title) {
            dialogCommon.title = title;
            return this;
        }


        public SendBusinessCardDialog.Builder setContent(String content) {
            dialogCommon.content = content;
            return this;
        }


        public SendBusinessCardDialog.Builder setLeftButton(String left, OnButtonClickListener listener) {
            dialogCommon.left = left;
            dialogCommon.leftClickListener = listener;
            return this;
        }

        public SendBusinessCardDialog.Builder setRightButton(String right, OnButtonClickListener listener) {
            dialogCommon.right = right;
            dialogCommon.rightClickListener = listener;
            return this;
        }

        public SendBusinessCardDialog create() {

            return dialogCommon;
        }


    }

}

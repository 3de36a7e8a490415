/*
 * Reports a send result with a message, an icon and a panel of buttons for success or failure,
 * then passes the user's choice to optional retry or finish callbacks. The setters chain and only
 * store values; show() reads them and wires the buttons, so the setters must be called before
 * show().
 */
package com.syvanix.oa.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvelor.base.ui.BaseDialog;
import com.syvanix.oa.R;

public class ResultDialog extends BaseDialog {
    public static final int FAIL = 0;
    public static final int SUCCESS = 1;
    /**
     * Defaults to SUCCESS when setType is never called.
     */
    private int resultType = SUCCESS;
    private OnRetryListener mRetryListener;
    private OnFinishListener mFinishListener;

    public ResultDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_mail_send_result);
    }

    public ResultDialog setType(int type) {
        resultType = type;
        return this;
    }
    public ResultDialog setOnRetryListener(OnRetryListener retryListener) {
        mRetryListener = retryListener;
        return this;
    }

    public ResultDialog setOnfinishListener(OnFinishListener listener) {
        mFinishListener = listener;
        return this;
    }

    @Override
    public void show() {
        super.show();
        // The views are looked up after super.show(), because the layout is set only in onCreate.
        TextView message = findViewById(R.id.message);
        LinearLayout typeSuccess = findViewById(R.id.type_success);
        LinearLayout typeFail = findViewById(R.id.type_fail);
        ImageView icon = findViewById(R.id.iv_icon);
        // The message and icon treat any type other than SUCCESS as failure, while each panel is
        // visible only for its exact constant.
        message.setText(resultType == SUCCESS ? "发送成功" : "发送失败");
        typeSuccess.setVisibility(resultType == SUCCESS ? View.VISIBLE : View.GONE);
        typeFail.setVisibility(resultType == FAIL ? View.VISIBLE : View.GONE);
        icon.setImageResource(resultType == FAIL ? R.mipmap.ic_mail_send_fail : R.mipmap.ic_mail_send_success);
        // Both commit and finish dismiss first and then call the finish callback if one is set;
        // retry does the same with the retry callback.
        findViewById(R.id.commit).setOnClickListener(v -> {
            dismiss();
            if (mFinishListener != null) {
                mFinishListener.finish();
            }
        });
        findViewById(R.id.finish).setOnClickListener(v -> {
            dismiss();
            if (mFinishListener != null) {
                mFinishListener.finish();
            }
        });
        findViewById(R.id.retry).setOnClickListener(v -> {
            dismiss();
            if (mRetryListener != null) {mRetryListener.retry();}
        });
    }

    public interface OnRetryListener {
        void retry();
    }

    public interface OnFinishListener {
        void finish();
    }
}

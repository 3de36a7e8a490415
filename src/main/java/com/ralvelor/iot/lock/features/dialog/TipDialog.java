/*
 * Confirmation dialog. setContent stores a message, which show applies to the content view. Cancel
 * only dismisses, while commit calls the optional listener and then dismisses.
 */
package com.ralvelor.iot.lock.features.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.ralvelor.base.ui.BaseDialog;
import com.ralvelor.iot.R;

public class TipDialog extends BaseDialog {
    private String mMessage;
    private TextView mContent;
    private OnCommitListener mOnCommitListener;

    public TipDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_dialog_tip);
        // The content view is only available once onCreate has run, which happens during the first
        // show.
        mContent = findViewById(R.id.content);
        findViewById(R.id.cancel).setOnClickListener(v -> {
            dismiss();
        });
        findViewById(R.id.commit).setOnClickListener(v -> {
            if (mOnCommitListener != null) {
                mOnCommitListener.commit();
            }
            dismiss();
        });
    }

    /**
     * Returns this for chaining; the text reaches the view only in show.
     */
    public TipDialog setContent(String message) {
        this.mMessage = message;
        return this;
    }

    @Override
    public void show() {
        // super.show comes first so onCreate has found the content view before the text is set.
        super.show();
        mContent.setText(this.mMessage);
    }

    public void setOnCommitListener(OnCommitListener onCommitListener) {
        this.mOnCommitListener = onCommitListener;
    }

    public interface OnCommitListener {
        void commit();
    }
}

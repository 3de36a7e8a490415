/*
 * Toast-like dialog that shows one of three icons and a message, then dismisses itself two seconds
 * after each show using a Timer.
 */
package com.ralvelor.iot.lock.features.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvelor.base.ui.BaseDialog;
import com.ralvelor.iot.R;

import java.util.Timer;
import java.util.TimerTask;

public class ToastDialog extends BaseDialog {
    /**
     * Selects the icon in show. Any other value leaves the icon from the layout or from the
     * previous show.
     */
    public static final int TYPE_SUCCESS = 0;
    public static final int TYPE_FAIL = 1;
    public static final int TYPE_WARNING = 2;
    private int mType;
    private ImageView mIcon;
    private TextView mText;
    private String mMessage;
    private TimerTask task;
    private Timer timer;

    public ToastDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_dialog_toast);
        mIcon = findViewById(R.id.icon);
        mText = findViewById(R.id.text);
    }

    /**
     * Returns this for chaining; the values are applied only in show.
     */
    public ToastDialog setType(int type, String message) {
        this.mType = type;
        this.mMessage = message;
        return this;
    }

    @Override
    public void show() {
        // Called first so onCreate has assigned the icon and text views before they are used.
        super.show();
        switch (mType) {
            case TYPE_SUCCESS:
                mIcon.setImageResource(R.mipmap.lock_toast_success);
                break;
            case TYPE_FAIL:
                mIcon.setImageResource(R.mipmap.lock_toast_fail);
                break;
            case TYPE_WARNING:
                mIcon.setImageResource(R.mipmap.lock_toast_warning);
                break;
        }
        mText.setText(mMessage);

        timer = new Timer();
        // The task captures its own timer, so it cancels the timer that scheduled it even if a
        // later show has replaced the field.
        final Timer dismissTimer = timer;
        task = new TimerTask() {
            @Override
            public void run() {
                ToastDialog.this.dismiss();
                dismissTimer.cancel();
            }
        };
        // Fires once, 2000 ms after show.
        timer.schedule(task, 2000);
    }

    @Override
    public void cancel() {
        super.cancel();
        // Also stops the timer from the last show, so its scheduled dismiss does not fire after a
        // cancel.
        timer.cancel();
    }
}

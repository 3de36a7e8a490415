/*
 * AppCompat button whose enabled state also sets its opacity: full when enabled, half when
 * disabled.
 */
package com.syvanix.oa.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * 按钮：不可用时半透明。
 */
public class StateButton extends AppCompatButton {

    public StateButton(Context context) {
        super(context);
    }

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Runs on every setEnabled call, so re-enabling restores full opacity.
        setAlpha(enabled ? 1f : 0.5f);
    }
}

/*
 * Dialog using the CommonDialog style that can be dismissed by touching outside. Each time it is
 * shown, its window width is set to 80% of the screen width.
 */
package com.ralvelor.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ralvelor.base.R;

import java.util.Objects;

public class BaseDialog extends Dialog {
    public BaseDialog(@NonNull Context context) {
        super(context, R.style.CommonDialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        super.show();
        // Attributes are changed after super.show, once the window is set up.
        WindowManager.LayoutParams params = Objects.requireNonNull(getWindow()).getAttributes();
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // Example: on a 1080 px wide screen the dialog is 864 px wide.
        params.width = (int) (displayMetrics.widthPixels * 0.8);
        getWindow().setAttributes(params);
    }
}

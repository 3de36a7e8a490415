/*
 * Builds a wrap-content popup from the popup_select_role layout. Its all and host options both
 * report clicks to one listener supplied by the caller. The popup takes focus, closes on outside
 * touches and has a transparent background.
 */
package com.syvanix.oa.features.video.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.syvanix.oa.R;

public class SelectRolePopupWindow extends PopupWindow {
    private View.OnClickListener onClickListener;

    public SelectRolePopupWindow(Context context, View.OnClickListener onClickListener) {
        super(context);
        // Must be assigned before Init runs, since Init attaches this listener to the option
        // views; swapping the two lines would attach null.
        this.onClickListener = onClickListener;
        Init(context);
    }

    private void Init(Context context) {

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置点击可以获取焦点
        setOutsideTouchable(true);
        setFocusable(true);
        // A background drawable is set so outside touches can dismiss the popup on older platform
        // versions; 0x00000000 keeps it invisible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_select_role, null, false);
        // Both options share the listener, so the listener has to tell them apart by the clicked
        // view's id.
        contentView.findViewById(R.id.tv_all).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.tv_host).setOnClickListener(onClickListener);
        setContentView(contentView);
    }
}

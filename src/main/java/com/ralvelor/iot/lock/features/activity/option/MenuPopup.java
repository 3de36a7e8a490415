/*
 * A popup menu with a log entry and a record entry, anchored to the view passed to
 * showPopupWindow, whose choices go to an OnMenuClickListener. The constructor sets a transparent,
 * blurred background and automatic placement above or below the anchor, then binds the two click
 * handlers. Each handler dismisses the popup before calling the listener, which may still be
 * unset. getScreenHeight reports the screen height minus the status bar height.
 */
package com.ralvelor.iot.lock.features.activity.option;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;

import com.blankj.utilcode.util.LogUtils;
import com.ralvelor.iot.R;

import razerdp.basepopup.BasePopupWindow;
import razerdp.blur.PopupBlurOption;

public class MenuPopup extends BasePopupWindow {

    /**
     * Null until setOnMenuClickListener is called; both click handlers check for that.
     */
    private OnMenuClickListener menuClickListener;

    public MenuPopup(Context context) {
        super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setAutoLocatePopup(true)
                .setBackgroundColor(Color.parseColor("#00000000"))
                .setAlignBackground(false)
                .setBlurBackgroundEnable(true)
                .setBlurOption(new PopupBlurOption()
                        .setBlurRadius(4)
                        .setBlurPreScaleRatio(0.5f));
        // Looks up the two entries in the layout from onCreateContentView.
        bindEvent();
    }

    @Override
    public int getScreenHeight() {
        //屏幕高度减去状态栏高度
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = getContext().getWindowManager();
        wm.getDefaultDisplay().getMetrics(dm);
        LogUtils.d("dm.heightPixels:"+dm.heightPixels);
        return dm.heightPixels- getStateBarHeight();
    }

    /**
     * Reads the platform's "status_bar_height" dimension in pixels; returns 0 when the resource id
     * is not found.
     */
    private int getStateBarHeight() {
        int height = 0;
        Resources res = getContext().getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            height = res.getDimensionPixelSize(id);
        }
        return height;
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return getDefaultAlphaAnimation();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDefaultAlphaAnimation(false);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.lock_log_menu);
    }

    private void bindEvent() {
        findViewById(R.id.log).setOnClickListener(v -> {
            dismiss();

            if (menuClickListener != null) menuClickListener.log();
        });
        findViewById(R.id.record).setOnClickListener(v -> {
            dismiss();

            if (menuClickListener != null) menuClickListener.record();
        });
    }

    @Override
    public void onAnchorTop() {
        super.onAnchorTop();
        LogUtils.dTag("onAnchorTop", "显示在上方（下方位置不足）");
    }

    @Override
    public void onAnchorBottom() {
        super.onAnchorBottom();
        LogUtils.dTag("onAnchorTop", "显示在下方（上位置不足）");
    }

    /**
     * Package-private, so only classes in this package such as LogActivity can set the listener.
     */
    void setOnMenuClickListener(OnMenuClickListener listener) {
        this.menuClickListener = listener;
    }

    public interface OnMenuClickListener {

        void log();

        void record();
    }
}

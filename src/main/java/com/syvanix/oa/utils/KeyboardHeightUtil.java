/*
 * Estimates the soft keyboard height as the gap between the window's visible frame and the decor
 * view's bottom.
 */
package com.syvanix.oa.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.Window;

/**
 * 软键盘高度：窗口被遮挡（不可见）部分的高度。
 */
public class KeyboardHeightUtil {

    public static int getDecorViewInvisibleHeight(Window window) {
        View decorView = window.getDecorView();
        Rect outRect = new Rect();
        decorView.getWindowVisibleDisplayFrame(outRect);
        // Gaps up to 100 dp count as zero: at density 3, a 250 px gap returns 0 and an 800 px gap
        // returns 800.
        int delta = Math.abs(decorView.getBottom() - outRect.bottom);
        // 小于导航栏高度的差值不是键盘
        return delta <= decorView.getResources().getDisplayMetrics().density * 100 ? 0 : delta;
    }
}

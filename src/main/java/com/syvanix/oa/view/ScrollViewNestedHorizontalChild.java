/*
 * A NestedScrollView that does not take over a drag whose horizontal travel is at least as large
 * as its vertical travel. This leaves horizontally scrolling children in charge of the gesture;
 * any other gesture goes to the normal intercept logic.
 */
package com.syvanix.oa.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 类描述： 不拦截以水平方向为主的滑动，使内部可水平滑动的子View能够单独滑动，垂直方向仍由本View处理
 */
public class ScrollViewNestedHorizontalChild extends NestedScrollView {
    private int downX;
    private int downY;
    private int mTouchSlop;

    public ScrollViewNestedHorizontalChild(@NonNull Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollViewNestedHorizontalChild(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollViewNestedHorizontalChild(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used, so the distances ignore this view's scroll
                // offset; DOWN still reaches super so its scroll state is set up.
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getRawX();
                int moveY = (int) ev.getRawY();
                // A tie counts as horizontal: a down at (100,200) and a move to (130,230) gives 30
                // >= 30, so the event is not intercepted. A move to (110,240) gives 10 < 40, so
                // super decides.
                if (Math.abs(moveX - downX) >= Math.abs(moveY - downY)) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }
}

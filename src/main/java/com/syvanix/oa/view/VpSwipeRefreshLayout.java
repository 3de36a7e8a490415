/*
 * Pull-to-refresh layout that stops intercepting for the rest of a gesture once the gesture turns
 * horizontal, which leaves the events to horizontal scrollers inside it; all other gestures go
 * through SwipeRefreshLayout's own interception.
 */
package com.syvanix.oa.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 内含横向滑动控件（轮播、应用分页）的下拉刷新：横向滑动时不拦截。
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * System touch slop in pixels; moves smaller than this are not classed as horizontal.
     */
    private final int touchSlop;
    private float startX;
    private float startY;
    private boolean dragging;

    public VpSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A gesture already judged horizontal is never intercepted, even if it later turns
                // vertical.
                if (dragging) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                float dy = Math.abs(ev.getY() - startY);
                // A move counts as horizontal when its x travel beats both the slop and its y
                // travel, e.g. dx 30 and dy 10 with a slop of 16.
                if (dx > touchSlop && dx > dy) {
                    dragging = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}

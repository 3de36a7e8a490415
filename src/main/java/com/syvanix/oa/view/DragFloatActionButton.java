/*
 * An image button the user can drag anywhere inside its parent; it moves by translation, and a
 * short tap still acts as a normal click. A gesture becomes a drag once the finger moves past the
 * system touch slop. From then on, moves and the release are consumed, so no click fires.
 */
package com.syvanix.oa.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 可拖动的悬浮按钮：拖动改变位置（限制在父布局内），轻点为点击。
 */
public class DragFloatActionButton extends AppCompatImageView {
    private final int touchSlop;
    private float downX;
    private float downY;
    private float startTranslationX;
    private float startTranslationY;
    private boolean dragging;

    public DragFloatActionButton(Context context) {
        this(context, null);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Uses raw screen coordinates, since the view itself moves during the drag and
                // view-relative coordinates would shift with it.
                downX = event.getRawX();
                downY = event.getRawY();
                startTranslationX = getTranslationX();
                startTranslationY = getTranslationY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Once dragging starts it stays on, even if the finger returns within the slop;
                // until then, moves go to the superclass.
                if (dragging || Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    View parent = (View) getParent();
                    // The limits keep the view inside the parent: the left edge cannot pass 0 and
                    // the right edge cannot pass the parent width. For example, left 50, right 150
                    // and parent width 400 allow translation from -50 to 250.
                    setTranslationX(clamp(startTranslationX + dx, -getLeft(), parent.getWidth() - getRight()));
                    setTranslationY(clamp(startTranslationY + dy, -getTop(), parent.getHeight() - getBottom()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Clears the pressed state the superclass set on down, and returning true
                    // skips its click handling.
                    setPressed(false);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}

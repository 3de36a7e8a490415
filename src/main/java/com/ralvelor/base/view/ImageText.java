/*
 * A centered TextView that shows a single compound drawable on one chosen side, with 4dp padding
 * between it and the text.
 */
package com.ralvelor.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * 图标加文字的控件：setDrawable 的位置 1 左、2 上、3 右、4 下。
 */
public class ImageText extends AppCompatTextView {
    public static final int LEFT = 1;
    public static final int TOP = 2;
    public static final int RIGHT = 3;
    public static final int BOTTOM = 4;

    public ImageText(Context context) {
        this(context, null);
    }

    public ImageText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Converts 4dp to pixels using the screen density; at density 3 this gives 12 px.
        setCompoundDrawablePadding((int) (4 * getResources().getDisplayMetrics().density));
    }

    public void setDrawable(Drawable drawable, int position) {
        if (drawable != null) {
            // setCompoundDrawables needs bounds on the drawable, and the intrinsic size draws it
            // at its own dimensions.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        // A position other than 1 to 4, or a null drawable, clears all four drawables.
        setCompoundDrawables(position == LEFT ? drawable : null, position == TOP ? drawable : null,
                position == RIGHT ? drawable : null, position == BOTTOM ? drawable : null);
    }
}

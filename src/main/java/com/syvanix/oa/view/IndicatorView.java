/*
 * Draws a row of page dots, one per page, with the current page's dot in the darker colour.
 * initIndicator builds the dots with the first one selected. playByStartPointToNext moves the
 * mark, so callers pass the previous page and the new page each time.
 */
package com.syvanix.oa.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 翻页指示器：每页一个圆点，当前页的圆点为深色。
 */
public class IndicatorView extends LinearLayout {
    private static final int SELECTED = Color.parseColor("#888888");
    private static final int NORMAL = Color.parseColor("#D8D8D8");

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void initIndicator(int count) {
        removeAllViews();
        // Each dot is 6 dp square with half that as margin on each side. At density 3 that gives
        // 18 px dots with 18 px between neighbours.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            dot.setLayoutParams(params);
            dot.setBackground(dot(i == 0 ? SELECTED : NORMAL));
            addView(dot);
        }
    }

    /**
     * 当前页由 startPosition 换到 nextPosition
     */
    public void playByStartPointToNext(int startPosition, int nextPosition) {
        // Positions at or past the dot count are skipped; positions must not be negative.
        if (startPosition < getChildCount()) {
            getChildAt(startPosition).setBackground(dot(NORMAL));
        }
        if (nextPosition < getChildCount()) {
            getChildAt(nextPosition).setBackground(dot(SELECTED));
        }
    }

    private static GradientDrawable dot(int color) {
        // Each dot gets its own drawable, so changing one dot's colour never affects the others.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }
}

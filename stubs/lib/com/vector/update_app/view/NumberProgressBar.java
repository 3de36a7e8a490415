// Stand-in for AppUpdate (com.vector.update_app), a library no registry serves here: the progress bar with its
// percentage, only the members this project and the update dialog call.
package com.vector.update_app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/** A bar filled up to the progress (of 100), with "N%" drawn where the filled part ends. */
public class NumberProgressBar extends View {

    private static final int MAX = 100;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mBarHeight;
    private final float mTextOffset;
    private int mProgress;
    private int mReachedBarColor = Color.parseColor("#3F7FEE");
    private int mUnreachedBarColor = Color.parseColor("#CCCCCC");

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * No XML attribute is read here, unlike the library, so colours, heights and text size set in
     * a layout have no effect.
     */
    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        mBarHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        mTextOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
    }

    /** 0..100. */
    public void setProgress(int progress) {
        // Out-of-range values are clamped here, so 150 shows 100; the library's bar ignores a
        // value above its max or below 0 and keeps the old progress.
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setReachedBarColor(int color) {
        mReachedBarColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) Math.ceil(Math.max(mPaint.descent() - mPaint.ascent(), mBarHeight)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = mProgress + "%";
        float textWidth = mPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        float reachedEnd = left + (right - left - textWidth - 2 * mTextOffset) * mProgress / MAX;
        mPaint.setColor(mReachedBarColor);
        canvas.drawRect(left, centerY - mBarHeight / 2, reachedEnd, centerY + mBarHeight / 2, mPaint);
        canvas.drawText(text, reachedEnd + mTextOffset, centerY - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        mPaint.setColor(mUnreachedBarColor);
        canvas.drawRect(reachedEnd + textWidth + 2 * mTextOffset, centerY - mBarHeight / 2, right, centerY + mBarHeight / 2, mPaint);
    }
}

/*
 * A bar drawn as a rounded rectangle whose width is a percentage of the view's width. The bar
 * moves from the value shown to a new target over 500 ms. setProgress stores the target and starts
 * an ObjectAnimator, which calls setAnimateProgress on each frame. Each of those calls invalidates
 * the view, so onDraw redraws at the new width.
 */
package com.syvanix.oa.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.syvanix.oa.R;

/**
 * 类描述： 圆角的ProgressView
 */
public class ProgressView extends View {
    private RectF rectF;
    private Paint bgPaint;
    private Paint progressPaint;
    private int progress; // 最终进度
    private int animateProgress; // 动画中当前显示的进度
    private ValueAnimator animator;

    public ProgressView(Context context) {
        super(context);
        init();
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * ObjectAnimator finds this getter and setter by the property name "animateProgress", so
     * renaming them stops the animation.
     */
    public int getAnimateProgress() {
        return animateProgress;
    }

    public void setAnimateProgress(int animateProgress) {
        this.animateProgress = animateProgress;
        invalidate();
    }

    /**
     * Does nothing visible when the value is already shown. Otherwise a running animation is
     * cancelled and the new one starts from the value currently shown. For example, going from 30
     * to 80 and called with 20 at 50, the bar animates from 50 to 20.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if (this.animateProgress != progress) {
            if (animator != null) {
                animator.cancel();
            }
            animator = ObjectAnimator.ofInt(this, "animateProgress", new int[]{animateProgress, progress});
            animator.setDuration(500);
            animator.start();
        }
    }

    private void init() {
        progressPaint = new Paint();
        progressPaint.setColor(getResources().getColor(R.color.colorAccent));
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        // The SOLID blur draws the shape normally and adds a 10 px soft edge outside it.
        progressPaint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.SOLID));

        bgPaint = new Paint();
        bgPaint.setColor(Color.WHITE);
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        rectF = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer math with the multiply done first, e.g. 45 * 300 / 100 = 135 px on a 300 px
        // view; a value of zero or below leaves the width at 0.
        int progressWidth = 0;

        if (animateProgress > 0) {
            progressWidth = animateProgress * getWidth() / 100;
        }
        rectF.left = 0;
        rectF.right = progressWidth;
        rectF.top = 0;
        rectF.bottom = getHeight();
        // 绘制进度条
        canvas.drawRoundRect(rectF, SizeUtils.dp2px(4), SizeUtils.dp2px(4), progressPaint);
    }
}

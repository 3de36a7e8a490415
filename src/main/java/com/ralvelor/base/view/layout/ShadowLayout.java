/*
 * Wraps exactly one child in a frame that paints a white rounded rectangle with a drop shadow
 * behind it, at the child's laid-out bounds. The constructor reads the shadow, spacing and corner
 * attributes into the paint and two fields. onMeasure re-measures the child with specs reduced by
 * margins and, for match-parent sizes, by twice the spacing, then grows this layout so that
 * spacing fits on every side. onLayout centres the child, and dispatchDraw paints the shadow shape
 * before drawing the child over it.
 */
package com.ralvelor.base.view.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralvelor.base.R;

/**
 * Layout that draws a rounded shadow behind its single child.
 */
public class ShadowLayout extends FrameLayout {

    /**
     * White fill paint that carries the shadow layer; built once in the constructor and reused for
     * every draw.
     */
    private final Paint mShadowPaint;

    /**
     * Gap kept on each side of the child for the shadow, in pixels, from the containerDeltaLength
     * attribute (default 0).
     */
    private final float deltaLength;

    /**
     * Used as both the x and y radius of the rounded corners.
     */
    private final float cornerRadius;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShadowLayout);
        // Missing attributes fall back to a red shadow and zero for every dimension, so a bare
        // layout draws a square, unblurred, unshifted shape.
        int shadowColor = typedArray.getColor(R.styleable.ShadowLayout_containerShadowColor, Color.RED);
        float shadowRadius = typedArray.getDimension(R.styleable.ShadowLayout_containerShadowRadius, 0f);
        deltaLength = typedArray.getDimension(R.styleable.ShadowLayout_containerDeltaLength, 0f);
        cornerRadius = typedArray.getDimension(R.styleable.ShadowLayout_containerCornerRadius, 0f);
        float deltaX = typedArray.getDimension(R.styleable.ShadowLayout_deltaX, 0f);
        float deltaY = typedArray.getDimension(R.styleable.ShadowLayout_deltaY, 0f);

        typedArray.recycle();
        mShadowPaint = new Paint();
        mShadowPaint.setStyle(Paint.Style.FILL);
        mShadowPaint.setAntiAlias(true);
        mShadowPaint.setColor(Color.parseColor("#ffffff"));
        // The paint's own colour is white, so the rectangle face hides under the child; only the
        // blurred, offset shadow in shadowColor shows past its edges.
        mShadowPaint.setShadowLayer(shadowRadius, deltaX, deltaY, shadowColor);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Shadow layers need software rendering
        if (getLayerType() != View.LAYER_TYPE_SOFTWARE) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Uses the child's final layout bounds, so the shape sits exactly under the child and the
        // shadow spreads into the deltaLength gap around it.
        View child = getChildAt(0);
        int childLeft = child.getLeft();
        int childTop = child.getTop();
        int childRight = child.getRight();
        int childBottom = child.getBottom();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRoundRect(childLeft, childTop, childRight, childBottom, cornerRadius, cornerRadius, mShadowPaint);
        } else {
            // Traces the same rounded rectangle by hand, counter-clockwise: each arcTo sweeps -90
            // degrees through one corner's 2*cornerRadius box, starting at the top-left, and the
            // lineTo calls join the straight edges.
            Path shadowPath = new Path();

            shadowPath.moveTo(childLeft + cornerRadius, childTop);
            shadowPath.arcTo(new RectF(childLeft, childTop, childLeft + cornerRadius * 2, childTop + cornerRadius * 2),
                    -90f, -90f, false);
            shadowPath.lineTo(childLeft, childBottom - cornerRadius);
            shadowPath.arcTo(new RectF(childLeft, childBottom - cornerRadius * 2, childLeft + cornerRadius * 2, childBottom),
                    180f, -90f, false);
            shadowPath.lineTo(childRight - cornerRadius, childBottom);
            shadowPath.arcTo(new RectF(childRight - cornerRadius * 2, childBottom - cornerRadius * 2, childRight, childBottom),
                    90f, -90f, false);

            shadowPath.lineTo(childRight, childTop + cornerRadius);
            shadowPath.arcTo(new RectF(childRight - cornerRadius * 2, childTop, childRight, childTop + cornerRadius * 2),
                    0, -90f, false);
            shadowPath.close();
            canvas.drawPath(shadowPath, mShadowPaint);
        }

        // Children are drawn after the shadow so they appear on top of it.
        super.dispatchDraw(canvas);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The frame's own measurement runs first, so getMeasuredWidth/Height below give the
        // parent's size before the shadow rules are applied.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int childCount = getChildCount();
        if (childCount != 1) {
            throw new IllegalStateException("\u5b50View\u53ea\u80fd\u6709\u4e00\u4e2a");
        }

        View child = getChildAt(0);
        // This cast works because the generateLayoutParams overrides give every child this nested
        // LayoutParams type.
        LayoutParams params = (LayoutParams) child.getLayoutParams();
        int bottomMargin = params.bottomMargin;
        int leftMargin = params.leftMargin;
        int rightMargin = params.rightMargin;
        int topMargin = params.topMargin;

        int childWidthSpec;
        int childHeightSpec;
        if (params.width == LayoutParams.MATCH_PARENT) {
            // The cast binds before the multiply, so a deltaLength of 4.5 removes 8, not 9.
            // Example: width 300, margins 10 and 10, deltaLength 8 gives an exact 264.
            int i = getMeasuredWidth() - params.leftMargin - params.rightMargin - (int) deltaLength * 2;
            childWidthSpec = MeasureSpec.makeMeasureSpec((i), MeasureSpec.EXACTLY);
        } else if (LayoutParams.WRAP_CONTENT == params.width) {
            // Wrap-content is capped by the width minus margins only; the shadow gap is restored
            // afterwards by growing this layout.
            int i = getMeasuredWidth() - params.leftMargin - params.rightMargin;
            childWidthSpec = MeasureSpec.makeMeasureSpec(i, MeasureSpec.AT_MOST);
        } else {
            childWidthSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
        }
        if (params.height == LayoutParams.MATCH_PARENT) {
            int i = getMeasuredHeight() - params.bottomMargin - params.topMargin - (int) deltaLength * 2;
            childHeightSpec = MeasureSpec.makeMeasureSpec(i, MeasureSpec.EXACTLY);
        } else if (LayoutParams.WRAP_CONTENT == params.height) {
            int i = getMeasuredHeight() - params.bottomMargin - params.topMargin;
            childHeightSpec = MeasureSpec.makeMeasureSpec(i, MeasureSpec.AT_MOST);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
        }
        measureChild(child, childWidthSpec, childHeightSpec);

        int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int usedWidth = getMeasuredWidth();
        int usedHeight = getMeasuredHeight();
        int childHeight = child.getMeasuredHeight();
        int childWidth = child.getMeasuredWidth();

        // When the parent only gives an upper bound, size to the child plus its margins instead of
        // keeping the frame's measurement.
        if (specModeHeight == MeasureSpec.AT_MOST) {
            usedHeight = childHeight + topMargin + bottomMargin;
        }
        if (specModeWidth == MeasureSpec.AT_MOST) {
            usedWidth = childWidth + leftMargin + rightMargin;
        }

        // Leave room for the shadow around the child
        if (usedWidth < childWidth + deltaLength * 2) {
            // Example: a 100px child with deltaLength 8 and no margins makes the layout at least
            // 116px wide.
            usedWidth = (int) (childWidth + deltaLength * 2);
        }
        if (usedHeight < childHeight + deltaLength * 2) {
            usedHeight = (int) (childHeight + deltaLength * 2);
        }

        // setMeasuredDimension is called only when a size actually changed; otherwise the frame's
        // measurement stands.
        if (usedHeight != getMeasuredHeight() || usedWidth != getMeasuredWidth()) {
            setMeasuredDimension(usedWidth, usedHeight);
        }

    }


    @Override
    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    @Override
    protected FrameLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Plain subclass that adds no fields; it exists so the cast in onMeasure always matches.
     */
    static class LayoutParams extends FrameLayout.LayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Margins are ignored here: the child is centred in the measured box, so any extra space
        // splits evenly and the shadow gap falls on all four sides.
        View child = getChildAt(0);
        int parentWidth = getMeasuredWidth();
        int parentHeight = getMeasuredHeight();

        int childWidth = child.getMeasuredWidth();
        int childHeight = child.getMeasuredHeight();
        // Integer division keeps the child's width: parent 116, child 101 gives left 7 and right
        // 108.
        int upX = (parentWidth - childWidth) / 2;
        int upY = (parentHeight - childHeight) / 2;
        int downX = (parentWidth + childWidth) / 2;
        int downY = (parentHeight + childHeight) / 2;

        // Center the child
        child.layout(upX, upY, downX, downY);
    }

}

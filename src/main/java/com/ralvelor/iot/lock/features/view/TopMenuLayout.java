/*
 * Wraps exactly one child in a white rounded rectangle with a drop shadow and a small triangular
 * pointer rising from its top edge, all painted behind the child. The constructor turns the styled
 * attributes into geometry fields and a white fill Paint with a shadow layer. onMeasure
 * re-measures the child from this view's provisional size and keeps at least deltaLength of room
 * on each side. onLayout centers the child, and dispatchDraw traces the outline around the child's
 * laid-out bounds before the child draws on top.
 */
package com.ralvelor.iot.lock.features.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralvelor.iot.R;

/**
 * <declare-styleable name="TopMenuLayout">
 * <attr name="containerShadowColor" format="color"/>
 * <attr name="containerShadowRadius" format="dimension"/>
 * <attr name="containerDeltaLength" format="dimension"/>
 * <attr name="containerCornerRadius" format="dimension"/>
 * <attr name="deltaX" format="dimension"/>
 * <attr name="deltaY" format="dimension"/>
 * <attr name="diffX" format="dimension"/>
 * <attr name="diffY" format="dimension"/>
 * </declare-styleable>
 * <p>
 * <p>
 * TopMenuLayout自定义阴影layout
 */

public class TopMenuLayout extends FrameLayout {

    //画笔对象
    private final Paint mShadowPaint;

    //三角形偏移
    private int xDiff = 0;
    /**
     * yDiff is both the triangle's height and how far the body's top edge sits below the child's
     * top; xDiff is the distance from the body's right edge back to the triangle's left base
     * corner.
     */
    private int yDiff = 0;

    //阴影2*2长度
    private final float deltaLength;
    //圆角半径
    private final float cornerRadius;

    public TopMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopMenuLayout(Context context) {
        this(context, null);
    }

    public TopMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Unset attributes fall back to a red shadow colour and zero for every dimension, so with
        // none set there is no blur, offset, rounding, triangle height or side room.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopMenuLayout);
        int shadowColor = typedArray.getColor(R.styleable.TopMenuLayout_containerShadowColor, Color.RED);
        float shadowRadius = typedArray.getDimension(R.styleable.TopMenuLayout_containerShadowRadius, 0);
        deltaLength = typedArray.getDimension(R.styleable.TopMenuLayout_containerDeltaLength, 0);
        cornerRadius = typedArray.getDimension(R.styleable.TopMenuLayout_containerCornerRadius, 0);
        float deltaX = typedArray.getDimension(R.styleable.TopMenuLayout_deltaX, 0);
        float deltaY = typedArray.getDimension(R.styleable.TopMenuLayout_deltaY, 0);
        // diffX and diffY are rounded to whole pixels, while the other dimensions stay floats.
        xDiff = typedArray.getDimensionPixelSize(R.styleable.TopMenuLayout_diffX, 0);
        yDiff = typedArray.getDimensionPixelSize(R.styleable.TopMenuLayout_diffY, 0);
        typedArray.recycle();

        mShadowPaint = new Paint();
        //充满色
        mShadowPaint.setStyle(Paint.Style.FILL);
        //抗锯齿
        mShadowPaint.setAntiAlias(true);
        mShadowPaint.setColor(Color.parseColor("#ffffff"));
        //添加阴影
        mShadowPaint.setShadowLayer(shadowRadius, deltaX, deltaY, shadowColor);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The check means the layer type is set once rather than on every frame.
        if (getLayerType() !=  View.LAYER_TYPE_SOFTWARE) {
            //阴影需要软件渲染
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        int right, top, left, bottom;

        // 计算子View的左、上、右、下
        View child = getChildAt(0);
        left = child.getLeft();
        top = child.getTop();
        right = child.getRight();
        bottom = child.getBottom();
        //top向下移动三角形高度
        top += yDiff;

        // The path starts just right of the top-left corner and runs down the left side, along the
        // bottom, up the right side and back along the top; each arcTo sweeps -90 degrees inside
        // one corner's box of side 2 * cornerRadius.
        Path path = new Path();
        path.moveTo(left + cornerRadius, top);
        path.arcTo(new RectF(left, top, left + 2 * cornerRadius, top + 2 * cornerRadius), -90, -90, false);
        path.lineTo(left, bottom - cornerRadius);
        path.arcTo(new RectF(left, bottom - 2 * cornerRadius, left + 2 * cornerRadius, bottom), 180, -90, false);
        path.lineTo(right - cornerRadius, bottom);
        path.arcTo(new RectF(right - 2 * cornerRadius, bottom - 2 * cornerRadius, right, bottom), 90, -90, false);
        path.lineTo(right, top + cornerRadius);
        path.arcTo(new RectF(right - 2 * cornerRadius, top, right, top + 2 * cornerRadius), 0, -90, false);
        //三角形起点在 right - xDiff，顶点向上 yDiff，宽 16dp
        path.lineTo(right - xDiff, top);
        // Example: right 500, top 120 after the shift, yDiff 20, xDiff 40 and density 2 give a
        // base from x 460 to 492 with the tip at (476, 100), the child's own top; close() then
        // returns along the top edge to the start.
        path.lineTo(right - xDiff + dp2px(8), top - yDiff);
        path.lineTo(right - xDiff + dp2px(16), top);
        path.close();
        // Painted before super.dispatchDraw so the child draws over the white shape and its
        // shadow.
        canvas.drawPath(path, mShadowPaint);

        super.dispatchDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first so getMeasuredWidth and getMeasuredHeight hold this view's
        // provisional size, which the child's specs below are built from.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        // dispatchDraw and onLayout both read child 0, relying on this one-child rule.
        if (childCount != 1) {
            throw new IllegalStateException("子View只能有一个");
        } else {
            View child = getChildAt(0);
            // The cast needs the nested LayoutParams type, which inflated children receive from
            // generateLayoutParams(AttributeSet).
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            int childMarginBottom = layoutParams.bottomMargin;
            int childMarginLeft = layoutParams.leftMargin;
            int childMarginRight = layoutParams.rightMargin;
            int childMarginTop = layoutParams.topMargin;

            int childMeasureWidth, childMeasureHeight, childMeasureModeWidth, childMeasureModeHeight;

            // 根据子View的布局参数设置宽度
            if (layoutParams.width == LayoutParams.MATCH_PARENT) {
                // MATCH_PARENT takes this view's width minus margins and minus the side room; the
                // cast happens before doubling, so a deltaLength of 10.6 removes 20 pixels.
                childMeasureWidth = getMeasuredWidth() - layoutParams.leftMargin - layoutParams.rightMargin - (int) deltaLength * 2;
                childMeasureModeWidth = MeasureSpec.EXACTLY;
            } else if (LayoutParams.WRAP_CONTENT == layoutParams.width) {
                // WRAP_CONTENT caps the child at the width inside its margins, without subtracting
                // the side room; a fixed size passes through unchanged.
                childMeasureWidth = getMeasuredWidth() - layoutParams.leftMargin - layoutParams.rightMargin;
                childMeasureModeWidth = MeasureSpec.AT_MOST;
            } else {
                childMeasureWidth = layoutParams.width;
                childMeasureModeWidth = MeasureSpec.EXACTLY;
            }

            // 根据子View的布局参数设置高度
            if (layoutParams.height == LayoutParams.MATCH_PARENT) {
                // Height follows the same three cases as width.
                childMeasureHeight = getMeasuredHeight() - layoutParams.bottomMargin - layoutParams.topMargin - (int) deltaLength * 2;
                childMeasureModeHeight = MeasureSpec.EXACTLY;
            } else if (LayoutParams.WRAP_CONTENT == layoutParams.height) {
                childMeasureHeight = getMeasuredHeight() - layoutParams.bottomMargin - layoutParams.topMargin;
                childMeasureModeHeight = MeasureSpec.AT_MOST;
            } else {
                childMeasureHeight = layoutParams.height;
                childMeasureModeHeight = MeasureSpec.EXACTLY;
            }
            // 为子View生成合适的测量规格
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childMeasureWidth, childMeasureModeWidth);
            // measureChild treats these specs as this view's own and derives the child's final
            // spec from them, the child's layout size and this view's padding.
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childMeasureHeight, childMeasureModeHeight);
            // 用测量规格对子View做测量
            measureChild(child, childWidthMeasureSpec, childHeightMeasureSpec);

            // 处理wrap_content属性，根据子View和自身大小重新计算自身大小
            int wrapMeasureModeWidth = MeasureSpec.getMode(widthMeasureSpec);
            int wrapMeasureModeHeight = MeasureSpec.getMode(heightMeasureSpec);
            int wrapWidth = getMeasuredWidth();
            int wrapHeight = getMeasuredHeight();
            int childMarginBoundWidth = child.getMeasuredWidth();
            int childMarginBoundHeight = child.getMeasuredHeight();

            // Only AT_MOST shrinks this view to the child plus margins; EXACTLY and UNSPECIFIED
            // keep the size from super.onMeasure.
            if (wrapMeasureModeHeight == MeasureSpec.AT_MOST) {
                wrapHeight = childMarginBoundHeight + childMarginTop + childMarginBottom;
            }
            if (wrapMeasureModeWidth == MeasureSpec.AT_MOST) {
                wrapWidth = childMarginBoundWidth + childMarginRight + childMarginLeft;
            }

            // In every mode the size is raised to at least the child plus 2 * deltaLength, even
            // past an EXACTLY size; a 300-wide child with zero margins and deltaLength 12 under
            // AT_MOST goes from 300 to 324.
            if (wrapWidth < childMarginBoundWidth + 2 * deltaLength) {
                wrapWidth = (int) (childMarginBoundWidth + 2 * deltaLength);
            }
            if (wrapHeight < childMarginBoundHeight + 2 * deltaLength) {
                wrapHeight = (int) (childMarginBoundHeight + 2 * deltaLength);
            }
            if (wrapHeight != getMeasuredHeight() || wrapWidth != getMeasuredWidth()) {
                setMeasuredDimension(wrapWidth, wrapHeight);
            }
        }
    }

    /**
     * Children added without params get WRAP_CONTENT both ways, as the nested type.
     */
    @Override
    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        //返回自身的 LayoutParams
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected FrameLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        //返回自身的 LayoutParams
        return new LayoutParams(layoutParams);
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        //返回自身的 LayoutParams
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 让子View居中显示
        View child = getChildAt(0);
        // Centers by measured size, ignoring margins and gravity; a 324-wide view and a 300-wide
        // child give left 12 and right 312, and odd differences are truncated.
        int parentWidth = getMeasuredWidth();
        int parentHeight = getMeasuredHeight();

        int childWidth = child.getMeasuredWidth();
        int childHeight = child.getMeasuredHeight();

        child.layout((parentWidth - childWidth) / 2, (parentHeight - childHeight) / 2,
                (parentWidth + childWidth) / 2, (parentHeight + childHeight) / 2);
    }

    /**
     * Multiplies by screen density and adds 0.5 so the cast rounds positive values to the nearest
     * pixel; 8dp at density 1.33 is 10.64 + 0.5, giving 11.
     */
    private int dp2px(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Adds nothing to FrameLayout.LayoutParams; it only marks params created by this layout's
     * factory methods.
     */
    static class LayoutParams extends FrameLayout.LayoutParams {
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}

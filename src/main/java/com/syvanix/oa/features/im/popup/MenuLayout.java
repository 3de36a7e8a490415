/*
 * Draws a white speech-bubble background with rounded corners, a shadow and a triangular arrow
 * behind a single child view. Style attributes read once in the constructor set the shadow, the
 * corner radius, the space kept around the child and the arrow offsets. setType chooses whether
 * the arrow sits on the top or the bottom edge. onMeasure requires exactly one child, measures it
 * and grows this view so the child plus deltaLength on each side fits. onLayout then centres the
 * child, and dispatchDraw traces the bubble around the child's bounds before the child paints over
 * it.
 */
package com.syvanix.oa.features.im.popup;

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

import com.syvanix.oa.R;

/**
 * 可设置阴影和其他支持的自定义布局
 */
public class MenuLayout extends FrameLayout {

    /**
     * Space kept free on every side of the child for the shadow; onMeasure adds it twice to each
     * dimension, and the centred layout splits it evenly between the two sides.
     */
    private final float deltaLength;
    private final Paint mShadowPaint;
    private final float cornerRadius;

    /**
     * Arrow position along the edge, in pixels; 0 means the position is worked out on each draw so
     * that the tip is centred.
     */
    private int xDiff = 0;
    /**
     * Arrow height in pixels: the bubble's edge is drawn yDiff inside the child's edge, and the
     * tip reaches the child's own edge.
     */
    private int yDiff = 0;
    /**
     * 0 puts the arrow on the top edge pointing up; any other value puts it on the bottom edge
     * pointing down.
     */
    private int type = 0;


    public MenuLayout(Context context) {
        this(context, null);
    }

    public MenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MenuLayout);
        // Without the shadow-colour attribute the shadow defaults to red, while the fill set below
        // is white in every case.
        int shadowColor = array.getColor(R.styleable.MenuLayout_im_menuShadowColor, Color.RED);
        float shadowRadius = array.getDimension(R.styleable.MenuLayout_im_menuShadowRadius, 0);
        deltaLength = array.getDimension(R.styleable.MenuLayout_im_menuDeltaLength, 0);
        cornerRadius = array.getDimension(R.styleable.MenuLayout_im_menuCornerRadius, 0);

        float dx = array.getDimension(R.styleable.MenuLayout_im_menuDx, 0);
        float dy = array.getDimension(R.styleable.MenuLayout_im_menuDy, 0);
        //三角箭头中偏移，尖上偏移
        xDiff = array.getDimensionPixelOffset(R.styleable.MenuLayout_im_menuXDiff, 0);
        yDiff = array.getDimensionPixelOffset(R.styleable.MenuLayout_im_menuYDiff, 0);

        // Every value has already been copied into a field or local, so the TypedArray is not read
        // after it goes back to the pool.
        array.recycle();

        mShadowPaint = new Paint();
        mShadowPaint.setStyle(Paint.Style.FILL);
        mShadowPaint.setAntiAlias(true);
        mShadowPaint.setColor(Color.parseColor("#ffffff"));
        // dx and dy offset the shadow from the bubble, and a radius of 0, the default, clears the
        // shadow layer.
        mShadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * 先绘制带三角箭头和阴影的背景，再绘制子View
     */

    @Override
    protected void dispatchDraw(Canvas canvas) {

        // Paint shadow layers on shapes other than text may not render under hardware
        // acceleration, so the view moves itself to a software layer; the check stops it from
        // setting the same type again on every frame.
        if (getLayerType() != View.LAYER_TYPE_SOFTWARE) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // onMeasure throws unless there is exactly one child, so index 0 is the view the bubble
        // wraps.
        View childView = getChildAt(0);
        int childLeft = childView.getLeft();
        int childTop = childView.getTop();
        int childRight = childView.getRight();
        int childBottom = childView.getBottom();
        Path path = new Path();

        // childTop is moved down by yDiff, so the rounded body starts below the child's top and
        // the arrow tip at childTop - yDiff lands on the child's real top. The path goes round the
        // top-left, left, bottom-left, bottom-right and top-right corners, then adds the arrow,
        // and close() joins the arrow back to the start.
        if (type == 0) {
            childTop = childTop + yDiff;
            path.moveTo(childLeft + cornerRadius, childTop);
            path.arcTo(new RectF(childLeft, childTop, childLeft + cornerRadius * 2, childTop + cornerRadius * 2), -90, -90);
            path.lineTo(childLeft, childBottom - cornerRadius);
            path.arcTo(new RectF(childLeft, childBottom - cornerRadius * 2, childLeft + cornerRadius * 2, childBottom), 180, -90);
            path.lineTo(childRight - cornerRadius, childBottom);
            path.arcTo(new RectF(childRight - cornerRadius * 2, childBottom - cornerRadius * 2, childRight, childBottom), 90, -90);
            path.lineTo(childRight, childTop - cornerRadius);
            path.arcTo(new RectF(childRight - cornerRadius * 2, childTop, childRight, childTop + cornerRadius * 2), 0, -90);
            // A zero xDiff is replaced on each draw from the current width and side, and the
            // field keeps its value. Here it is measured from the right edge: width 200px at
            // density 2 gives 116, so the arrow spans childRight-116 to childRight-84 with its tip at the
            // centre.
            int arrowX = xDiff;
            if (arrowX == 0)
                arrowX = (childRight - childLeft) / 2 + dp2px(8);
            // Left base, then the tip 8dp to the right and yDiff up, then the right base 16dp from
            // the left base.
            path.lineTo(childRight - arrowX, childTop);
            path.lineTo(childRight - arrowX + dp2px(8), childTop - yDiff);
            path.lineTo(childRight - arrowX + dp2px(16), childTop);
            path.close();
        } else {
            // Mirror of the top case: the body's bottom is raised by yDiff, and the tip at
            // childBottom + yDiff reaches the child's real bottom. The arrow is added while the
            // bottom edge is traced from left to right.
            childBottom = childBottom - yDiff;
            path.moveTo(childLeft + cornerRadius, childTop);
            path.arcTo(new RectF(childLeft, childTop, childLeft + cornerRadius * 2, childTop + cornerRadius * 2), -90, -90);
            path.lineTo(childLeft, childBottom - cornerRadius);
            path.arcTo(new RectF(childLeft, childBottom - cornerRadius * 2, childLeft + cornerRadius * 2, childBottom), 180, -90);

            // Here xDiff is measured from the left edge: width 200px at density 2 gives 84, so the
            // tip at childLeft+100 is centred.
            int arrowX = xDiff;
            if (arrowX == 0)
                arrowX = (childRight - childLeft) / 2 - dp2px(8);
            path.lineTo(childLeft + arrowX, childBottom);
            path.lineTo(childLeft + arrowX + dp2px(8), childBottom + yDiff);
            path.lineTo(childLeft + arrowX + dp2px(16), childBottom);
            path.lineTo(childRight - cornerRadius, childBottom);
            path.arcTo(new RectF(childRight - cornerRadius * 2, childBottom - cornerRadius * 2, childRight, childBottom), 90, -90);
            path.lineTo(childRight, childTop - cornerRadius);
            path.arcTo(new RectF(childRight - cornerRadius * 2, childTop, childRight, childTop + cornerRadius * 2), 0, -90);
            path.close();
        }
        // The background is drawn first, so the children painted by super.dispatchDraw appear on
        // top of it.
        canvas.drawPath(path, mShadowPaint);

        super.dispatchDraw(canvas);

    }

    /**
     * Only invalidate() is needed because the measured size does not depend on the arrow side.
     */
    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure supplies FrameLayout's own size, which is the base both for the child
        // specs and for the adjustments below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //获取childview 个数
        final int count = getChildCount();
        if (count != 1) {
            throw new IllegalStateException("子View只能有一个");
        }
        //获取设置的容器内view
        View child = getChildAt(0);
        // This is the nested LayoutParams type that the generateLayoutParams overrides supply.
        // measureChild later treats the specs built here as parent specs and also takes this
        // view's padding away.
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();
        int childWidthSpec, childHeightSpec;
        //根据 xml 给的width height   和 margin  设置childWidthSpec
        // 为了适应容器内的宽度
        // 测量模式：
        // Measure_exactly  精确值 宽：match_parent ，宽高一个固定值
        // Measure_at_most  最大值 宽高：wrap_content    宽：match_parent 高：wrap_content
        if (lp.width == LayoutParams.MATCH_PARENT) {
            // The int cast applies before the doubling, so a deltaLength of 5.6 takes away 10
            // pixels, not 11.
            childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth()
                    - lp.leftMargin
                    - lp.rightMargin
                    - (int) deltaLength * 2
                    // 如果是 match_parent，需要除去子view 设置的margin值,
                    // 如果要放阴影层 还需要除去deltaLength * 2
                    , MeasureSpec.EXACTLY);

        } else if (LayoutParams.WRAP_CONTENT == lp.width) {

            childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth()
                    - lp.leftMargin
                    - lp.rightMargin
                    // 包裹内容就不需要了
                    , MeasureSpec.AT_MOST);
        } else {
            //设置宽高
            childWidthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
        }
        //和上面代码差不多，不做解释
        if (lp.height == LayoutParams.MATCH_PARENT) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight()
                    - lp.bottomMargin
                    - lp.topMargin
                    - (int) deltaLength * 2
                    , MeasureSpec.EXACTLY);
        } else if (LayoutParams.WRAP_CONTENT == lp.height) {

            childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight()
                    - lp.bottomMargin
                    - lp.topMargin
                    , MeasureSpec.AT_MOST);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        }
        //measureChild 根据childWidthSpec childHeightSpec 计算child View 的长 宽值
        measureChild(child, childWidthSpec, childHeightSpec);
        // 处理特殊情况  1.WRAP_CONTENT 则取 child 和 margin 的和
        //              2.当测得的值小于 child 加阴影宽度时,以 child 加阴影宽度为准
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int maxHeight = getMeasuredHeight();
        int maxWidth = getMeasuredWidth();
        int childHeight = child.getMeasuredHeight();
        int childWidth = child.getMeasuredWidth();


        // A wrap_content parent spec shrinks this view to the child plus its margins, and the
        // floors below then enforce the child plus 2*deltaLength. Example: a 100x40 child, no
        // margins, deltaLength 6 and AT_MOST both ways give a width of 100 then 112 and a height
        // of 40 then 52. Under an EXACTLY 300 width spec the width stays 300.
        if (heightMode == MeasureSpec.AT_MOST) {
            maxHeight = lp.topMargin + childHeight + lp.bottomMargin;
        }
        if (widthMode == MeasureSpec.AT_MOST) {
            maxWidth = lp.rightMargin + childWidth + lp.leftMargin;
        }
        if (maxWidth < childWidth + deltaLength * 2) {
            maxWidth = (int) (childWidth + deltaLength * 2);
        }
        if (maxHeight < childHeight + deltaLength * 2) {
            maxHeight = (int) (childHeight + deltaLength * 2);
        }
        // If nothing changed, the size from super.onMeasure stands.
        if (maxHeight != getMeasuredHeight() || maxWidth != getMeasuredWidth()) {
            setMeasuredDimension(maxWidth, maxHeight);
        }
    }


    @Override
    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        // Children added without params get wrap_content for both dimensions.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected FrameLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // The inflater calls this for children declared in XML, so they receive the nested
        // LayoutParams that onMeasure casts to.
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Centres the child and ignores its margins and gravity. With the 112-wide view and
        // 100-wide child above, the child spans 6 to 106, which leaves deltaLength for the shadow
        // on each side.
        View child = getChildAt(0);
        final int pw = getMeasuredWidth();
        final int ph = getMeasuredHeight();
        final int cw = child.getMeasuredWidth();
        final int ch = child.getMeasuredHeight();
        // 获取中间左上角位置 然后layout
        child.layout((pw - cw) / 2, (ph - ch) / 2, (pw + cw ) / 2, (ph + ch) / 2);
    }

    private int dp2px(float dpValue) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 8dp at density
        // 2.7 is 21.6, then 22.1, giving 22.
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Adds no fields; every constructor defers to FrameLayout.LayoutParams.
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
}

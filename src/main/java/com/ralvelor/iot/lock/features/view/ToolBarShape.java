/*
 * Draws a filled blue toolbar background: a rectangle down to 15dp above the bottom, whose lower
 * edge is a quadratic curve bowing down toward the bottom in the middle, with a soft shadow.
 * onLayout caches the size and the curve's baseline, and onDraw rebuilds the path from them on
 * every draw.
 */
package com.ralvelor.iot.lock.features.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.ralvelor.iot.R;

public class ToolBarShape extends View {
    private Paint mPaint;

    private int width = 0;
    private int height = 0;
    private int baseLine = 0;



    private int waveWidth;

    public ToolBarShape(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawPath(getPath(),mPaint);
    }

    private void initView() {
        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(R.color.blue));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        // The shadow has blur radius 2 and no offset, so it spreads evenly around the shape.
        mPaint.setShadowLayer(2,0,0,getResources().getColor(R.color.grey_100));

    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The sizes are taken after layout, so draws made before the first layout use 0 and draw
        // nothing visible.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        waveWidth = width;
        // The straight sides end 15dp above the bottom, leaving room for the curve below them.
        baseLine = height - dp2px(15);
    }

    private Path getPath() {

        int hWaveWidth = waveWidth / 2;

        Path path = new Path();
        path.moveTo(0, baseLine);
        path.lineTo(0, 0);
        path.lineTo(width, 0);
        path.lineTo(width,baseLine);
        // The curve runs from the right baseline point back to the left one, pulled by a control
        // point at (width/2, height). Its middle therefore sits halfway between the baseline and
        // the bottom: with height 200 at density 2, baseLine is 170 and the lowest point is at
        // 185.
        path.quadTo(hWaveWidth,height,0,baseLine);

        path.close();
        return path;
    }

    private int dp2px(float dp) {
        // Rounds to the nearest pixel: 15dp at density 2.0 gives 30.5, truncated to 30.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}

/*
 * Draws up to four filled circles centred in the view, starting a new one every SPEED ms after
 * start. Each circle grows from initialRadius to maxRadius and fades out over DURATION ms. While
 * running, onDraw reschedules itself about every 16 ms, and detaching from the window stops it.
 */
package com.syvanix.oa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 向外扩散的水波：圆从初始半径扩到最大半径并渐隐，循环进行。
 */
public class WaveView extends View {
    private static final long DURATION = 2000;
    private static final long SPEED = 500;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float initialRadius;
    private float maxRadius;
    private long startTime;
    private boolean running;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setInitialRadius(float radius) {
        initialRadius = radius;
    }

    public void setMaxRadius(float radius) {
        maxRadius = radius;
    }

    public void start() {
        if (!running) {
            running = true;
            startTime = System.currentTimeMillis();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = System.currentTimeMillis();
        // Starts at the newest wave and steps back while a wave is younger than DURATION and not
        // earlier than start; e.g. 1300 ms after start this gives waves at 1000, 500 and 0.
        for (long created = startTime + ((now - startTime) / SPEED) * SPEED; created > now - DURATION && created >= startTime; created -= SPEED) {
            // The age fraction, from 0 to 1, sets both radius and alpha; e.g. 0.15 gives alpha
            // 216. The paint's own alpha is restored after each circle.
            float fraction = (now - created) / (float) DURATION;
            int alpha = paint.getAlpha();
            paint.setAlpha((int) ((1 - fraction) * 255));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, initialRadius + (maxRadius - initialRadius) * fraction, paint);
            paint.setAlpha(alpha);
        }
        if (running) {
            postInvalidateDelayed(16);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        super.onDetachedFromWindow();
    }
}

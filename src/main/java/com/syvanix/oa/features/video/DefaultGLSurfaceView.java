/*
 * Wraps a WebRTC SurfaceViewRenderer with touch handling: every touch event goes to a pinch
 * detector and a gesture detector. A pinch resizes the view by rewriting its layout params. A long
 * press records where it happened. Scaling and long presses share the isDrage flag and the stored
 * position.
 */
package com.syvanix.oa.features.video;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.webrtc.SurfaceViewRenderer;

public class DefaultGLSurfaceView extends SurfaceViewRenderer {
    private DemoRenderer mRenderer;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    /**
     * Set by a long press and cleared by any pinch step; preX and preY keep the raw screen
     * position of that press.
     */
    private boolean isDrage;
    float preX, preY;

    public DefaultGLSurfaceView(Context context) {
        super(context);
        // Both constructors set up the gesture detectors.
        initTouch();
    }

    public DefaultGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ActivityUtils.getTopActivity();
        initTouch();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true claims every event, so this view keeps getting the rest of each gesture
        // after ACTION_DOWN.
        return true;
    }

    private void initTouch() {
        ScaleGestureDetector.SimpleOnScaleGestureListener simpleOnScaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                isDrage = false;
                LogUtils.dTag("temp", detector.getScaleFactor() + " " + getWidth() + " / " + getHeight());
                // The factor is the change since the previous callback, so the steps compound; for
                // example, a 400x300 view at factor 1.1 becomes 440x330, with fractions cut off by
                // the cast.
                int scaleWidth = (int) (getWidth() * detector.getScaleFactor());
                int scaleHeight = (int) (getHeight() * detector.getScaleFactor());
                // Changing the params alone does not resize the view; the requestLayout call below
                // starts the new measure and layout pass.
                getLayoutParams().height = scaleHeight;
                getLayoutParams().width = scaleWidth;
                requestLayout();
                return true;
            }
        };
        scaleDetector = new ScaleGestureDetector(getContext(), simpleOnScaleGestureListener);

        GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
            public void onLongPress(MotionEvent e) {
                isDrage = true;
                preX = e.getRawX();
                preY = e.getRawY();
            }
        };
        gestureDetector = new GestureDetector(getContext(), simpleOnGestureListener);
    }


    /**
     * Clears the color and depth buffers each frame and fits the viewport to the surface size.
     */
    class DemoRenderer implements GLSurfaceView.Renderer {
        @Override
        public void onDrawFrame(GL10 gl) {
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            gl.glViewport(0, 0, width, height);
        }


        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        }
    }

}

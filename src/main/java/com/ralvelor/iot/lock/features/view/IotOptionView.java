/*
 * Draws a transparent SurfaceView overlay with up to five tappable icons placed on a 16:9 layout,
 * each with an expanding ring pulse. When an icon is selected, a connector line animates out to an
 * information panel: a light panel, or for index 4 a lock panel plus a statistics panel. A
 * background thread started in surfaceCreated redraws every frame from shared fields that the UI
 * thread writes. onSizeChanged computes point positions, a Handler restarts the pulse animator
 * every HEART_BEAT_RATE ms, touch handling changes mCurrentShowIndex and starts the line animator,
 * and the setters replace panel text. Drawing writes back the hit boxes of the panel's action text
 * and lock icon, and onTouchEvent tests taps against them, so those taps match what the last frame
 * drew.
 */
package com.ralvelor.iot.lock.features.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.ljy.devring.util.DensityUtil;
import com.ralvelor.iot.R;

import java.util.ArrayList;
import java.util.List;

public class IotOptionView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    /**
     * Receives tap callbacks; each call is skipped while it is null.
     */
    private OnLightClickListener mOnLightClickListener;
    /**
     * 记录WIDTH与HEIGHT
     */
    private int mWidth = 0;
    /**
     * Set in onSizeChanged to the view's size; drawFrame and startLineAnim compare a point against
     * half of each to decide which side its panel opens on.
     */
    private int mHeight = 0;
    /**
     * 记录x、y与边的距离
     */
    private int mDiffX = 0;
    /**
     * Gap between a point and its panel: one fifteenth of the 16:9 area's width (mDiffX) and of
     * the view height (mDiffY), recomputed in initPoints; e.g. 1920 x 1080 gives 128 and 72.
     */
    private int mDiffY = 0;
    /**
     * Scaled width of the icon drawn last in the loop; the pulse ring radii are derived from it,
     * so each ring follows the size of its own icon.
     */
    private int mBitmapWidth = 0;
    /**
     * Used to centre the dot images on the line end in both axes, so these images are treated as
     * square.
     */
    private int mDotBitmapWidth = 0;
    private int mDotOrangeBitmapWidth = 0;

    /**
     * content左上角图标的宽高，背景的高度，内容距离背景边距
     */
    private int mContentBgWidth = 400;
    /**
     * Fixed pixel sizes: the first pair sizes a light panel, the pair ending in 1 the door's upper
     * panel and the pair ending in 2 the door's lower statistics panel; startLineAnim uses the
     * same values to end lines on panel edges.
     */
    private int mContentBgHeight = 425;
    private int mContentBgWidth1 = 400;
    private int mContentBgHeight1 = 425;
    private int mContentBgWidth2 = 400;
    private int mContentBgHeight2 = 300;
    /**
     * Widths recorded in initBitmap after any scaling; they position panel icons and text and, for
     * mLockOnBitmapWidth, set the square lock hit box.
     */
    private int mLightBitmapWidth = 0;
    private int mLockBitmapWidth = 0;
    private int mTongJiBitmapWidth = 0;
    private int mStateBitmapWidth = 0;
    private int mLockOnBitmapWidth = 0;
    private int mLockOpenBitmapWidth = 0;
    /**
     * Inset in pixels from a panel's edges to its icon and text.
     */
    private int mContentPadding = 30;
    /**
     * 点击灯控的起始坐标和宽高
     */
    private int mControlX;
    /**
     * Last drawn position and size of the panel's action text, rewritten by drawFrame on every
     * frame that shows a finished panel; onTouchEvent tests taps against it with 20 px of vertical
     * slack.
     */
    private int mControlY;
    private int mControlWidth, mControlHeight;
    /**
     * Top-left of the lock state image as last drawn; the lock tap test in onTouchEvent reads it.
     */
    private int mLockStateX, mLockStateY;

    private SurfaceHolder mSurfaceHolder;
    private Bitmap mBitmap;
    private Bitmap mDoorBitmap;
    private Bitmap mDotBitmap;
    private Bitmap mDotOrangeBitmap;
    private Bitmap mLightBitmap;
    private Bitmap mLockBitmap;
    private Bitmap mTongJiBitmap;
    private Bitmap mStateBitmap, mLockOnBitmap, mLockOpenBitmap;
    /**
     * 线条的Paint
     */
    private Paint mLinePaint;
    private Paint mLineBasePaint;
    private Paint mTitlePaint;
    private Paint mControlPaint;
    private Paint mGreenPaint;

    /**
     * Canvas locked for the current frame; only the draw thread uses it between lockCanvas and
     * unlockCanvasAndPost.
     */
    private Canvas mCanvas;
    /**
     * Loop flag for run(); set in surfaceCreated and cleared in surfaceDestroyed before the thread
     * is joined.
     */
    private boolean mIsDrawing;
    private Thread mDrawThread;

    /**
     * Half the side, in pixels, of the square tap area around each point: a point at (500, 600)
     * accepts x 450..550 and y 550..650.
     */
    private final int clickWidth = 50;
    /**
     * Point index found under ACTION_DOWN, or -1; every ACTION_UP resets it.
     */
    private int clickIndex = -1;
    /**
     * 记录时间与当前点击的是哪一个灯
     */
    private long time = 0;
    /**
     * Set when a press starts on the panel's action text or on the lock image; ACTION_UP fires the
     * callback only if the release lands on the same target.
     */
    private boolean controlClicked;
    private boolean lockClicked;
    /**
     * 当前显示的是哪一组内容(-1：都不显示)
     */
    private int mCurrentShowIndex = -1;
    /**
     * False while the connector line is still growing; panels, their dot and the action-text hit
     * test all wait for it to become true.
     */
    private boolean lineAnimEnd;
    /**
     * 线条的动画坐标数组
     */
    private float destX, destY, destX1, destY1, destX2, destY2;

    /**
     * Point positions as fractions of the 16:9 area's width and of the view height; index 4 is
     * drawn with the door image and opens the lock and statistics panels, the other indices open
     * the light panel.
     */
    private float[][] mLocates = new float[][]{
            {0.150f, 0.575f},
            {0.3f, 0.55f},
            {0.6f, 0.475f},
            {0.85f, 0.425f},
            {0.8f, 0.725f}
    };
    /**
     * initPoints builds a local list and then assigns it here, so the list the draw thread
     * iterates is never filled in place.
     */
    private List<Point> mPointList = new ArrayList<>();

    /**
     * 心跳的画笔调整数据
     */
    private float mFraction;
    /**
     * Paint for the pulse rings; its alpha and shader are set again before each ring.
     */
    private Paint mCirclePaint;
    /**
     * Ring gradients run from fully transparent at the centre to opaque at the edge; the first
     * pair is white for lights, the second orange for the door.
     */
    private int centerColor = Color.argb(0, 255, 255, 255);
    private int edgeColor = Color.argb(255, 255, 255, 255);
    private int centerColor2 = Color.argb(0, 251, 104, 4);
    private int edgeColor2 = Color.argb(255, 251, 104, 4);
    /**
     * Drives mFraction from 0 to 1 over one beat; heartBeatRunnable restarts it on every beat.
     */
    private ValueAnimator mPulseAnimator;
    /**
     * Drives the growth of the connector line; startLineAnim swaps its listeners, and it runs for
     * ValueAnimator's default duration because none is set.
     */
    private ValueAnimator mLineAnimator = ValueAnimator.ofFloat(0, 1);
    /**
     * 心跳开始，汇光灯背景圆扩散
     */
    private static final long HEART_BEAT_RATE = 1800;
    /**
     * Set once the first frame has posted heartBeatRunnable; onDestroy clears it so a recreated
     * surface starts the pulse again.
     */
    private boolean lightDrawed;
    /**
     * Bound to the looper of the thread that builds the view, so heartBeatRunnable and the pulse
     * animator it starts run there, not on the draw thread.
     */
    private Handler mHandler;


    /**
     * Rings are drawn only while this is true; start() sets it and onDestroy clears it.
     */
    private boolean mIsDiffuse;

    /**
     * Horizontal offset of the centred 16:9 area inside the view; it is added to every point x
     * when drawing and when hit-testing.
     */
    private int mScreenDiff = 0;
    //扩散初に透明度
    private int mPulseAlpha = 200;

    /**
     * 总的标题
     */
    private String mTitle = "标题";
    /**
     * 门锁状态与服务天数, 开关次数，访客次数
     */
    private boolean mLockState = false;
    /**
     * Statistic values shown as text; they are concatenated into labels, so a null shows as the
     * word null.
     */
    private String mDayNum = "0";
    private String mOpenTimes = "0";
    private String mVistTimes = "0";
    //获取屏幕方向,-- true:横屏  false:竖屏
    private boolean isHorizontal = false;

    /**
     * Callbacks raised from onTouchEvent, on the thread that delivers touch events.
     */
    public interface OnLightClickListener {
        /**
         * Receives the index of the tapped point after the selection has already been toggled.
         */
        void onLightClick(int position);

        /**
         * Called for a short tap that hits no point while no panel is open.
         */
        void onScreenClick(boolean isHorizontalOrientation);

        /**
         * Receives mCurrentShowIndex when the panel's action text is tapped.
         */
        void onControlClick(int position);

        /**
         * Called when the lock image on the door panel is tapped.
         */
        void onLockStateClick();
    }

    /**
     * Paints and bitmaps are created here, before any surface exists, so the draw thread finds
     * them set on its first frame.
     */
    public IotOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initBitmap();
    }

    /**
     * Configures the surface as a transparent layer drawn above the window, and sets up the
     * paints, the pulse animator and the Handler.
     */
    private void initView() {
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        this.setFocusable(true);
        this.setKeepScreenOn(true);

        this.setFocusableInTouchMode(true);
        // Z-order on top with a translucent format, together with the CLEAR fill in drawFrame,
        // lets whatever lies under the view show through undrawn areas.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);

        // Orientation comes from the screen size rather than the view size; onSizeChanged reads it
        // again.
        isHorizontal = ScreenUtils.getScreenWidth() > ScreenUtils.getScreenHeight() ? true : false;

        mLinePaint = new Paint();
        mLinePaint.setStrokeWidth(2f);
        mLinePaint.setColor(Color.parseColor("#F6EA56"));
        mLinePaint.setAntiAlias(true);

        mLineBasePaint = new Paint();
        mLineBasePaint.setStrokeWidth(2f);
        mLineBasePaint.setColor(Color.parseColor("#FF6666"));
        mLineBasePaint.setAntiAlias(true);

        mTitlePaint = new Paint();
        mTitlePaint.setStrokeWidth(3f);
        mTitlePaint.setTextSize(DensityUtil.sp2px(getContext(), 18));
        mTitlePaint.setColor(Color.parseColor("#FFFFFF"));
        mTitlePaint.setFakeBoldText(true);
        mTitlePaint.setAntiAlias(true);

        mControlPaint = new Paint();
        mControlPaint.setTextSize(DensityUtil.sp2px(getContext(), 12));
        mControlPaint.setColor(Color.parseColor("#CCFFFFFF"));
        mControlPaint.setStrokeWidth(2f);
        mControlPaint.setAntiAlias(true);

        mGreenPaint = new Paint();
        mGreenPaint.setTextSize(DensityUtil.sp2px(getContext(), 12));
        mGreenPaint.setColor(Color.parseColor("#48FF91"));
        mGreenPaint.setAntiAlias(true);

        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setAntiAlias(true);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mPulseAnimator = ValueAnimator.ofFloat(0, 1).setDuration(HEART_BEAT_RATE);
        // The listener only stores the value; the draw thread reads mFraction on its next frame.
        mPulseAnimator.addUpdateListener(animation -> mFraction = (float) animation.getAnimatedValue());

        if (mHandler == null) {
            mHandler = new Handler();
        }
    }

    /**
     * Each new surface gets a fresh drawing thread; surfaceDestroyed stops and joins it.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mIsDrawing = true;
        mDrawThread = new Thread(this);
        mDrawThread.start();
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }


    /**
     * Joining before returning keeps the draw loop from touching the surface after it is gone; an
     * interrupt during the wait is set again on the current thread rather than dropped.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mIsDrawing = false;
        if (mDrawThread != null) {
            try {
                mDrawThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mDrawThread = null;
        }
        onDestroy();
    }


    /**
     * Render loop: lock, draw, then sleep for the rest of a 30 ms frame. For example, a 12 ms
     * frame sleeps 18 ms and a 40 ms frame sleeps 0, which gives at most about 33 frames per
     * second. The canvas is posted in finally, so it is released even if the sleep is interrupted.
     */
    @Override
    public void run() {
        while (mIsDrawing) {
            try {
                long st = System.currentTimeMillis();
                // 获取Canvas对象
                mCanvas = mSurfaceHolder.lockCanvas();
                drawFrame();

                long et = System.currentTimeMillis();
                long dt = et - st;
                //逻辑处理完成后sleep一段时间到达控制帧率的作用
                long sl = Math.max(0, 30 - dt);
                Thread.sleep(Math.max(0, sl));
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                if (mCanvas != null) {
                    mSurfaceHolder.unlockCanvasAndPost(mCanvas);
                }
            }
        }
    }


    /**
     * Draws one frame from shared state: icons and pulse rings first, then the connector line, and
     * once the line has finished growing, the panel for the selected index.
     */
    private void drawFrame() {
        if (mCanvas == null) return;
        // CLEAR mode is needed because drawing a transparent colour in the default blend mode
        // would leave the previous frame untouched.
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        for (int i = 0; i < mPointList.size(); i++) {
            // Landscape draws all five points; portrait draws only the door at index 4.
            if (isHorizontal) {
                Bitmap drawBitmap = i == 4 ? mDoorBitmap : mBitmap;

                // The selected point is drawn at full size and the others at 70 percent, e.g. a
                // 100 px icon becomes 70 px; the scaled copy is created again on every frame.
                if (mCurrentShowIndex == i) {
                    // 保持灯的大小不变
                    Matrix matrix = new Matrix();
                    matrix.postScale(1f, 1f);
                    Bitmap bitmap = Bitmap.createBitmap(drawBitmap, 0, 0, drawBitmap.getWidth(), drawBitmap.getHeight(), matrix, true);
                    mBitmapWidth = bitmap.getWidth();
                    // Left and top both subtract half the width, which centres the icon on its
                    // point only if the image is square.
                    mCanvas.drawBitmap(bitmap, mPointList.get(i).x - mBitmapWidth / 2 + mScreenDiff, mPointList.get(i).y - mBitmapWidth / 2, new Paint());
                } else {
                    //缩小灯的大小
                    Matrix matrix = new Matrix();
                    matrix.postScale(0.7f, 0.7f);
                    Bitmap bitmap = Bitmap.createBitmap(drawBitmap, 0, 0, drawBitmap.getWidth(), drawBitmap.getHeight(), matrix, true);
                    mBitmapWidth = bitmap.getWidth();
                    mCanvas.drawBitmap(bitmap, mPointList.get(i).x - mBitmapWidth / 2 + mScreenDiff, mPointList.get(i).y - mBitmapWidth / 2, new Paint());
                }

                //灯泡实现心跳效果
                if (mIsDiffuse) {
                    // Ring alpha falls with the square of the fraction: 200 at the start, 150 at
                    // 0.5 and 0 at the end, so rings fade faster as they grow.
                    mCirclePaint.setAlpha((int) (mPulseAlpha - mPulseAlpha * mFraction * mFraction));
                    //中心圆
                    if (i == 4) {
                        // The gradient radius is the ring radius plus 1, so it stays positive at
                        // fraction 0, as RadialGradient requires; the stops keep the inner 70
                        // percent transparent, so the disc reads as a ring.
                        RadialGradient radialGradient = new RadialGradient(mPointList.get(i).x + mScreenDiff, mPointList.get(i).y,
                                (mBitmapWidth / 2 + 30) * mFraction + 1,
                                new int[]{centerColor2, centerColor2, edgeColor2},
                                new float[]{0, 0.7f, 1.0f},
                                Shader.TileMode.MIRROR);
                        mCirclePaint.setShader(radialGradient);
                        //绘制
                        mCanvas.drawCircle(mPointList.get(i).x + mScreenDiff, mPointList.get(i).y, (mBitmapWidth / 2 + 30) * mFraction, mCirclePaint);

                        // A second ring, 30 px wider, uses the same fraction; e.g. a 70 px icon at
                        // fraction 0.5 gives radii 32.5 and 47.5.
                        RadialGradient radialGradient2 = new RadialGradient(mPointList.get(i).x + mScreenDiff, mPointList.get(i).y,
                                (mBitmapWidth / 2 + 60) * mFraction + 1,
                                new int[]{centerColor2, centerColor2, edgeColor2},
                                new float[]{0, 0.7f, 1.0f},
                                Shader.TileMode.MIRROR);
                        mCirclePaint.setShader(radialGradient2);
                        mCanvas.drawCircle(mPointList.get(i).x + mScreenDiff, mPointList.get(i).y, (mBitmapWidth / 2 + 60) * mFraction, mCirclePaint);
                    } else {
                        // The same pair of rings in white for the light points.
                        RadialGradient radialGradient = new RadialGradient(mPointList.get(i).x + mScreenDiff, mPointList.get(i).y,
                                (mBitmapWidth / 2 + 30) * mFraction + 1,
                                new int[]{centerColor, centerColor, edgeColor},
                                new float[]{0, 0.7f, 1.0f},
                                Shader.TileMode.MIRROR);
                        mCirclePaint.setShader(radialGradient);
                        //绘制
                        mCanvas.drawCircle(mPointList.get(i).x + mScreenDiff, mPointList.get(i).y, (mBitmapWidth / 2 + 30) * mFraction, mCirclePaint);

                        RadialGradient radialGradient2 = new RadialGradient(mPointList.get(i).x + mScreenDiff, mPointList.get(i).y,
                                (mBitmapWidth / 2 + 60) * mFraction + 1,
                                new int[]{centerColor, centerColor, edgeColor},
                                new float[]{0, 0.7f, 1.0f},
                                Shader.TileMode.MIRROR);
                        mCirclePaint.setShader(radialGradient2);
                        mCanvas.drawCircle(mPointList.get(i).x + mScreenDiff, mPointList.get(i).y, (mBitmapWidth / 2 + 60) * mFraction, mCirclePaint);
                    }
                }
            } else {
                // In portrait only the door is drawn, and its rings use the orange gradient
                // whether or not it is selected.
                if (i == 4) {
                    Bitmap drawBitmap = mDoorBitmap;

                    if (mCurrentShowIndex == i) {
                        // 保持灯的大小不变
                        Matrix matrix = new Matrix();
                        matrix.postScale(1f, 1f);
                        Bitmap bitmap = Bitmap.createBitmap(drawBitmap, 0, 0, drawBitmap.getWidth(), drawBitmap.getHeight(), matrix, true);
                        mBitmapWidth = bitmap.getWidth();
                        mCanvas.drawBitmap(bitmap, mPointList.get(i).x - mBitmapWidth / 2 + mScreenDiff, mPointList.get(i).y - mBitmapWidth / 2, new Paint());
                        mCirclePaint.setColor(Color.parseColor("#FB6804"));
                    } else {
                        //缩小灯的大小
                        Matrix matrix = new Matrix();
                        matrix.postScale(0.7f, 0.7f);
                        Bitmap bitmap = Bitmap.createBitmap(drawBitmap, 0, 0, drawBitmap.getWidth(), drawBitmap.getHeight(), matrix, true);
                        mBitmapWidth = bitmap.getWidth();
                        mCanvas.drawBitmap(bitmap, mPointList.get(i).x - mBitmapWidth / 2 + mScreenDiff, mPointList.get(i).y - mBitmapWidth / 2, new Paint());
                        mCirclePaint.setColor(Color.parseColor("#FFFFFF"));
                    }

                    if (mIsDiffuse) {
                        mCirclePaint.setAlpha((int) (mPulseAlpha - mPulseAlpha * mFraction * mFraction));
                        RadialGradient radialGradient = new RadialGradient(mPointList.get(i).x + mScreenDiff, mPointList.get(i).y,
                                (mBitmapWidth / 2 + 30) * mFraction + 1,
                                new int[]{centerColor2, centerColor2, edgeColor2},
                                new float[]{0, 0.7f, 1.0f},
                                Shader.TileMode.MIRROR);
                        mCirclePaint.setShader(radialGradient);
                        //绘制
                        mCanvas.drawCircle(mPointList.get(i).x + mScreenDiff, mPointList.get(i).y, (mBitmapWidth / 2 + 30) * mFraction, mCirclePaint);

                        RadialGradient radialGradient2 = new RadialGradient(mPointList.get(i).x + mScreenDiff, mPointList.get(i).y,
                                (mBitmapWidth / 2 + 60) * mFraction + 1,
                                new int[]{centerColor2, centerColor2, edgeColor2},
                                new float[]{0, 0.7f, 1.0f},
                                Shader.TileMode.MIRROR);
                        mCirclePaint.setShader(radialGradient2);
                        mCanvas.drawCircle(mPointList.get(i).x + mScreenDiff, mPointList.get(i).y, (mBitmapWidth / 2 + 60) * mFraction, mCirclePaint);
                    }
                }
            }
        }

        //启动灯背景心跳
        if (!lightDrawed) {
            // The first frame after a surface is created posts the heartbeat; removing pending
            // posts first keeps only one self-reposting chain if onSizeChanged already started
            // one.
            mHandler.removeCallbacks(heartBeatRunnable);
            mHandler.post(heartBeatRunnable);
            lightDrawed = true;
        }

        //灯泡点击后连线效果
        int showIndex = mCurrentShowIndex;
        List<Point> points = mPointList;
        if (showIndex != -1 && showIndex < points.size()) {
            // 记录起始坐标值
            Point showPoint = points.get(showIndex);
            int startX = showPoint.x + mScreenDiff;
            int startY = showPoint.y;

            // Light panel: one yellow line to (destX, destY), and after it stops, a panel beside
            // the point with the title, an online status, a state image and the action text.
            if (showIndex != 4) {
                //线条颜色
                mLinePaint.setColor(Color.parseColor("#F6EA56"));
                mCanvas.drawLine(startX, startY, destX, destY, mLinePaint);

                if (lineAnimEnd) {
                    // Example with a 1920 x 1080 area in a 2340 px wide view: point 0 at startX
                    // 498, startY 621 gives contentBgX 498 + 128 = 626 and, in landscape,
                    // contentBgY 621 - (425 + 72) = 124. The panel sits above and to the right.
                    int contentBgX = startX + (startX < mWidth / 2 ? mDiffX : -(mContentBgWidth + mDiffX));
                    int contentBgY;
                    if (isHorizontal) {
                        contentBgY = startY + (startY < mHeight / 2 ? mDiffY : -(mContentBgHeight + mDiffY));
                    } else {
                        // In portrait the panel is pinned to the opposite vertical edge, mDiffY in
                        // from the bottom or the top.
                        if (startY < mHeight / 2) {
                            contentBgY = mHeight - mDiffY - mContentBgHeight;
                        } else {
                            contentBgY = mDiffY;
                        }
                    }

                    //阴影背景
                    Paint paint = new Paint();
                    paint.setColor(Color.parseColor("#F6EA56"));
                    BlurMaskFilter filter = new BlurMaskFilter(15, BlurMaskFilter.Blur.OUTER);
                    paint.setMaskFilter(filter);
                    mCanvas.drawRect(new Rect(contentBgX, contentBgY, contentBgX + mContentBgWidth, contentBgY + mContentBgHeight), paint);
                    Paint panelPaint = new Paint();
                    panelPaint.setColor(Color.parseColor("#62333333"));
                    mCanvas.drawRect(new Rect(contentBgX, contentBgY, contentBgX + mContentBgWidth, contentBgY + mContentBgHeight), panelPaint);
                    mCanvas.drawBitmap(mDotBitmap, destX - mDotBitmapWidth / 2, destY - mDotBitmapWidth / 2, new Paint());

                    mCanvas.drawBitmap(mLightBitmap, contentBgX + mContentPadding, contentBgY + mContentPadding, new Paint());
                    mCanvas.drawText(mTitle, contentBgX + mContentPadding + mLightBitmapWidth + 10, contentBgY + mContentPadding + mLightBitmapWidth - 10, mTitlePaint);
                    mCanvas.drawCircle(contentBgX + mContentPadding + (int) (mLightBitmapWidth * 0.4D), contentBgY + mContentPadding + mLightBitmapWidth + 30, 10, mGreenPaint);
                    Rect bound = new Rect();
                    String status = "在线";
                    mGreenPaint.getTextBounds(status, 0, status.length(), bound);
                    mCanvas.drawText(status, contentBgX + mContentPadding +(int) (mLightBitmapWidth * 0.4D) + 20 , contentBgY + mContentPadding + mLightBitmapWidth + 30 + bound.height() / 2, mGreenPaint);

                    // The state image is centred horizontally, with its top at 40 percent of the
                    // panel height.
                    mCanvas.drawBitmap(mStateBitmap, contentBgX + mContentBgWidth / 2 - mStateBitmapWidth / 2, contentBgY + (int) (mContentBgHeight * 0.4D), new Paint());

                    Rect controlBounds = new Rect();
                    String controlText = "进入灯控模式>>";
                    mControlPaint.getTextBounds(controlText, 0, controlText.length(), controlBounds);
                    // The measured text bounds become the tap area for the action text, whose
                    // baseline sits three quarters of a text height above the panel bottom.
                    mControlWidth = controlBounds.width();
                    mControlHeight = controlBounds.height();
                    mControlX = contentBgX + mContentPadding;
                    mControlY = contentBgY + mContentBgHeight - (mControlHeight * 3 / 4);
                    //展示文字
                    mControlPaint.setTextSize(DensityUtil.sp2px(getContext(), 12));
                    mCanvas.drawText(controlText, mControlX, mControlY, mControlPaint);
                }
            } else {
                // Door: two orange lines, one to the bottom edge of the upper lock panel and one
                // to the top edge of the lower statistics panel.
                mLinePaint.setColor(Color.parseColor("#FB6804"));
                mCanvas.drawLine(startX, startY, destX1, destY1, mLinePaint);
                mCanvas.drawLine(startX, startY, destX2, destY2, mLinePaint);

                if (lineAnimEnd) {
                    //阴影背景
                    Paint paint = new Paint();
                    paint.setColor(Color.parseColor("#FB6804"));
                    BlurMaskFilter filter = new BlurMaskFilter(15, BlurMaskFilter.Blur.OUTER);
                    paint.setMaskFilter(filter);

                    Paint panelPaint = new Paint();
                    panelPaint.setColor(Color.parseColor("#62333333"));

                    // The statistics panel's bottom is mDiffY above the view bottom, and it starts
                    // at the second line's end, extending right if the door is on the left half
                    // and left otherwise. For example, a door at startX 1746 in a 2340 px view
                    // gives destX2 1234, so the panel spans 834 to 1234, with its top at 1080 -
                    // 300 - 72 = 708.
                    int contentBgX2 = 0;
                    int contentBgY2 = mHeight - mContentBgHeight2 - mDiffY;

                    if (isHorizontal) {
                        if (startX < mWidth / 2) {
                            contentBgX2 = (int) destX2;
                        } else {
                            contentBgX2 = (int) (destX2 - mContentBgWidth2);
                        }
                    } else {
                        if (startX < mWidth / 2) {
                            contentBgX2 = (int) destX2;
                        } else {
                            contentBgX2 = (int) (destX2 - mContentBgWidth2);
                        }
                    }

                    mCanvas.drawRect(new Rect(contentBgX2, contentBgY2, contentBgX2 + mContentBgWidth2, contentBgY2 + mContentBgHeight2), paint);
                    mCanvas.drawRect(new Rect(contentBgX2, contentBgY2, contentBgX2 + mContentBgWidth2, contentBgY2 + mContentBgHeight2), panelPaint);
                    mCanvas.drawBitmap(mDotOrangeBitmap, destX2 - mDotOrangeBitmapWidth / 2, destY2 - mDotOrangeBitmapWidth / 2, new Paint());

                    mCanvas.drawBitmap(mTongJiBitmap, contentBgX2 + mContentPadding, contentBgY2 + mContentPadding, new Paint());
                    mCanvas.drawText("统计", contentBgX2 + mContentPadding + mTongJiBitmapWidth + 10, contentBgY2 + mContentPadding + mTongJiBitmapWidth - 10, mTitlePaint);
                    // Divider under the heading, drawn with the text paint; its right end is 5 px
                    // higher than its left end.
                    mCanvas.drawLine(contentBgX2 + mContentPadding, contentBgY2 + mContentPadding + mTongJiBitmapWidth + 20,
                            contentBgX2 + mContentBgWidth2 - mContentPadding, contentBgY2 + mContentPadding + mTongJiBitmapWidth + 15, mControlPaint);
                    Rect bound = new Rect();
                    String dayNum = "服务天数：" + mDayNum + "天";
                    String openTimes = "开关次数：" + mOpenTimes + "次";
                    String vistTimes = "访客次数：" + mVistTimes + "次";
                    mControlPaint.getTextBounds(dayNum, 0, dayNum.length(), bound);
                    // Row baselines sit 2, 3.5 and 5 text heights below the divider level, all
                    // measured from the first label; e.g. a 30 px height gives 60, 105 and 150 px.
                    mCanvas.drawText(dayNum, contentBgX2 + mContentPadding, contentBgY2 + mContentPadding + mTongJiBitmapWidth + 20 + bound.height() + bound.height(), mControlPaint);
                    mCanvas.drawText(openTimes, contentBgX2 + mContentPadding, contentBgY2 + mContentPadding + mTongJiBitmapWidth + 20 + bound.height() * 2 + bound.height() * 3 / 2, mControlPaint);
                    mCanvas.drawText(vistTimes, contentBgX2 + mContentPadding, contentBgY2 + mContentPadding + mTongJiBitmapWidth + 20 + bound.height() * 3 + bound.height() * 2, mControlPaint);


                    // The upper lock panel has its top at mDiffY and is anchored at the first
                    // line's end like the statistics panel; with the door at 1746, destX1 is 1490,
                    // so the panel spans 1090 to 1490.
                    int contentBgX = (int) (startX < mWidth / 2 ? destX1 : destX1 - mContentBgWidth1);
                    int contentBgY = mDiffY;
                    mCanvas.drawRect(new Rect(contentBgX, contentBgY, (contentBgX + mContentBgWidth1), (contentBgY + mContentBgHeight1)), paint);
                    mCanvas.drawRect(new Rect(contentBgX, contentBgY, (contentBgX + mContentBgWidth1), (contentBgY + mContentBgHeight1)), panelPaint);
                    mCanvas.drawBitmap(mDotOrangeBitmap, destX1 - mDotOrangeBitmapWidth / 2, destY1 - mDotOrangeBitmapWidth / 2, new Paint());

                    mCanvas.drawBitmap(mLockBitmap, contentBgX + mContentPadding, contentBgY + mContentPadding, new Paint());
                    mCanvas.drawText(mTitle, contentBgX + mContentPadding + mLockBitmapWidth + 10, contentBgY + mContentPadding + mLockBitmapWidth - 10, mTitlePaint);

                    //进度条x轴起始坐标
                    float start = contentBgX + mContentBgWidth1 - mContentPadding - 70;
                    float batteryRight = contentBgX + mContentBgWidth1 - mContentPadding;
                    float headTop = contentBgY + mContentPadding + mLockBitmapWidth / 2 - 18;
                    float headBottom = contentBgY + mContentPadding + mLockBitmapWidth / 2 + 18;
                    // mTitlePaint is shared with the titles, so it is set back to FILL right after
                    // the outline; otherwise later titles would be drawn as outlined text.
                    mTitlePaint.setStyle(Paint.Style.STROKE);
                    mCanvas.drawRoundRect(new RectF(start, headTop, batteryRight, headBottom), 2, 2, mTitlePaint);
                    float headStart1 = contentBgX + mContentBgWidth1 - mContentPadding - 65;
                    float headTop1 = contentBgY + mContentPadding + mLockBitmapWidth / 2 - 12;
                    float headBottom1 = contentBgY + mContentPadding + mLockBitmapWidth / 2 + 12;
                    mTitlePaint.setStyle(Paint.Style.FILL);

                    mCanvas.drawRoundRect(new RectF(headStart1, headTop1, contentBgX + mContentBgWidth1 - mContentPadding - 5, headBottom1), 3, 3, mTitlePaint);
                    float headStart2 = contentBgX + mContentBgWidth1 - mContentPadding + 7;
                    float headRight2 = contentBgX + mContentBgWidth1 - mContentPadding;
                    float headTop2 =  contentBgY + mContentPadding + mLockBitmapWidth / 2 - 7;
                    float headBottom2 = contentBgY + mContentPadding + mLockBitmapWidth / 2 + 7;
                    mTitlePaint.setStyle(Paint.Style.FILL);

                    mCanvas.drawRoundRect(new RectF(headStart2, headTop2, headRight2, headBottom2), 0, 0, mTitlePaint);

                    Paint batteryTextPaint = new Paint();
                    batteryTextPaint.setTextSize(DensityUtil.sp2px(getContext(), 8));
                    batteryTextPaint.setColor(Color.parseColor("#666666"));
                    batteryTextPaint.setFakeBoldText(true);
                    batteryTextPaint.setAntiAlias(true);

                    Rect bounds = new Rect();
                    String batteryText = "90%";
                    batteryTextPaint.getTextBounds(batteryText, 0, batteryText.length(), bounds);
                    // The fixed percentage text is centred 35 px in from the outline's right end,
                    // the middle of the 70 px gauge.
                    mCanvas.drawText(batteryText, contentBgX + mContentBgWidth1 - mContentPadding - 35 - bounds.width() / 2, contentBgY + mContentPadding + mLockBitmapWidth / 2 + 18 - bounds.height() / 2, batteryTextPaint);
                    mCanvas.drawCircle(contentBgX + mContentPadding + (int) (mLockBitmapWidth * 0.30), contentBgY + mContentPadding + mLockBitmapWidth + 30, 10, mGreenPaint);
                    bound = new Rect();
                    String status = "正常";
                    mGreenPaint.getTextBounds(status, 0, status.length(), bound);
                    mCanvas.drawText(status, contentBgX + mContentPadding + (int) (mLockBitmapWidth * 0.30) + 20, contentBgY + mContentPadding + mLockBitmapWidth + 30 + bound.height() / 2, mGreenPaint);

                    //展示文字
                    Rect sceneBounds = new Rect();
                    String sceneText = "办公区场景";
                    mControlPaint.getTextBounds(sceneText, 0, sceneText.length(), sceneBounds);
                    mControlPaint.setTextSize(DensityUtil.sp2px(getContext(), 12));
                    mCanvas.drawText(sceneText, contentBgX + mContentBgWidth1 - mContentPadding - sceneBounds.width(), contentBgY + mContentPadding + mLockBitmapWidth + 30 + sceneBounds.height() / 2, mControlPaint);

                    // The open or closed image is centred horizontally, with its top one fifth of
                    // its width above the panel's middle; the position is kept for the lock tap
                    // test.
                    if (mLockState) {
                        mLockStateX = contentBgX + mContentBgWidth1 / 2 - mLockOpenBitmapWidth / 2;
                        mLockStateY = contentBgY + mContentBgHeight1 / 2 - mLockOpenBitmapWidth / 5;
                        mCanvas.drawBitmap(mLockOpenBitmap, mLockStateX, mLockStateY, new Paint());
                    } else {
                        mLockStateX = contentBgX + mContentBgWidth1 / 2 - mLockOnBitmapWidth / 2;
                        mLockStateY = contentBgY + mContentBgHeight1 / 2 - mLockOnBitmapWidth / 5;
                        mCanvas.drawBitmap(mLockOnBitmap, contentBgX + mContentBgWidth1 / 2 - mLockOnBitmapWidth / 2, contentBgY + mContentBgHeight1 / 2 - mLockOnBitmapWidth / 5, new Paint());
                    }

                    Rect detailBounds = new Rect();
                    String detailText = "查看详情>>";
                    mControlPaint.setTextSize(DensityUtil.sp2px(getContext(), 12));
                    mControlPaint.getTextBounds(detailText, 0, detailText.length(), detailBounds);
                    mControlWidth = detailBounds.width();
                    mControlHeight = detailBounds.height();
                    mControlX = contentBgX + mContentPadding;
                    // The door panel's action text reuses the hit-box fields of the light panel's
                    // text, with its baseline mContentPadding above the panel bottom.
                    mControlY = contentBgY + mContentBgHeight1 - mContentPadding;
                    mCanvas.drawText(detailText, mControlX, mControlY, mControlPaint);
                }
            }
        }
    }


    /**
     * 开启线条动画
     */
    private void startLineAnim() {
        // Points the line animator at the selected point's panel; with nothing selected it does
        // nothing and leaves the previous end values in place.
        if (mCurrentShowIndex != -1) {
            // Removing old listeners stops a previous selection's listener from also writing the
            // end fields.
            mLineAnimator.removeAllUpdateListeners();
            // 记录起始坐标值
            int startX = mPointList.get(mCurrentShowIndex).x + mScreenDiff;
            int startY = mPointList.get(mCurrentShowIndex).y;

            if (mCurrentShowIndex != 4) {
                // The line must end on the panel corner nearest the point, matching the
                // contentBgX/contentBgY rule in drawFrame. On the left half it ends at the
                // panel's left edge (startX+mDiffX). On the right half it ends at the right edge
                // (startX-mDiffX). Vertically it ends at the top edge for the upper half and the
                // bottom edge for the lower half.
                int endX = startX + (startX < mWidth / 2 ? mDiffX : -mDiffX);
                int endY;
                if (isHorizontal) {
                    endY = startY + (startY < mHeight / 2 ? mDiffY : -mDiffY);
                } else {
                    if (startY < mHeight / 2) {

                        endY = mHeight - mDiffY - mContentBgHeight;
                    } else {

                        endY = mDiffY + mContentBgHeight;
                    }
                }

                mLineAnimator.addUpdateListener(animation -> {
                    float fraction = (float) animation.getAnimatedValue();
                    // Linear step from the point to the end: at fraction 0.25, a line from x 498
                    // to 626 ends at 530.
                    destX = startX + (endX - startX) * fraction;
                    destY = startY + (endY - startY) * fraction;

                    // The animator's last frame reports exactly 1, and only then may the panel
                    // appear.
                    if (fraction == 1) {
                        lineAnimEnd = true;
                    }
                });
            } else {
                // These endpoints match the two door panels drawn in drawFrame. entY1 is the
                // bottom edge of the upper panel (top at mDiffY), and entY2 is the top edge of the
                // lower panel. The second line reaches 3*mDiffX to the right or 4*mDiffX to the
                // left. With mDiffX=128 that is 384 or 512 pixels.
                int entX1 = startX < mWidth / 2 ? startX + mDiffX * 2 : startX - mDiffX * 2;
                int entY1 = mDiffY + mContentBgHeight1;
                int entX2 = startX < mWidth / 2 ? startX + mDiffX * 3 : startX - mDiffX * 4;
                int entY2 = mHeight - mContentBgHeight2 - mDiffY;
                mLineAnimator.addUpdateListener(animation -> {
                    float fraction = (float) animation.getAnimatedValue();
                    destX1 = startX + (entX1 - startX) * fraction;
                    destY1 = startY + (entY1 - startY) * fraction;
                    destX2 = startX + (entX2 - startX) * fraction;
                    destY2 = startY + (entY2 - startY) * fraction;

                    if (fraction == 1) {
                        lineAnimEnd = true;
                    }
                });
            }

            // Cleared before start, so the new panel stays hidden until its line finishes.
            lineAnimEnd = false;
            mLineAnimator.start();
        }
    }


    /**
     * Taps are recognised from DOWN/UP pairs; MOVE and CANCEL change nothing, and every event is
     * consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Press start time; ACTION_UP counts under 300 ms as a tap, both for points and
                // for the empty-area callback.
                time = System.currentTimeMillis();
                int x = (int) event.getX();
                int y = (int) event.getY();

                //进入灯控模式点击处理
                if (mCurrentShowIndex != -1 && lineAnimEnd && x >= mControlX && x <= mControlX + mControlWidth && y >= mControlY - 20 && y <= mControlY + mControlHeight + 20) {
                    controlClicked = true;
                    return true;
                }

                //门锁开关状态点击处理
                if (mCurrentShowIndex == 4) {
                    // The lock box is square, mLockOnBitmapWidth on each side, and is tested
                    // before the points, so a press on the lock image never selects a point.
                    if (x >= mLockStateX && x <= mLockStateX + mLockOnBitmapWidth && y >= mLockStateY && y <= mLockStateY + mLockOnBitmapWidth) {
                        lockClicked = true;
                        return true;
                    }
                }

                // 遍历所有圆心，检测当前是否有点击圆
                for (int index = 0; index < mPointList.size(); index++) {
                    int startX = mPointList.get(index).x + mScreenDiff;
                    int startY = mPointList.get(index).y;

                    if (x >= startX - clickWidth && x <= startX + clickWidth && y >= startY - clickWidth && y <= startY + clickWidth) {
                        if (isHorizontal) {
                            clickIndex = index;
                        } else {
                            clickIndex = -1;
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                long duration = System.currentTimeMillis() - time;
                int x1 = (int) event.getX();
                int y1 = (int) event.getY();

                //进入灯控模式点击后续处理
                if (controlClicked) {
                    // A control or lock press released outside its target falls through; with
                    // clickIndex at -1 it then closes the open panel.
                    if (x1 >= mControlX && x1 <= mControlX + mControlWidth && y1 >= mControlY - 20 && y1 <= mControlY + mControlHeight + 20) {
                        if (mOnLightClickListener != null) {
                            mOnLightClickListener.onControlClick(mCurrentShowIndex);
                        }
                        controlClicked = false;
                        lockClicked = false;
                        clickIndex = -1;
                        break;
                    }
                }

                //门锁开关点击后续处理
                if (lockClicked && mCurrentShowIndex == 4) {
                    if (x1 >= mLockStateX && x1 <= mLockStateX + mLockOnBitmapWidth && y1 >= mLockStateY && y1 <= mLockStateY + mLockOnBitmapWidth) {
                        if (mOnLightClickListener != null) {
                            mOnLightClickListener.onLockStateClick();
                        }
                        controlClicked = false;
                        lockClicked = false;
                        clickIndex = -1;
                        break;
                    }
                }

                //灯光开关点击后续处理
                if (clickIndex != -1 && duration < 300) {
                    int startX = mPointList.get(clickIndex).x + mScreenDiff;
                    int startY = mPointList.get(clickIndex).y;

                    if (x1 >= startX - clickWidth && x1 <= startX + clickWidth && y1 >= startY - clickWidth && y1 <= startY + clickWidth) {
                        if (mCurrentShowIndex == clickIndex) {
                            mCurrentShowIndex = -1;
                        } else {
                            mCurrentShowIndex = clickIndex;
                        }
                        if (mOnLightClickListener != null) {
                            mOnLightClickListener.onLightClick(clickIndex);
                        }
                        startLineAnim();
                    }
                } else {
                    // 内容已显示时，点击任意区域，内容都关闭
                    if (mCurrentShowIndex != -1) {
                        mCurrentShowIndex = -1;
                    } else {
                        if (duration < 300) {
                            if (mOnLightClickListener != null) {
                                mOnLightClickListener.onScreenClick(isHorizontal);
                            }
                        }
                    }
                }

                // Press state is reset after every release, so the next gesture starts clean.
                controlClicked = false;
                lockClicked = false;
                clickIndex = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
            default:
                break;
        }
        return true;
    }

    /**
     * Recomputes the layout on every resize and drops any selection, because panel positions
     * depend on the size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        isHorizontal = ScreenUtils.getScreenWidth() > ScreenUtils.getScreenHeight() ? true : false;
        mCurrentShowIndex = -1;
        mWidth = w;
        mHeight = h;
        LogUtils.d("w:" + w + ",h:" + h);
        // Centres a 16:9 area horizontally: e.g. w = 2340 and h = 1080 give 1080 * 16 / 9 = 1920
        // and an offset of 210 on each side; a view narrower than 16:9 gives a negative offset.
        mScreenDiff = (w - h * 16 / 9) / 2;
        LogUtils.d("---mScreenDiff:" + mScreenDiff);
        initPoints();
        // Restarts the heartbeat chain; removing pending posts first keeps only one chain alive.
        mHandler.removeCallbacks(heartBeatRunnable);
        mHandler.post(heartBeatRunnable);
    }


    /**
     * Decodes each image once at its file's pixel size (inScaled off, so no density scaling) into
     * a mutable ARGB_8888 copy, and records the widths used for layout and hit tests. The three
     * state images are enlarged 1.2 times, e.g. 100 px becomes 120 px.
     */
    private void initBitmap() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        if (mBitmap == null) {
            mBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.lock_ic_light, options).copy(Bitmap.Config.ARGB_8888, true);
        }

        if (mDoorBitmap == null) {
            mDoorBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.lock_ic_door, options).copy(Bitmap.Config.ARGB_8888, true);
        }

        if (mDotBitmap == null) {
            Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.mipmap.lock_ic_oper_cirlce, options).copy(Bitmap.Config.ARGB_8888, true);
            Matrix matrix1 = new Matrix();
            matrix1.postScale(1f, 1f);
            mDotBitmap = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix1, true);
            mDotBitmapWidth = mDotBitmap.getWidth();
        }

        if (mDotOrangeBitmap == null) {
            Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.mipmap.lock_dot_orange, options).copy(Bitmap.Config.ARGB_8888, true);
            Matrix matrix1 = new Matrix();
            matrix1.postScale(1f, 1f);
            mDotOrangeBitmap = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix1, true);
            mDotOrangeBitmapWidth = mDotOrangeBitmap.getWidth();
        }

        if (mLightBitmap == null) {
            Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.mipmap.lock_ic_light_detail, options).copy(Bitmap.Config.ARGB_8888, true);
            Matrix matrix1 = new Matrix();
            matrix1.postScale(1f, 1f);
            mLightBitmap = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix1, true);
            mLightBitmapWidth = mLightBitmap.getWidth();
        }

        if (mLockBitmap == null) {
            Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.mipmap.lock_ic_lock, options).copy(Bitmap.Config.ARGB_8888, true);
            Matrix matrix1 = new Matrix();
            matrix1.postScale(1f, 1f);
            mLockBitmap = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix1, true);
            mLockBitmapWidth = mLockBitmap.getWidth();
        }
        if (mTongJiBitmap == null) {
            Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.mipmap.lock_ic_tj, options).copy(Bitmap.Config.ARGB_8888, true);
            Matrix matrix1 = new Matrix();
            matrix1.postScale(1f, 1f);
            mTongJiBitmap = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix1, true);
            mTongJiBitmapWidth = mTongJiBitmap.getWidth();
        }
        if (mStateBitmap == null) {
            Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.mipmap.lock_light_status, options).copy(Bitmap.Config.ARGB_8888, true);
            Matrix matrix1 = new Matrix();
            matrix1.postScale(1.2f, 1.2f);
            mStateBitmap = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix1, true);
            mStateBitmapWidth = mStateBitmap.getWidth();
        }
        if (mLockOnBitmap == null) {
            Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.mipmap.lock_ic_light_status, options).copy(Bitmap.Config.ARGB_8888, true);
            Matrix matrix1 = new Matrix();
            matrix1.postScale(1.2f, 1.2f);
            mLockOnBitmap = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix1, true);
            mLockOnBitmapWidth = mLockOnBitmap.getWidth();
        }
        if (mLockOpenBitmap == null) {
            Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.mipmap.lock_ic_lock_opened, options).copy(Bitmap.Config.ARGB_8888, true);
            Matrix matrix1 = new Matrix();
            matrix1.postScale(1.2f, 1.2f);
            mLockOpenBitmap = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix1, true);
            mLockOpenBitmapWidth = mLockOpenBitmap.getWidth();
        }
    }

    /**
     * 初始化各个点的位置和边距数据
     */
    private void initPoints() {
        // Point coordinates are relative to the 16:9 area, whose width excludes the two side
        // offsets; e.g. with width 1920 and height 1080, point 4 lands at (1536, 783) before
        // mScreenDiff is added.
        int width = mWidth - mScreenDiff * 2;
        mDiffX = width / 15;
        mDiffY = mHeight / 15;
        List<Point> points = new ArrayList<>();
        for (int i = 0; i < mLocates.length; i++) {
            points.add(new Point((int) (mLocates[i][0] * width), (int) (mLocates[i][1] * mHeight)));
        }
        mPointList = points;
    }


    /**
     * Each run restarts the pulse and reposts itself HEART_BEAT_RATE ms later, so one ring cycle
     * plays per beat until onDestroy removes it.
     */
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            start();
            mHandler.postDelayed(this, HEART_BEAT_RATE);
        }
    };


    public void setOnLightClickListener(OnLightClickListener listener) {
        mOnLightClickListener = listener;
    }

    /**
     * Cancelling first makes the animator begin again from 0, even when the previous beat has not
     * finished.
     */
    public void start() {
        mIsDiffuse = true;
        mPulseAnimator.cancel();
        mPulseAnimator.start();
    }

    /**
     * Called from surfaceDestroyed; it stops the rings and the heartbeat and leaves the animators
     * and bitmaps in place.
     */
    public void onDestroy() {
        mIsDiffuse = false;
        lightDrawed = false;
        mHandler.removeCallbacks(heartBeatRunnable);
    }


    /**
     * The draw thread picks up the new title on its next frame; the loop redraws continuously, so
     * no redraw request is needed.
     */
    public void setTitle(String lockTitle) {
        mTitle = lockTitle;
    }

    /**
     * Sets the title, the choice of open or closed lock image and the statistics text together;
     * the light panel also shows mTitle.
     */
    public void setLockState(String lockTitle, boolean lockState, String dayNum, String openTimes, String vistTimes) {
        mTitle = lockTitle;
        mLockState = lockState;
        mDayNum = dayNum;
        mOpenTimes = openTimes;
        mVistTimes = vistTimes;
    }
}

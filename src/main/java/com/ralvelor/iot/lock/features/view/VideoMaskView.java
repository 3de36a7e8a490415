/*
 * Draws five tappable hotspots over the view, pulses glowing rings around them, and on a tap grows
 * a connector line out to a detail popup. Hotspot centers come from the fractions in mLocates,
 * which initPoints scales once the view size is known. draw then decodes bitmaps on first use and
 * paints hotspots and rings. For the selected index it also paints the light popup (indices 0–3)
 * or the lock and statistics popups (index 4). onTouchEvent resolves each ACTION_UP into a
 * control, lock-icon, hotspot or screen tap and reports it through OnLightClickListener, which
 * must be set before touches arrive. A Handler-posted heartbeat restarts the pulse every two
 * seconds until onDestroy.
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
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.ljy.devring.util.DensityUtil;
import com.ralvelor.iot.R;

import java.util.ArrayList;
import java.util.List;

public class VideoMaskView extends View {
    private Bitmap mBitmap;
    private Bitmap mDoorBitmap;
    private Bitmap mDotBitmap;
    private Bitmap mDotOrangeBitmap;
    private Bitmap mLightBitmap;
    private Bitmap mLockBitmap;
    private Bitmap mTongJiBitmap;
    private Bitmap mStateBitmap;
    private Bitmap mLockOnBitmap;
    private Bitmap mLockOpenBitmap;
    /**
     * View size in pixels, set by onMeasure and again by onSizeChanged; a popup opens toward the
     * side of the hotspot that lies nearer the view's center by comparing against half of these.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * One fifteenth of the usable width and of the height, set in initPoints; they are the step
     * for connector line length and the gap between a hotspot and its popup.
     */
    private int mDiffX = 0;
    private int mDiffY = 0;
    /**
     * Width of the hotspot bitmap drawn most recently; draw rewrites it for each hotspot and the
     * ring radius in the same loop pass reads it.
     */
    private int mBitmapWidth = 0;
    private int mDotBitmapWidth = 0;
    private int mDotOrangeBitmapWidth = 0;
    /**
     * Light popup box size in pixels, used both for placement in draw and for the line-to-corner
     * geometry.
     */
    private int mContentBgWidth = 400;
    private int mContentBgHeight = 425;

    /**
     * 锁控对应的弹窗尺寸
     */
    private int mContentBgWidth1 = 400;
    private int mContentBgHeight1 = 425;

    /**
     * 统计弹窗尺寸
     */
    private int mContentBgWidth2 = 400;
    private int mContentBgHeight2 = 300;
    /**
     * Icon widths are filled by initBitmap after decoding and stay zero until the first draw.
     */
    private int mLightBitmapWidth = 0;
    private int mLockBitmapWidth = 0;
    private int mTongJiBitmapWidth = 0;
    private int mStateBitmapWidth = 0;
    private int mLockOnBitmapWidth = 0;
    private int mLockOpenBitmapWidth = 0;
    /**
     * Inset, in pixels, between a popup's edge and its icons and text.
     */
    private int mContentPadding = 30;
    private final int clickWidth = 50;//点击热点生效区域
    /**
     * Hotspot index hit on ACTION_DOWN, or -1; ACTION_UP always resets it.
     */
    private int clickIndex = -1;
    /**
     * ACTION_DOWN timestamp in milliseconds; a press shorter than 300 ms counts as a tap.
     */
    private long time = 0;
    /**
     * Index of the hotspot whose popup is shown, or -1 when no popup is open.
     */
    private int mCurrentShowIndex = -1;
    /**
     * Five (x, y) fractions of the usable width and height; the entry at index 4 is drawn with the
     * door bitmap and opens the lock and statistics popups.
     */
    private float[][] mLocates = new float[][]{
            {0.15f, 0.575f},
            {0.3f, 0.55f},
            {0.6f, 0.475f},
            {0.85f, 0.425f},
            {0.8f, 0.725f}
    };
    /**
     * Hotspot centers in pixels without mScreenDiff; every drawing and hit test adds mScreenDiff
     * to x.
     */
    private List<Point> mPointList = new ArrayList<>();
    /**
     * Current end of the light connector line, moved from the hotspot center toward its target by
     * the listener that startLineAnim installs.
     */
    private float destX;
    private float destY;
    /**
     * Ends of the two index-4 lines; when the animation finishes they are the corners where the
     * lock and statistics popups attach. draw declares locals with the same names, so it reads
     * these fields through this.
     */
    private float destX1;
    private float destY1;
    private float destX2;
    private float destY2;
    private Paint mLinePaint;
    private Paint mTitlePaint;
    private Paint mControlPaint;
    private Paint mGreenPaint;
    /**
     * Reused for every selection; startLineAnim replaces its update listener each time, and it
     * runs for ValueAnimator's default duration.
     */
    private ValueAnimator mLineAnimator = ValueAnimator.ofFloat(0, 1);
    /**
     * Becomes true on the animation's final frame; popups are drawn, and their action text accepts
     * taps, only while it is true.
     */
    private boolean lineAnimEnd;
    private int mScreenDiff = 0;//比例 9 / 16 适配时，以宽度为基准，算出上下各差
    /**
     * Set on ACTION_DOWN when the press starts on the action text or the lock icon, so ACTION_UP
     * only fires those callbacks if both ends of the gesture hit.
     */
    private boolean controlClicked;
    private boolean lockClicked;
    /**
     * Bounds of the popup action text as last drawn; mControlY is the text baseline, and
     * onTouchEvent tests against these values.
     */
    private int mControlWidth;
    private int mControlHeight;
    private int mControlX;
    private int mControlY;
    private OnLightClickListener mOnLightClickListener;
    /**
     * Set after the first draw has posted the heartbeat, so later frames do not post it again.
     */
    private boolean lightDrawed;
    private Handler mHandler;
    private Paint mCirclePaint;
    /**
     * Pulse progress from 0 to 1, written by mPulseAnimator and read for the ring radius and
     * alpha.
     */
    private float mFraction;
    private int mPulseAlpha = 160;
    /**
     * Rings are drawn only while this is true; start sets it and onDestroy clears it.
     */
    private boolean mIsDiffuse = false;
    /**
     * The heartbeat period and the pulse duration share this value, so each pulse is restarted
     * just as the previous one finishes.
     */
    private static final long HEART_BEAT_RATE = 2 * 1000;
    private ValueAnimator mPulseAnimator;
    private String mTitle = "标题";
    /**
     * Popup contents supplied by setLockState; the count strings are inserted into the statistics
     * text as given.
     */
    private boolean mLockState = false;
    private String mDayNum = "0";
    private String mOpenTimes = "0";
    private String mVistTimes = "0";
    /**
     * Top-left corner of the lock-state icon as last drawn, used for the lock hit test on both
     * touch edges.
     */
    private int mLockStateX;
    private int mLockStateY;
    private Paint mLineBasePaint;

    /**
     * The title is shared by the light and lock popups; without an invalidate here it appears on
     * the next redraw, which the running pulse triggers every frame.
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * isOpened is stored in mLockState; when it is true, draw shows mLockOpenBitmap, otherwise
     * mLockOnBitmap.
     */
    public void setLockState(String title, boolean isOpened, String dayNum, String openTimes, String vistTimes) {
        mTitle = title;
        mLockState = isOpened;
        mDayNum = dayNum;
        mOpenTimes = openTimes;
        mVistTimes = vistTimes;
        invalidate();
    }

    /**
     * Painting is done in the draw override below, which runs after super.draw has drawn the
     * background and called this method.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    /**
     * Marks the rings visible and restarts the pulse from 0; the heartbeat calls this once per
     * period.
     */
    public void start() {
        mIsDiffuse = true;
        mPulseAnimator.start();
        invalidate();
    }

    /**
     * Removes pending heartbeats and hides the rings; lightDrawed stays true, so a later draw does
     * not post the heartbeat again.
     */
    public void onDestroy(){
        mIsDiffuse = false;
        if(mHandler != null){
            mHandler.removeCallbacks(heartBeatRunnable);
        }
    }

    public VideoMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LogUtils.d("ScreenUtils.getScreenWidth():" + ScreenUtils.getScreenWidth());
        LogUtils.d("ScreenUtils.getScreenHeight():" + ScreenUtils.getScreenHeight());
        // Example: a 1080 x 2340 screen gives 1080 * 16 / 9 = 1920 and (2340 - 1920) / 2 = 210. A
        // screen shorter than 16:9 makes this negative. initPoints removes twice this from the
        // width, and drawing adds it to every x.
        mScreenDiff = (ScreenUtils.getScreenHeight() - ScreenUtils.getScreenWidth() * 16 / 9) / 2;
        LogUtils.d("---mScreenDiff:"+mScreenDiff);
        mLinePaint = new Paint();
        mLinePaint.setStrokeWidth(2);
        mLinePaint.setColor(Color.parseColor("#F6EA56"));
        mLinePaint.setAntiAlias(true);

        mLineBasePaint = new Paint();
        mLineBasePaint.setStrokeWidth(2);
        mLineBasePaint.setColor(Color.parseColor("#FF6666"));
        mLineBasePaint.setAntiAlias(true);


        mTitlePaint = new Paint();
        mTitlePaint.setStrokeWidth(3);
        mTitlePaint.setTextSize(DensityUtil.sp2px(context, 18));
        mTitlePaint.setColor(Color.parseColor("#FFFFFF"));
        mTitlePaint.setFakeBoldText(true);
        mTitlePaint.setAntiAlias(true);

        mControlPaint = new Paint();
        mControlPaint.setTextSize(DensityUtil.sp2px(context, 12));
        mControlPaint.setColor(Color.parseColor("#CCFFFFFF"));
        mControlPaint.setStrokeWidth(2);
        mControlPaint.setAntiAlias(true);

        mGreenPaint = new Paint();
        mGreenPaint.setTextSize(DensityUtil.sp2px(context, 12));
        mGreenPaint.setColor(Color.parseColor("#48FF91"));
        mGreenPaint.setAntiAlias(true);

        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setAntiAlias(true);
        // An inner blur of radius 50 softens the rings from the edge inward.
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(50, BlurMaskFilter.Blur.INNER);
        mCirclePaint.setMaskFilter(blurMaskFilter);
        mCirclePaint.setColor(Color.parseColor("#FFFFFF"));
        // The whole view uses a software layer because blur mask filters are not rendered with
        // hardware acceleration.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Each update stores the progress and invalidates, so the rings animate as long as this
        // animator runs.
        mPulseAnimator = ValueAnimator.ofFloat(0, 1).setDuration(HEART_BEAT_RATE);
        mPulseAnimator.addUpdateListener(animation -> {
            mFraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        // The no-argument Handler binds to the constructing thread's Looper, so the heartbeat and
        // the start calls run on that thread.
        if (mHandler == null) {
            mHandler = new Handler();
        }
    }

    /**
     * Runs every frame. It first lets View draw normally, then ensures the bitmaps exist, then
     * paints hotspots and rings, and finally paints the popup for mCurrentShowIndex. It allocates
     * bitmaps and paints while drawing.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Each bitmap is decoded only once, because initBitmap skips any that is already non-null.
        initBitmap();
        //5个点计算
        for (int i = 0; i < mPointList.size(); i++) {

            Bitmap drawBitmap;
            if (i == 4) {
                drawBitmap = mDoorBitmap;
            } else {
                drawBitmap = mBitmap;
            }
            // The selected hotspot is drawn at full size and shifted by 5 px; the others are drawn
            // at 0.7 scale and shifted by 3 px. Example: a 100 px bitmap becomes 70 px and is
            // drawn with its left edge at x - 35 + 3 + mScreenDiff.
            if (mCurrentShowIndex == i) {
                Matrix matrix = new Matrix(); //声明矩阵
                matrix.postScale(1.0f, 1.0f);//设置缩放
                //创建缩放后的图片（注意新建的bitmap对象是原对象的缩放）
                Bitmap bitmap = Bitmap.createBitmap(drawBitmap, 0, 0, drawBitmap.getWidth(), drawBitmap.getHeight(), matrix, true);
                mBitmapWidth = bitmap.getWidth();
                canvas.drawBitmap(bitmap, mPointList.get(i).x - mBitmapWidth / 2 + 5+mScreenDiff, mPointList.get(i).y - mBitmapWidth / 2 + 5, new Paint());
                // A selected hotspot's rings take the same color as its connector line, which is
                // one color for the lock entry and another for lights.
                mCirclePaint.setColor(i == 4 ? Color.parseColor("#FB6804") : Color.parseColor("#F6EA56"));
            } else {
                Matrix matrix = new Matrix(); //声明矩阵
                matrix.postScale(0.7f, 0.7f);//设置缩放
                //创建缩放后的图片（注意新建的bitmap对象是原对象的缩放）
                Bitmap bitmap = Bitmap.createBitmap(drawBitmap, 0, 0, drawBitmap.getWidth(), drawBitmap.getHeight(), matrix, true);
                mBitmapWidth = bitmap.getWidth();
                canvas.drawBitmap(bitmap, mPointList.get(i).x - mBitmapWidth / 2 + 3+mScreenDiff, mPointList.get(i).y - mBitmapWidth / 2 + 3, new Paint());
                mCirclePaint.setColor(Color.parseColor("#FFFFFF"));
            }
            if (mIsDiffuse) {
                // Alpha falls quadratically: with mPulseAlpha 160, mFraction 0.5 gives
                // 160 - 160*0.25 = 120, and 1 gives 0. The two rings grow from radius 0 to half the
                // icon width plus 40 px and plus 60 px.
                int alpha = (int) (mPulseAlpha - mPulseAlpha * mFraction * mFraction);
                mCirclePaint.setAlpha(alpha);
                // mBitmapWidth here is the width just drawn, so the selected hotspot, drawn
                // unscaled, gets larger rings than the 0.7-scaled ones.
                canvas.drawCircle(mPointList.get(i).x+mScreenDiff, mPointList.get(i).y, (mBitmapWidth / 2 + 40) * mFraction, mCirclePaint);
                canvas.drawCircle(mPointList.get(i).x+mScreenDiff, mPointList.get(i).y, (mBitmapWidth / 2 + 60) * mFraction, mCirclePaint);
            }
        }
        // On the first frame the heartbeat is posted at once. Removing it before posting keeps a
        // single instance queued.
        if (!lightDrawed) {
            mHandler.removeCallbacks(heartBeatRunnable);
            mHandler.post(heartBeatRunnable);
            lightDrawed = true;
        }
        //点击时的交互效果
        if (mCurrentShowIndex != -1) {
            // The start point adds mScreenDiff exactly as startLineAnim does, so the animated line
            // begins at the hotspot center.
            int startX = mPointList.get(mCurrentShowIndex).x+mScreenDiff;
            int startY = mPointList.get(mCurrentShowIndex).y;

            if (mCurrentShowIndex != 4) {
                //灯
                int startX1 = startX;
                int startY1 = startY;
                mLinePaint.setColor(Color.parseColor("#F6EA56"));
                // The line is drawn on every frame while it grows; the box waits for lineAnimEnd.
                canvas.drawLine(startX, startY, destX, destY, mLinePaint);
                if (lineAnimEnd) {
                    // The box sits diagonally past the line end toward the view center. Example:
                    // with startX 786, mWidth 2340 and mDiffX 128, the left edge is 786 + 128 =
                    // 914. With startY 594, mHeight 1080, mDiffY 72 and a height of 425, the top
                    // is 594 - (425 + 72) = 97, so the bottom is at 522, which is the line end.
                    int destX1 = startX1 < mWidth / 2 ? startX1 + mDiffX : startX1 - (mContentBgWidth + mDiffX);
                    int destY1 = startY1 < mHeight / 2 ? startY1 + mDiffY : startY1 - (mContentBgHeight + mDiffY);
                    //外沿阴影
                    Paint bgPaint = new Paint();
                    bgPaint.setColor(Color.parseColor("#F6EA56"));
                    // An outer blur of radius 15 draws only a glow outside the rectangle; the
                    // translucent fill is then painted over the rectangle itself.
                    BlurMaskFilter blurMaskFilter = new BlurMaskFilter(15, BlurMaskFilter.Blur.OUTER);
                    bgPaint.setMaskFilter(blurMaskFilter);
                    Rect bgRect = new Rect(destX1, destY1, destX1 + mContentBgWidth, destY1 + mContentBgHeight);
                    canvas.drawRect(bgRect, bgPaint);

                    //内部底色
                    Paint bgPaint2 = new Paint();
                    bgPaint2.setColor(Color.parseColor("#62333333"));
                    Rect bgRect2 = new Rect(destX1, destY1, destX1 + mContentBgWidth, destY1 + mContentBgHeight);
                    canvas.drawRect(bgRect2, bgPaint2);

                    // The dot is centered on the line end, which is a corner of the box.
                    canvas.drawBitmap(mDotBitmap, destX - mDotBitmapWidth / 2, destY - mDotBitmapWidth / 2, new Paint());
                    canvas.drawBitmap(mLightBitmap, destX1 + mContentPadding, destY1 + mContentPadding, new Paint());
                    // The title baseline lies 10 px above the icon's bottom, and the title starts
                    // 10 px right of the icon.
                    canvas.drawText(mTitle, destX1 + mContentPadding + mLightBitmapWidth + 10, destY1 + mContentPadding + mLightBitmapWidth - 10, mTitlePaint);

                    //在线
                    int textX = destX1 + mContentPadding + (int) (mLightBitmapWidth * 0.4);
                    int textY = destY1 + mContentPadding + mLightBitmapWidth + 30;
                    canvas.drawCircle(textX, textY, 10, mGreenPaint);

                    Rect onlineBounds = new Rect();
                    String onlineText = "在线";
                    mGreenPaint.getTextBounds(onlineText, 0, onlineText.length(), onlineBounds);
                    canvas.drawText("在线", textX + 20, textY + onlineBounds.height() / 2, mGreenPaint);

                    //现场环境状态
                    int statusX = destX1 + (mContentBgWidth / 2) - mStateBitmapWidth / 2;
                    int statusY = startY1 + (startY1 < mHeight / 2 ? mDiffY + (int) (mContentBgHeight * 0.45) : -(mDiffY + (int) (mContentBgHeight * 0.55)));
                    canvas.drawBitmap(mStateBitmap, statusX, statusY, new Paint());

                    //进入灯控模式
                    Rect r_mode = new Rect();
                    String mode = "进入灯控模式>>";
                    mControlPaint.getTextBounds(mode, 0, mode.length(), r_mode);
                    // The measured size, position and baseline are kept so onTouchEvent can
                    // hit-test the text as last drawn.
                    mControlWidth = r_mode.width();
                    mControlHeight = r_mode.height();
                    mControlX = destX1 + mContentPadding;
                    // Both sides put the baseline at the box bottom minus three quarters of the
                    // text height. Example: a 425 px box and 32 px text give top + 425 - 24 = top
                    // + 401.
                    mControlY = startY1 + (startY1 < mHeight / 2 ? mDiffY + (mContentBgHeight - mControlHeight * 3 / 4) : -(mDiffY + mControlHeight * 3 / 4));
                    mControlPaint.setTextSize(DensityUtil.sp2px(getContext(), 12));
                    canvas.drawText(mode, mControlX, mControlY, mControlPaint);
                }
            } else {
                //锁
                int startX1 = startX;
                int startY1 = startY;
                // The lock hotspot gets two lines, one ending at the lock popup and one at the
                // statistics popup.
                mLinePaint.setColor(Color.parseColor("#FB6804"));
                canvas.drawLine(startX, startY, destX1, destY1, mLinePaint);
                canvas.drawLine(startX, startY, destX2, destY2, mLinePaint);

                if (lineAnimEnd) {
                    //外沿阴影
                    Paint bgPaint = new Paint();
                    bgPaint.setColor(Color.parseColor("#FB6804"));
                    BlurMaskFilter blurMaskFilter = new BlurMaskFilter(15, BlurMaskFilter.Blur.OUTER);
                    bgPaint.setMaskFilter(blurMaskFilter);

                    //内部底色
                    Paint bgPaint2 = new Paint();
                    bgPaint2.setColor(Color.parseColor("#62333333"));

                    // The lock popup's left or right edge is aligned with the first line's end,
                    // depending on which half the hotspot is in.
                    int destX1 = (int) (startX1 < mWidth / 2 ? this.destX1 : this.destX1 - mContentBgWidth1);
                    // The box spans mDiffY to mDiffY + mContentBgHeight1, and the first line ends
                    // at that bottom value, so the line meets a bottom corner.
                    int destY1 = mDiffY;
                    Rect bgRect = new Rect(destX1, destY1, destX1 + mContentBgWidth1, destY1 + mContentBgHeight1);
                    canvas.drawRect(bgRect, bgPaint);
                    Rect bgRect2 = new Rect(destX1, destY1, destX1 + mContentBgWidth1, destY1 + mContentBgHeight1);
                    canvas.drawRect(bgRect2, bgPaint2);

                    // The dot sits at the animated line end; unlike the light branch, this reads
                    // the field, not the local box edge.
                    canvas.drawBitmap(mDotOrangeBitmap, this.destX1 - mDotOrangeBitmapWidth / 2, this.destY1 - mDotOrangeBitmapWidth / 2, new Paint());
                    canvas.drawBitmap(mLockBitmap, destX1 + mContentPadding, destY1 + mContentPadding, new Paint());
                    canvas.drawText(mTitle, destX1 + mContentPadding + mLockBitmapWidth + 10, destY1 + mContentPadding + mLockBitmapWidth - 10, mTitlePaint);

                    //90%
                    float batteryTop = destY1 + mContentPadding + mLockBitmapWidth / 2 - 18;
                    float batteryBottom = destY1 + mContentPadding + mLockBitmapWidth / 2 + 18;

                    // mTitlePaint is switched to stroke for the outline and back to fill
                    // afterwards; the title and the heading are drawn with this paint, so leaving
                    // it on stroke would outline them.
                    mTitlePaint.setStyle(Paint.Style.STROKE);
                    canvas.drawRoundRect(new RectF(destX1 + mContentBgWidth1 - mContentPadding - 70, batteryTop, destX1 + mContentBgWidth1 - mContentPadding, batteryBottom), 2, 2, mTitlePaint);

                    float fillTop = destY1 + mContentPadding + mLockBitmapWidth / 2 - 12;
                    float fillBottom = destY1 + mContentPadding + mLockBitmapWidth / 2 + 12;
                    mTitlePaint.setStyle(Paint.Style.FILL);
                    // The fill bar is inset 5 px on each side and 6 px top and bottom within the
                    // outline.
                    canvas.drawRoundRect(new RectF(destX1 + mContentBgWidth1 - mContentPadding - 65, fillTop, destX1 + mContentBgWidth1 - mContentPadding - 5, fillBottom), 3, 3, mTitlePaint);
                    float capTop = destY1 + mContentPadding + mLockBitmapWidth / 2 - 7;
                    float capBottom = destY1 + mContentPadding + mLockBitmapWidth / 2 + 7;
                    mTitlePaint.setStyle(Paint.Style.FILL);
                    // The terminal is a 14 px tall block on the outer side of the outline's right
                    // edge; its RectF is given with left greater than right.
                    canvas.drawRoundRect(new RectF(destX1 + mContentBgWidth1 - mContentPadding + 7, capTop, destX1 + mContentBgWidth1 - mContentPadding, capBottom), 0, 0, mTitlePaint);

                    Paint tempPaint = new Paint();
                    tempPaint.setTextSize(DensityUtil.sp2px(getContext(), 8));
                    tempPaint.setColor(Color.parseColor("#666666"));
                    tempPaint.setFakeBoldText(true);
                    tempPaint.setAntiAlias(true);
                    Rect r_temp = new Rect();
                    String scale = "90%";
                    tempPaint.getTextBounds(scale, 0, scale.length(), r_temp);
                    // The label is centered horizontally on right - padding - 35, the middle of
                    // the 70 px outline, with its baseline half its height above the outline
                    // bottom.
                    canvas.drawText(scale, destX1 + mContentBgWidth1 - mContentPadding - 35 - r_temp.width() / 2, destY1 + mContentPadding + mLockBitmapWidth / 2 + 18 - r_temp.height() / 2, tempPaint);

                    //正常
                    int textX = destX1 + mContentPadding + (int) (mLockBitmapWidth * 0.3);
                    int textY = destY1 + mContentPadding + mLockBitmapWidth + 30;
                    canvas.drawCircle(textX, textY, 10, mGreenPaint);

                    Rect normalBounds = new Rect();
                    String normalText = "正常";
                    mGreenPaint.getTextBounds(normalText, 0, normalText.length(), normalBounds);
                    canvas.drawText(normalText, textX + 20, textY + normalBounds.height() / 2, mGreenPaint);

                    Rect sceneBounds = new Rect();
                    String sceneText = "办公区场景";
                    mControlPaint.getTextBounds(sceneText, 0, sceneText.length(), sceneBounds);
                    mControlPaint.setTextSize(DensityUtil.sp2px(getContext(), 12));
                    // The scene label is right-aligned to the inner padding on the same baseline
                    // as the status label.
                    canvas.drawText(sceneText, destX1 + mContentBgWidth1 - mContentPadding - sceneBounds.width(), textY + sceneBounds.height() / 2, mControlPaint);

                    //锁状态图标
                    if (mLockState) {
                        mLockStateX = destX1 + (mContentBgWidth1 / 2) - mLockOpenBitmapWidth / 2;
                        mLockStateY = destY1 + (mContentBgHeight1 / 2) - mLockOpenBitmapWidth / 5;
                        canvas.drawBitmap(mLockOpenBitmap,
                                mLockStateX
                                , mLockStateY
                                , new Paint());
                    } else {
                        mLockStateX = destX1 + (mContentBgWidth1 / 2) - mLockOnBitmapWidth / 2;
                        mLockStateY = destY1 + (mContentBgHeight1 / 2) - mLockOnBitmapWidth / 5;
                        canvas.drawBitmap(mLockOnBitmap,
                                destX1 + (mContentBgWidth1 / 2) - mLockOnBitmapWidth / 2
                                , destY1 + (mContentBgHeight1 / 2) - mLockOnBitmapWidth / 5
                                , new Paint());
                    }

                    //查看详情
                    Rect r_mode = new Rect();
                    mControlPaint.setTextSize(DensityUtil.sp2px(getContext(), 12));
                    String mode = "查看详情>>";
                    mControlPaint.getTextBounds(mode, 0, mode.length(), r_mode);
                    mControlWidth = r_mode.width();
                    mControlHeight = r_mode.height();
                    mControlX = destX1 + mContentPadding;
                    // The action text baseline is one padding above the box bottom; the stored
                    // bounds drive the control hit test.
                    mControlY = destY1 + mContentBgHeight1 - mContentPadding;
                    canvas.drawText(mode, mControlX, mControlY, mControlPaint);

                    //统计弹窗
                    destX1 = (int) (startX1 < mWidth / 2 ? this.destX2 : this.destX2 - mContentBgWidth2);
                    destY1 = mDiffY + mHeight / 2;
                    Rect bgRect3 = new Rect(destX1, destY1, destX1 + mContentBgWidth2, destY1 + mContentBgHeight2);
                    canvas.drawRect(bgRect3, bgPaint);
                    Rect bgRect4 = new Rect(destX1, destY1, destX1 + mContentBgWidth2, destY1 + mContentBgHeight2);
                    canvas.drawRect(bgRect4, bgPaint2);


                    canvas.drawBitmap(mDotOrangeBitmap, destX2 - mDotOrangeBitmapWidth / 2, destY2 - mDotOrangeBitmapWidth / 2, new Paint());
                    canvas.drawBitmap(mTongJiBitmap, destX1 + mContentPadding, destY1 + mContentPadding, new Paint());
                    canvas.drawText("统计", destX1 + mContentPadding + mTongJiBitmapWidth + 10, destY1 + mContentPadding + mTongJiBitmapWidth - 10, mTitlePaint);

                    // The divider runs between the inner paddings, 20 px below the heading icon.
                    canvas.drawLine(destX1 + mContentPadding, destY1 + mContentPadding + mTongJiBitmapWidth + 20, (destX1 + mContentBgWidth2 - mContentPadding), (destY1 + mContentPadding + mTongJiBitmapWidth + 20), mControlPaint);
                    //服务天数
                    Rect statsBounds = new Rect();
                    String dayNumText = "服务天数：" + mDayNum + "天";
                    mControlPaint.getTextBounds(dayNumText, 0, dayNumText.length(), statsBounds);
                    // The rows use the first row's text height h for spacing, with baselines at
                    // 2h, 3.5h and 5h below the divider. Example: h = 30 gives 60, 105 and 150.
                    canvas.drawText(dayNumText, destX1 + mContentPadding, destY1 + mContentPadding + mTongJiBitmapWidth + 20 + statsBounds.height() + statsBounds.height(), mControlPaint);

                    String openTimesText = "开关次数：" + mOpenTimes + "次";
                    canvas.drawText(openTimesText, destX1 + mContentPadding, destY1 + mContentPadding + mTongJiBitmapWidth + 20 + statsBounds.height() * 2 + statsBounds.height() * 3 / 2, mControlPaint);

                    String visitTimesText = "访客次数：" + mVistTimes + "次";
                    canvas.drawText(visitTimesText, destX1 + mContentPadding, destY1 + mContentPadding + mTongJiBitmapWidth + 20 + statsBounds.height() * 3 + statsBounds.height() * 2, mControlPaint);

                }
            }
        }
    }

    /**
     * Installs a fresh listener that moves the line end or ends from the hotspot center to their
     * targets, then runs the animator. With no selection it only redraws, which removes the popup.
     */
    private void startLineAnim() {
        if (mCurrentShowIndex != -1) {
            int startX = mPointList.get(mCurrentShowIndex).x+mScreenDiff;
            int startY = mPointList.get(mCurrentShowIndex).y;
            // Listeners from an earlier selection would otherwise keep writing their own targets
            // on every frame.
            mLineAnimator.removeAllUpdateListeners();
            if (mCurrentShowIndex != 4) {
                // The target is one mDiffX and one mDiffY from the center toward the view's
                // middle. Example: start (786, 594) in a 2340 x 1080 view with steps 128 and 72
                // gives (914, 522).
                int destX = startX + (startX < mWidth / 2 ? mDiffX : -mDiffX);
                int destY = startY + (startY < mHeight / 2 ? mDiffY : -mDiffY);
                mLineAnimator.addUpdateListener(animation -> {
                    float f = (float) animation.getAnimatedValue();
                    this.destX = startX + (destX - startX) * f;
                    this.destY = startY + (destY - startY) * f;
                    invalidate();
                    // The final animated value is exactly 1, so this flag flips on the last frame.
                    if (f == 1) {
                        lineAnimEnd = true;
                    }
                });
            } else {
                // The lock line reaches two steps across and ends at the lock box bottom. The
                // statistics line reaches three steps across and ends at the statistics box top.
                // Both boxes place their attaching corner on these points.
                int destX = startX < mWidth / 2 ? startX + mDiffX * 2 : startX - mDiffX * 2;
                int destY = mDiffY + mContentBgHeight1;
                int destX2 = startX < mWidth / 2 ? startX + mDiffX * 3 : startX - mDiffX * 3;
                int destY2 = mHeight / 2 + mDiffY;
                mLineAnimator.addUpdateListener(animation -> {
                    float f = (float) animation.getAnimatedValue();
                    this.destX1 = startX + (destX - startX) * f;
                    this.destY1 = startY + (destY - startY) * f;
                    this.destX2 = startX + (destX2 - startX) * f;
                    this.destY2 = startY + (destY2 - startY) * f;
                    invalidate();
                    if (f == 1) {
                        lineAnimEnd = true;
                    }
                });
            }
            // Cleared before starting, so the new popup stays hidden and its text stays untappable
            // until the line finishes.
            lineAnimEnd = false;
            mLineAnimator.start();
        } else {
            invalidate();
        }
    }

    /**
     * Always returns true so the view keeps receiving the gesture. It resolves taps only on
     * ACTION_UP, from the targets recorded on ACTION_DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                time = System.currentTimeMillis();
                int x = (int) event.getX();
                int y = (int) event.getY();
                // The press checks, in priority order, the popup's action text with 20 px vertical
                // slack once the line has finished, then the lock icon when index 4 is open, then
                // the hotspots.
                if (mCurrentShowIndex != -1 && lineAnimEnd && x >= mControlX && x <= mControlX + mControlWidth
                        && y >= (mControlY - 20) && y <= (mControlY + mControlHeight + 20)) {
                    controlClicked = true;
                    return true;
                }
                if (mCurrentShowIndex == 4) {
                    // The hit box is a square of the locked-icon width starting at the last drawn
                    // icon position.
                    if (x >= mLockStateX && x <= mLockStateX + mLockOnBitmapWidth
                            && y >= mLockStateY && y <= mLockStateY + mLockOnBitmapWidth) {
                        lockClicked = true;
                        return true;
                    }
                }
                // Each hotspot accepts presses within 50 px of its center in x and y, a 100 px
                // square; the first matching index wins.
                for (int i = 0; i < mPointList.size(); i++) {
                    int startX = mPointList.get(i).x+mScreenDiff;
                    int startY = mPointList.get(i).y;
                    if (x >= startX - clickWidth && x <= startX + clickWidth
                            && y >= startY - clickWidth && y <= startY + clickWidth) {
                        clickIndex = i;
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                long duration = System.currentTimeMillis() - time;
                x = (int) event.getX();
                y = (int) event.getY();
                // A callback fires only if the release also lands inside the target that was
                // pressed.
                if (controlClicked
                        && x >= mControlX && x <= mControlX + mControlWidth
                        && y >= (mControlY - 20) && y <= (mControlY + mControlHeight + 20)) {
                    mOnLightClickListener.onControlClick(mCurrentShowIndex);
                } else if (lockClicked && mCurrentShowIndex == 4
                        && x >= mLockStateX && x <= mLockStateX + mLockOnBitmapWidth
                        && y >= mLockStateY && y <= mLockStateY + mLockOnBitmapWidth) {
                    mOnLightClickListener.onLockStateClick();
                } else if (clickIndex != -1 && duration < 300) {
                    int startX = mPointList.get(clickIndex).x+mScreenDiff;
                    int startY = mPointList.get(clickIndex).y;
                    if (x >= startX - clickWidth && x <= startX + clickWidth
                            && y >= startY - clickWidth && y <= startY + clickWidth) {
                        // Tapping the open hotspot again sets -1 and closes it; tapping another
                        // switches to it. The listener receives the tapped index in both cases.
                        mCurrentShowIndex = mCurrentShowIndex == clickIndex ? -1 : clickIndex;
                        mOnLightClickListener.onLightClick(clickIndex);
                        startLineAnim();
                    }
                } else if (mCurrentShowIndex != -1) {
                    mCurrentShowIndex = -1;
                    invalidate();
                }else if (duration<300){
                    mOnLightClickListener.onScreenClick();
                }
                // These are reset after every release, so nothing carries over to the next
                // gesture.
                controlClicked = false;
                lockClicked = false;
                clickIndex = -1;
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Stored here as well as in onSizeChanged; initPoints runs only from onSizeChanged.
        mWidth = measureWidth(widthMeasureSpec);
        mHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        initPoints();
        invalidate();
    }

    /**
     * AT_MOST and EXACTLY both take the offered size; UNSPECIFIED falls back to 500 px.
     * measureWidth applies the same rule.
     */
    private int measureHeight(int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        int defaultHeight = 500;
        switch (mode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                defaultHeight = measureHeight;
                break;
        }
        return defaultHeight;
    }

    private int measureWidth(int widthMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int defaultWidth = 500;
        switch (mode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                defaultWidth = measureWidth;
                break;
        }
        return defaultWidth;
    }

    /**
     * Decodes each resource on first use into a mutable ARGB_8888 copy and caches its width; the
     * hotspot bitmaps keep no cached width because draw scales them per frame.
     */
    private void initBitmap() {
        BitmapFactory.Options option = new BitmapFactory.Options();
        // inScaled false keeps the resource's own pixel size instead of scaling it for screen
        // density, so the pixel offsets in draw match the artwork.
        option.inScaled = false;
        option.inPreferredConfig = Bitmap.Config.ARGB_8888;

        if (mBitmap == null) {//灯
            mBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.lock_ic_light, option).copy(Bitmap.Config.ARGB_8888, true);
        }
        if (mDoorBitmap == null) {//门
            mDoorBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.lock_ic_door, option).copy(Bitmap.Config.ARGB_8888, true);
        }
        if (mDotBitmap == null) {//白色小点
            mDotBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.lock_ic_oper_cirlce, option).copy(Bitmap.Config.ARGB_8888, true);
            Matrix matrix = new Matrix(); //声明矩阵
            matrix.postScale(1.0f, 1.0f);//设置缩放
            //创建缩放后的图片（注意新建的bitmap对象是原对象的缩放）
            mDotBitmap = Bitmap.createBitmap(mDotBitmap, 0, 0, mDotBitmap.getWidth(), mDotBitmap.getHeight(), matrix, true);
            mDotBitmapWidth = mDotBitmap.getWidth();
        }
        if (mDotOrangeBitmap == null) {//橙色小点
            mDotOrangeBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.lock_dot_orange, option).copy(Bitmap.Config.ARGB_8888, true);
            Matrix matrix = new Matrix(); //声明矩阵
            matrix.postScale(1.0f, 1.0f);//设置缩放
            //创建缩放后的图片（注意新建的bitmap对象是原对象的缩放）
            mDotOrangeBitmap = Bitmap.createBitmap(mDotOrangeBitmap, 0, 0, mDotOrangeBitmap.getWidth(), mDotOrangeBitmap.getHeight(), matrix, true);
            mDotOrangeBitmapWidth = mDotOrangeBitmap.getWidth();
        }
        if (mLightBitmap == null) {//灯控详情图标
            mLightBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.lock_ic_light_detail, option).copy(Bitmap.Config.ARGB_8888, true);
            Matrix matrix = new Matrix(); //声明矩阵
            matrix.postScale(1.0f, 1.0f);//设置缩放
            //创建缩放后的图片（注意新建的bitmap对象是原对象的缩放）
            mLightBitmap = Bitmap.createBitmap(mLightBitmap, 0, 0, mLightBitmap.getWidth(), mLightBitmap.getHeight(), matrix, true);
            mLightBitmapWidth = mLightBitmap.getWidth();
        }
        if (mLockBitmap == null) {//锁控详情图标
            mLockBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.lock_ic_lock, option).copy(Bitmap.Config.ARGB_8888, true);
            Matrix matrix = new Matrix(); //声明矩阵
            matrix.postScale(1.0f, 1.0f);//设置缩放
            //创建缩放后的图片（注意新建的bitmap对象是原对象的缩放）
            mLockBitmap = Bitmap.createBitmap(mLockBitmap, 0, 0, mLockBitmap.getWidth(), mLockBitmap.getHeight(), matrix, true);
            mLockBitmapWidth = mLockBitmap.getWidth();
        }

        if (mTongJiBitmap == null) {//统计图标
            mTongJiBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.lock_ic_tj, option).copy(Bitmap.Config.ARGB_8888, true);
            Matrix matrix = new Matrix(); //声明矩阵
            matrix.postScale(1.0f, 1.0f);//设置缩放
            //创建缩放后的图片（注意新建的bitmap对象是原对象的缩放）
            mTongJiBitmap = Bitmap.createBitmap(mTongJiBitmap, 0, 0, mTongJiBitmap.getWidth(), mTongJiBitmap.getHeight(), matrix, true);
            mTongJiBitmapWidth = mTongJiBitmap.getWidth();
        }

        if (mStateBitmap == null) {//状态图标
            mStateBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.lock_light_status, option).copy(Bitmap.Config.ARGB_8888, true);
            Matrix matrix = new Matrix(); //声明矩阵
            // The state icons are enlarged by 1.2, and the stored width is taken after scaling, so
            // centering and lock hit tests use the enlarged size.
            matrix.postScale(1.2f, 1.2f);//设置缩放
            //创建放大后的图片（注意新建的bitmap对象是原对象的缩放）
            mStateBitmap = Bitmap.createBitmap(mStateBitmap, 0, 0, mStateBitmap.getWidth(), mStateBitmap.getHeight(), matrix, true);
            mStateBitmapWidth = mStateBitmap.getWidth();
        }

        if (mLockOnBitmap == null) {//状态图标
            mLockOnBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.lock_ic_light_status, option).copy(Bitmap.Config.ARGB_8888, true);
            Matrix matrix = new Matrix(); //声明矩阵
            matrix.postScale(1.2f, 1.2f);//设置缩放
            //创建放大后的图片（注意新建的bitmap对象是原对象的缩放）
            mLockOnBitmap = Bitmap.createBitmap(mLockOnBitmap, 0, 0, mLockOnBitmap.getWidth(), mLockOnBitmap.getHeight(), matrix, true);
            mLockOnBitmapWidth = mLockOnBitmap.getWidth();
        }

        if (mLockOpenBitmap == null) {//状态图标
            mLockOpenBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.lock_ic_lock_opened, option).copy(Bitmap.Config.ARGB_8888, true);
            Matrix matrix = new Matrix(); //声明矩阵
            matrix.postScale(1.2f, 1.2f);//设置缩放
            //创建放大后的图片（注意新建的bitmap对象是原对象的缩放）
            mLockOpenBitmap = Bitmap.createBitmap(mLockOpenBitmap, 0, 0, mLockOpenBitmap.getWidth(), mLockOpenBitmap.getHeight(), matrix, true);
            mLockOpenBitmapWidth = mLockOpenBitmap.getWidth();
        }

    }

    /**
     * Lays the hotspots over a usable width reduced by mScreenDiff on each side. Example: a 2340 x
     * 1080 view with mScreenDiff 210 gives vw 1920, steps 128 and 72, hotspot 1 at (576, 594) and
     * hotspot 4 at (1536, 783), each later drawn 210 px to the right.
     */
    private void initPoints() {
        int vw = mWidth-2*mScreenDiff;
        int vh = mHeight;
        mDiffX = vw / 15;
        mDiffY = vh / 15;
        // Clearing first keeps exactly five points after repeated size changes.
        mPointList.clear();
        for (float[] locate : mLocates) {
            mPointList.add(new Point((int) (vw * locate[0]), (int) (vh * locate[1])));
        }
    }

    public void setOnLightClickListener(OnLightClickListener onLightClickListener) {
        mOnLightClickListener = onLightClickListener;
    }

    /**
     * onLightClick gets the tapped hotspot index after the selection has toggled, onControlClick
     * gets the open index, and onLockStateClick and onScreenClick carry no data.
     */
    public interface OnLightClickListener {
        void onLightClick(int position);
        void onLockStateClick();
        void onControlClick(int mCurrentShowIndex);
        void onScreenClick();
    }

    /**
     * Restarts the pulse, then reposts itself, so it repeats every HEART_BEAT_RATE until onDestroy
     * removes it.
     */
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            start();
            mHandler.postDelayed(this, HEART_BEAT_RATE);
        }
    };
}

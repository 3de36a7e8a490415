/*
 * Draws a 270-degree dial gauge split into low, medium and high coloured arcs, with scale numbers,
 * a triangular needle, a numeric readout and a title. Each onDraw recomputes the medium region's
 * angles from the public value fields, then draws the arcs, the scale text, the needle and the
 * label in that order. Everything is centred at (width/2, width/2) and the arc oval uses width for
 * both sides, so the height is ignored. Callers set pointValue and then call refreshPoint, which
 * moves a private displayed value toward it over RxJava ticks on the main thread.
 */
package com.syvanix.iotlamp.plant.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import kotlin.math.cos
import kotlin.math.sin

class TemperatureHumidityMeter : View {
    private val mArcPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mPointPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mValuePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mLabelPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    //start and end angle
    private val mStartAngle = -225f
    /**
     * Canvas angles run clockwise from three o'clock, so -225 is lower left and 45 is lower right:
     * a 270-degree sweep with the gap at the bottom.
     */
    private val mEndAngle = 45f

    //start and end angle of medium region
    private var mMediumStartAngle: Float = 0f
    private var mMediumEndAngle: Float = 0f

    private var mCenterX: Float = 0f

    /**
     * These values are copied into the paints only in init; later changes to the stroke width or
     * text sizes do not reach the paints, although drawArcs still reads mStrokeWidth for its
     * inset.
     */
    var mStrokeWidth = dp2px(2f)
    var mLowColor = Color.parseColor("#0A9FF5")
    var mMediumColor = Color.parseColor("#529900")
    var mHighColor = Color.parseColor("#F5333C")
    var mTextPadding = dp2px(15f)
    var mPointRootRadius = dp2px(5f)
    var mPointRootAngle = 30f
    var mDividerTextSize = dp2px(10f)
    var mValueTextSize = dp2px(13f)
    var mTitleTextSize = dp2px(13f)
    var mValueOffset = dp2px(10f)

    var startValue = 0f
    var endValue = 100f
    var valueStep = 10f
    /**
     * These are evaluated once at construction, giving 33.33 and 66.67 with the defaults, and they
     * do not follow later changes to startValue or endValue.
     */
    var mediumStartValue = (endValue - startValue)/3f
    var mediumEndValue = (endValue - startValue)*2/3f
    var pointValue: Float = 0.0f
    var pointUnit = ""
    var titleText = ""


    /**
     * This is the value the needle and readout actually show; it trails pointValue while an
     * animation runs.
     */
    private var mAnimPointValue: Float = pointValue
    private val compositeDisposable = CompositeDisposable()
    /**
     * The tick period is 1000 / 65 = 15 ms in Long division, so a full animation lasts about 975
     * ms.
     */
    private val animateSteps: Long = 65


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        mArcPaint.isAntiAlias = true
        mArcPaint.style = Paint.Style.STROKE
        mArcPaint.strokeWidth = mStrokeWidth

        mTextPaint.isAntiAlias = true
        mTextPaint.textSize = mDividerTextSize
        mTextPaint.textAlign = Paint.Align.CENTER
        mTextPaint.style = Paint.Style.FILL

        mPointPaint.isAntiAlias = true
        mPointPaint.style = Paint.Style.FILL

        mValuePaint.isAntiAlias = true
        mValuePaint.textSize = mValueTextSize
        mValuePaint.textAlign = Paint.Align.CENTER

        mLabelPaint.isAntiAlias = true
        mLabelPaint.textSize = mTitleTextSize
        mLabelPaint.textAlign = Paint.Align.CENTER
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        calculateArcAngles()
        mCenterX = width / 2f
        drawArcs(canvas)
        drawTexts(canvas)
        drawPoint(canvas)
        drawLabel(canvas)

    }

    fun refreshPoint(){
        // Cancelling the previous ticks keeps two animations from adding steps to the same value;
        // the new run starts from wherever the needle currently is.
        compositeDisposable.clear()
        // Example: moving from 0 to 50 gives 50 / 65 ≈ 0.77 per tick.
        val animStepValue = (pointValue - mAnimPointValue) / animateSteps

        val disposable = Flowable.interval (0, 1000 / animateSteps, TimeUnit.MILLISECONDS)
            .take(animateSteps)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe (object : Consumer<Long> {
                override fun accept(t: Long?) {
                    mAnimPointValue += animStepValue
                    invalidate()
                }
            })
        compositeDisposable.add(disposable)
        invalidate()
    }

    private fun calculateArcAngles(){
        //calculate start and end angle of medium region
        mMediumStartAngle = (mediumStartValue - startValue) / (endValue - startValue) * (mEndAngle - mStartAngle) + mStartAngle
        mMediumEndAngle = (mediumEndValue - startValue) / (endValue - startValue) * (mEndAngle - mStartAngle) + mStartAngle
    }

    private fun drawArcs(canvas: Canvas) {

        // Insetting by the stroke width keeps the stroke from being clipped at the view's edges.
        val oval = RectF(
            0f + mStrokeWidth,
            0f + mStrokeWidth,
            width - mStrokeWidth,
            width - mStrokeWidth
        )

        mArcPaint.color = mLowColor
        canvas.drawArc(oval, mStartAngle, (mMediumStartAngle - mStartAngle), false, mArcPaint)
        mArcPaint.color = mMediumColor
        canvas.drawArc(oval, mMediumStartAngle, (mMediumEndAngle - mMediumStartAngle), false, mArcPaint)
        mArcPaint.color = mHighColor
        canvas.drawArc(oval, mMediumEndAngle, (mEndAngle - mMediumEndAngle), false, mArcPaint)
    }

    /**
     * draw the scale values along the arc
     * */
    private fun drawTexts(canvas: Canvas) {
        val r = mCenterX - mTextPadding
        // With the defaults, 100 / 10 gives 10 intervals of 27 degrees, so the loop draws 11
        // labels from 0 to 100; a non-dividing step is truncated by toInt.
        val total = ((endValue - startValue) / valueStep).toInt()

        val angleStep = (mEndAngle - mStartAngle) / total

        for (i in 0..total) {
            val value = (startValue + valueStep*i).toInt()
            val textAngle = mStartAngle + angleStep * i
            val x = mCenterX + r * cos(Math.toRadians(textAngle.toDouble()))
            // drawText positions text by its baseline, so adding half the text size roughly
            // centres each label vertically on its point.
            val y = mCenterX + r * sin(Math.toRadians(textAngle.toDouble())) + (mTextPaint.textSize / 2)
            mTextPaint.color = when {
                value < mediumStartValue -> mLowColor
                value > mediumEndValue -> mHighColor
                else -> mMediumColor
            }
            canvas.drawText(value.toString(), x.toFloat(), y.toFloat(), mTextPaint)
        }
    }

    private fun drawPoint(canvas: Canvas) {
        //calculate pointer tip
        val r = mCenterX  - mTextPadding*2
        // Example: a displayed value of 50 gives −225 + 0.5 × 270 = −90, so the needle points
        // straight up.
        val pointAngle = mStartAngle + ((mAnimPointValue-startValue)/(endValue - startValue)) * (mEndAngle - mStartAngle)
        val x = mCenterX + r * cos(Math.toRadians(pointAngle.toDouble()))
        val y = mCenterX + r * sin(Math.toRadians(pointAngle.toDouble()))

        // The two base corners sit on a small circle around the centre, 30 degrees either side of
        // the needle direction; together with the tip they form a thin triangle.
        val leftPointAngle = pointAngle - mPointRootAngle
        val leftX = mCenterX + mPointRootRadius * cos(Math.toRadians(leftPointAngle.toDouble()))
        val leftY = mCenterX + mPointRootRadius * sin(Math.toRadians(leftPointAngle.toDouble()))

        val rightPointAngle = pointAngle + mPointRootAngle
        val rightX = mCenterX + mPointRootRadius * cos(Math.toRadians(rightPointAngle.toDouble()))
        val rightY = mCenterX + mPointRootRadius * sin(Math.toRadians(rightPointAngle.toDouble()))

        mPointPaint.color = when {
            // The colour uses the target pointValue rather than the animated value, so the needle
            // takes its destination colour as soon as the animation starts.
            pointValue < mediumStartValue -> mLowColor
            pointValue > mediumEndValue -> mHighColor
            else -> mMediumColor
        }

        mValuePaint.color = mPointPaint.color
        val path = Path()

        path.moveTo(mCenterX, mCenterX)        // 此点为多边形的起点
        path.lineTo(leftX.toFloat(), leftY.toFloat())
        path.lineTo(x.toFloat(), y.toFloat())
        path.lineTo(rightX.toFloat(), rightY.toFloat())
        path.close() // 使这些点构成封闭的多边形
        canvas.drawPath(path, mPointPaint)


        // pointer in the upper half: value goes below the center, otherwise above it
        val valueY = if (!(pointAngle < -180 || pointAngle > 0)) {
            // The offset uses mPointPaint's text size, which init never sets, rather than
            // mValuePaint's size.
            mCenterX + mValueOffset + mPointPaint.textSize * 3 / 2f
        }else{
            mCenterX - mValueOffset + mPointPaint.textSize / 2f
        }
        // String.format uses the default locale, so the decimal separator follows the device's
        // settings.
        canvas.drawText(String.format("%.2f", mAnimPointValue) + pointUnit, mCenterX, valueY, mValuePaint)
    }


    private fun drawLabel(canvas: Canvas){
        // The baseline sits half a text height above the bottom of the square area, which places
        // the title in the open gap below the dial.
        canvas.drawText(titleText, mCenterX, mCenterX * 2 - mLabelPaint.textSize / 2, mLabelPaint)
    }

    override fun onDetachedFromWindow() {
        // Stops pending ticks from invalidating a detached view. Disposables added to it
        // afterwards still run.
        compositeDisposable.clear()
        super.onDetachedFromWindow()
    }

    private fun dp2px(dpValue: Float): Float {
        val scale = Resources.getSystem().displayMetrics.density
        // The 0.5 rounding bias is kept in a Float result, so 2 dp at density 2 gives 4.5. The
        // density comes from the system resources, not from the view's context.
        return dpValue * scale + 0.5f
    }
}

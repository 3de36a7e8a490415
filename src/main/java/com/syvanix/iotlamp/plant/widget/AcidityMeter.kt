/*
 * Draws a soil pH gauge: a horizontal bar of five colored bands along the bottom, with band labels
 * and the threshold values between them, and above it a circle showing the current value in the
 * color of the band it falls in. Every onDraw first rebuilds the color and threshold arrays and
 * the paint settings from the public fields, then draws the meter and then the circle, so both
 * drawing methods read the same arrays. The five colors, five labels and four thresholds are
 * paired by index, and the color choice assumes the thresholds ascend.
 */
package com.syvanix.iotlamp.plant.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class AcidityMeter : View {
    private val mMeterLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mMeterTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mThresholdTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mCircleTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mCircleTextLabelPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * These sizes are converted when the view is created. dp2px reads the system display metrics
     * rather than the view's context, so it already works in property initializers, which run
     * before the constructor body.
     */
    var mXOffset: Float = dp2px(20.0f)
    var mYOffset: Float = dp2px(20.0f)
    var mStrokeWidth: Float = dp2px(2.0f)
    var mStrongAcidityColor: Int = Color.parseColor("#FF0000")
    var mAcidityColor: Int = Color.parseColor("#FF6600")
    var mNormalColor: Int = Color.parseColor("#FFB200")
    var mAlkalineColor: Int = Color.parseColor("#529900")
    var mStrongAlkalineColor: Int = Color.parseColor("#0A9FF5")
    /**
     * Filled by paintInit. Index 0 is the band below the first threshold, and index i+1 is the
     * band above mThresholds[i].
     */
    private lateinit var mColors: Array<Int>
    var mMeterTextSize: Float = dp2px(10.0f)
    var mCircleStrokeWidth: Float = dp2px(2.0f)
    private lateinit var mThresholds: Array<Float>
    var mCircleOffset: Float = dp2px(30.0f)
    var mCircleTextSize: Float = dp2px(24.0f)
    var mCircleTextLabelSize: Float = dp2px(11.0f)

    var strongAcidityThreshold: Float = 4.0f
    var acidityThreshold: Float = 5.0f
    var alkalineThreshold: Float = 10.0f
    var strongAlkalineThreshold: Float = 12.0f

    var currentValue: Float = 7.0f

    var textLabel: String = "当前PH值"

    private val mTexts = arrayOf("强酸性土", "酸性土", "中性土", "碱性土", "强碱性土")

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        paintInit()
    }

    private fun paintInit() {
        mColors = arrayOf(
            mStrongAcidityColor,
            mAcidityColor,
            mNormalColor,
            mAlkalineColor,
            mStrongAlkalineColor
        )
        mThresholds = arrayOf(
            strongAcidityThreshold,
            acidityThreshold,
            alkalineThreshold,
            strongAlkalineThreshold
        )
        mMeterLinePaint.let {
            it.isAntiAlias = true
            it.style = Paint.Style.STROKE
            it.strokeWidth = mStrokeWidth
        }
        mMeterTextPaint.let {
            it.textAlign = Paint.Align.CENTER
            it.textSize = mMeterTextSize
        }
        mThresholdTextPaint.let {
            it.textAlign = Paint.Align.CENTER
            it.textSize = mMeterTextSize
        }
        mCirclePaint.let {
            it.isAntiAlias = true
            it.style = Paint.Style.STROKE
            it.strokeWidth = mCircleStrokeWidth
        }
        mCircleTextPaint.let {
            it.textSize = mCircleTextSize
            it.textAlign = Paint.Align.CENTER
        }

        mCircleTextLabelPaint.let {
            it.textSize = mCircleTextLabelSize
            it.textAlign = Paint.Align.CENTER
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Rebuilding here makes changes to the public colors, thresholds and sizes show up on the
        // next draw. Arrays built only in the constructor would keep the defaults.
        paintInit()

        drawMeter(canvas)

        drawCircle(canvas)

    }

    private fun drawCircle(canvas: Canvas) {
        // The height left after the top and bottom offsets and mCircleOffset is the diameter. For
        // example, a height of 300 px with both offsets at 20 and mCircleOffset at 30 gives radius
        // 115 and centerY 135.
        val radius = (height - 2 * mYOffset - mCircleOffset) / 2.0f
        val centerY = mYOffset + radius
        mCirclePaint.color = mColors[0]
        mCircleTextPaint.color = mColors[0]
        // Use the color of the band above the last threshold the value exceeds
        mThresholds.forEachIndexed { index, threshold ->
            if (currentValue > threshold) {
                // Thresholds ascend, so the last one exceeded decides the color. With the defaults
                // and a value of 7.0, thresholds 4 and 5 are exceeded and mColors[2] is used. A
                // value equal to a threshold, such as 5.0, stays in the lower band.
                mCirclePaint.color = mColors[index + 1]
                mCircleTextPaint.color = mColors[index + 1]
            }
        }
        canvas.drawCircle(width / 2.0f, centerY, radius, mCirclePaint)
        canvas.drawText(currentValue.toString(), width / 2.0f, centerY, mCircleTextPaint)
        // The label's baseline sits one value-text size below the value's baseline.
        canvas.drawText(
            textLabel,
            width / 2.0f,
            centerY + mCircleTextSize,
            mCircleTextLabelPaint
        )
    }

    private fun drawMeter(canvas: Canvas) {
        // The width between the side offsets is split into five equal bands. For example, a width
        // of 540 with an offset of 20 gives a gap of 100, so band i runs from 20+100i to 120+100i.
        val gap = (width - mXOffset * 2) / 5.0f
            for (i in 0..4) {
                mMeterLinePaint.color = mColors[i]
                mMeterTextPaint.color = mColors[i]
                val startX = i * gap + mXOffset
                val stopX = mXOffset + (i + 1) * gap
                canvas.drawLine(
                    startX,
                    height - mYOffset,
                    stopX,
                    height - mYOffset,
                    mMeterLinePaint
                )
                // The label is centered under its band, with its baseline one text size plus 2 dp
                // below the line.
                canvas.drawText(
                    mTexts[i],
                    (startX + stopX) / 2.0f,
                    height - mYOffset + mMeterTextPaint.textSize + dp2px(2.0f),
                    mMeterTextPaint
                )
                // Threshold value above the boundary between two bands
                if (i > 0) {
                    // toInt truncates, so a threshold of 4.5 would be shown as 4.
                    canvas.drawText(
                        "${mThresholds[i - 1].toInt()}",
                        startX,
                        height - mYOffset - mStrokeWidth - dp2px(2.0f),
                        mThresholdTextPaint
                    )
                }
            }

    }

    private fun dp2px(dpValue: Float): Float {
        val scale = Resources.getSystem().displayMetrics.density
        // The result stays a Float, so the added 0.5 remains. For example, 20 dp at density 2.0
        // gives 40.5.
        return dpValue * scale + 0.5f
    }
}

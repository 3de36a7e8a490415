/*
 * Draws a line chart of hourly values with a gradient fill under it, on axes with tick marks, axis
 * labels and two dashed threshold lines. The paints are set up once in init through paintInit,
 * which reads the stroke width, colours and text sizes at that moment, so changing those fields
 * later has no effect until paintInit runs again. Offsets, ranges, tick lengths and gradient
 * colours are read on every draw instead. refreshData stores the points and invalidates; onDraw
 * then draws axes, labels, data and thresholds in that order. Every on-screen position passes
 * through the two convert functions, which map value ranges onto the view size minus the offsets.
 */
package com.syvanix.iotlamp.plant.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import java.util.Calendar

class PlantHistoryChart: View {

    constructor(context: Context): this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?): this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int): super(context, attributeSet, defStyleAttr)

    /**
     * No colour or stroke width is set on this paint, so axes use Paint's defaults: black with a
     * hairline stroke.
     */
    private val mAxisPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mXLabelTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mYLabelTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mXAxisTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mYAxisTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mThresholdPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mThresholdTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mDataStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mDataFillPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    // style attributes

    var mStrokeWidth = dp2px(1f)
    /**
     * Inset applied on both the left and the right, so the plot width is width minus twice this
     * value.
     */
    var mXOffset = dp2px(50f)
    var mYOffset = dp2px(50f)
    var mTickMarkTextSize = dp2px(10f)
    var mTickMarkTextOffset = dp2px(2f)
    var mTickMarkLength = dp2px(5f)
    var mThresholdColor = Color.RED
    var mDataGradientMinColor = Color.TRANSPARENT
    var mThresholdTextSize = dp2px(12f)
    var mThresholdTextOffset = dp2px(5f)
    var mDataStrokeColor = Color.parseColor("#66C5FE")
    var mDataGradientMaxColor = Color.parseColor("#8866C5FE")

    // value attributes

    private var xMinValue = 0f
    /**
     * With the defaults -20..50 and step 10, drawAxis makes 8 Y ticks, at 50, 40, ... down to -20.
     */
    var yMinValue = -20f
    var yMaxValue = 50f
    var yStepValue = 10f
    /**
     * With step 4 and max 24, the X ticks land at 4, 8, 12, 16 and 20; 0 and 24 get no tick.
     */
    var xStepValue = 4f
    var xMaxValue = 24f
    var lowThresholdValue = 5f
    var highThresholdValue = 35f

    // text attributes

    var xLabelText = "时间"
    var xLabelUnit = "h"
    var yLabelText = "温度"
    var yLabelUnit = "℃"
    var lowThresholdText = "过低"
    var highThresholdText = "过高"

    // private

    private var data = linkedMapOf<Int, Float>()// Hour - value

    /**
     * Kotlin runs initializers in textual order, so this block sees the paints and style fields
     * declared above it.
     */
    init {
        paintInit()
    }

    fun paintInit() {
        // 坐标轴画笔
        mAxisPaint.isAntiAlias = true
        mAxisPaint.style = Paint.Style.STROKE
        // X轴标签画笔
        mXLabelTextPaint.isAntiAlias = true
        mXLabelTextPaint.textSize = mThresholdTextSize
        mXLabelTextPaint.textAlign = Paint.Align.CENTER
        // Y轴标签画笔
        mYLabelTextPaint.isAntiAlias = true
        mYLabelTextPaint.textSize = mThresholdTextSize
        mYLabelTextPaint.textAlign = Paint.Align.CENTER
        // X轴文字画笔
        mXAxisTextPaint.isAntiAlias = true
        mXAxisTextPaint.textSize = mTickMarkTextSize
        mXAxisTextPaint.textAlign = Paint.Align.CENTER
        // Y轴文字画笔
        mYAxisTextPaint.isAntiAlias = true
        mYAxisTextPaint.textSize = mTickMarkTextSize
        mYAxisTextPaint.textAlign = Paint.Align.RIGHT
        // 警戒线画笔
        mThresholdPaint.isAntiAlias = true
        mThresholdPaint.style = Paint.Style.STROKE
        mThresholdPaint.color = mThresholdColor
        mThresholdPaint.strokeWidth = mStrokeWidth
        mThresholdPaint.pathEffect = DashPathEffect(floatArrayOf(dp2px(4f), dp2px(2f)), 0f)// 虚线，dash width = 4dp, dash interval = 2dp
        // 警戒线文字画笔
        mThresholdTextPaint.isAntiAlias = true
        mThresholdTextPaint.color = mThresholdColor
        mThresholdTextPaint.textSize = mThresholdTextSize
        mThresholdTextPaint.textAlign = Paint.Align.CENTER
        // 数据线画笔
        mDataStrokePaint.isAntiAlias = true
        mDataStrokePaint.style = Paint.Style.STROKE
        mDataStrokePaint.strokeWidth = mStrokeWidth
        mDataStrokePaint.color = mDataStrokeColor
        // 数据区块画笔
        mDataFillPaint.isAntiAlias = true
        mDataFillPaint.style = Paint.Style.FILL
    }

    /**
     * A null or empty map keeps the previous data and only redraws. Otherwise only keys up to the
     * current hour of day (0-23) are kept, so at 14:30 keys 0..14 survive, in the map's iteration
     * order.
     */
    fun refreshData(map: LinkedHashMap<Int, Float>? = null) {
        if (!map.isNullOrEmpty()) {
            val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
            data.clear()
            map.forEach {
                if (it.key <= hour) {
                    data[it.key] = it.value
                }
            }
        }
        invalidate()
    }

    /**
     * Thresholds are drawn last so their dashed lines and text appear on top of the data fill.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawAxis(canvas)
        drawLabel(canvas)
        drawValue(canvas)
        drawThreshold(canvas)
    }

    /**
     * 绘制坐标轴
     */
    private fun drawAxis(canvas: Canvas) {
        // draw Y-axis
        val xAxis = convertXValueToCoordinate(xMinValue)
        val xAxisEnd = convertXValueToCoordinate(xMaxValue)
        val yAxisTop = convertYValueToCoordinate(yMaxValue)
        val yAxisZero = convertYValueToCoordinate(0f)
        val yAxisBottom = convertYValueToCoordinate(yMinValue)
        canvas.drawLine(xAxis, yAxisBottom, xAxis, yAxisTop, mAxisPaint)// Y轴
        // draw Y-axis tick marks and tick mark text
        val yAxisCount = ((yMaxValue - yMinValue) / yStepValue).toInt()
        for (yAxisIndex in 0..yAxisCount) {
            // Ticks are placed from the top value downward, one step at a time.
            val yTickMark = convertYValueToCoordinate(yMaxValue - yStepValue * yAxisIndex.toFloat())
            // 绘制刻度
            val tickMarkStartX = xAxis - mTickMarkLength
            val tickMarkEndX = xAxis
            canvas.drawLine(tickMarkStartX, yTickMark, tickMarkEndX, yTickMark, mAxisPaint)
            // 绘制刻度文字
            val tickMarkValue = yMaxValue - yStepValue * yAxisIndex.toFloat()
            // The label is truncated to an integer, so a tick value of 2.5 prints as "2".
            val tickMarkStr = tickMarkValue.toInt().toString()
            val tickMarkX = xAxis - mTickMarkLength - mTickMarkTextOffset
            // Adding half the text size to the baseline lowers the right-aligned text so it sits
            // roughly centred on the tick.
            val tickMarkY = yTickMark + mYAxisTextPaint.textSize/2
            canvas.drawText(tickMarkStr, tickMarkX, tickMarkY, mYAxisTextPaint)
        }
        // draw X-axis
        canvas.drawLine(xAxis, yAxisZero, xAxisEnd, yAxisZero, mAxisPaint)
        // draw X-axis tick marks and X-axis text
        val xAxisCount = ((xMaxValue - xMinValue) / xStepValue).toInt()
        (1 until xAxisCount).forEach { xAxisIndex ->
            val xTickMark = convertXValueToCoordinate(xMinValue + xStepValue * xAxisIndex.toFloat())
            // 绘制刻度
            val tickMarkStartY = yAxisZero
            val tickMarkEndY = yAxisZero + mTickMarkLength
            canvas.drawLine(xTickMark, tickMarkStartY, xTickMark, tickMarkEndY, mAxisPaint)
            // 绘制刻度文字
            val tickMarkValue = xMinValue + xStepValue * xAxisIndex.toFloat()
            val tickMarkStr = tickMarkValue.toInt().toString()
            val tickMarkY = tickMarkEndY + mTickMarkTextOffset + mXAxisTextPaint.textSize
            canvas.drawText(tickMarkStr, xTickMark, tickMarkY, mXAxisTextPaint)
        }
    }

    private fun drawLabel(canvas: Canvas) {
        val yAxisZero = convertYValueToCoordinate(0f)
        val yAxisTop = convertYValueToCoordinate(yMaxValue)
        val xAxisZero = convertXValueToCoordinate(0f)
        val xAxisEnd = convertXValueToCoordinate(xMaxValue)
        // draw X-axis label
        val xLabel = "$xLabelText/$xLabelUnit"
        // The X label is centred on the end of the X axis and sits below the zero line by the text
        // size plus the threshold text offset.
        val xLabelY = yAxisZero + mXLabelTextPaint.textSize + mThresholdTextOffset
        canvas.drawText(xLabel, xAxisEnd, xLabelY, mXLabelTextPaint)
        // draw Y-axis label
        val yLabel = if (yLabelUnit.isEmpty()) yLabelText else "$yLabelText/$yLabelUnit"
        val yLabelY = yAxisTop - mThresholdTextOffset
        canvas.drawText(yLabel, xAxisZero, yLabelY, mYLabelTextPaint)
    }

    /**
     * 绘制上限警戒线和下限警戒线
     */
    private fun drawThreshold(canvas: Canvas) {
        val xAxisZero = convertXValueToCoordinate(0f)
        val xAxisEnd = convertXValueToCoordinate(xMaxValue)
        val yAxisLow = convertYValueToCoordinate(lowThresholdValue)
        val yAxisHigh = convertYValueToCoordinate(highThresholdValue)
        // draw low threshold line
        canvas.drawLine(xAxisZero, yAxisLow, xAxisEnd, yAxisLow, mThresholdPaint)
        // draw low threshold text
        canvas.drawText(lowThresholdText, (xAxisEnd+xAxisZero)/2, yAxisLow - mThresholdTextOffset, mThresholdTextPaint)
        // draw high threshold line
        canvas.drawLine(xAxisZero, yAxisHigh, xAxisEnd, yAxisHigh, mThresholdPaint)
        // draw high threshold text
        canvas.drawText(highThresholdText, (xAxisEnd+xAxisZero)/2, yAxisHigh - mThresholdTextOffset, mThresholdTextPaint)
    }

    /**
     * 绘制数据线和数据区域
     */
    private fun drawValue(canvas: Canvas) {
        // draw strokes
        val path = Path()
        val xAxisZero = convertXValueToCoordinate(0f)
        val yAxisZero = convertYValueToCoordinate(0f)
        // get gradient bound
        var gradientTop = yAxisZero
        var gradientBottom = yAxisZero
        // draw strokes
        data.forEach {
            val x = convertXValueToCoordinate(it.key.toFloat())
            val y = convertYValueToCoordinate(it.value)
            if (y < gradientTop) {
                gradientTop = y
            }
            if (y > gradientBottom) {
                gradientBottom = y
            }
            // The path moves to the first point and connects every other point by a line, in map
            // insertion order.
            if (it.key == data.keys.first()) {
                path.moveTo(x, y)
            } else {
                path.lineTo(x, y)
            }
        }
        canvas.drawPath(path, mDataStrokePaint)
        // draw fill
        // 绘制渐变
        val gradient = LinearGradient(0f, gradientTop, 0f, gradientBottom, intArrayOf(mDataGradientMaxColor, mDataGradientMinColor), floatArrayOf(0f, 1f), Shader.TileMode.CLAMP)
        mDataFillPaint.shader = gradient
        // 绕从原点至最后一条数据的路径
        if (data.size > 0) {
            // 从最后一条数据到X轴的基准线
            data.entries.last().key.toFloat().let {
                path.lineTo(convertXValueToCoordinate(it), yAxisZero)
            }
            // 从X轴基准线到原点
            path.lineTo(xAxisZero, yAxisZero)
        }
        // With no data the path is empty, so neither drawPath call paints anything.
        path.close()
        // 绘制图形
        canvas.drawPath(path, mDataFillPaint)
    }

    /**
     * For example, with width 1000 px and mXOffset 100, the plot is 800 px wide and the ratio is
     * 800/24; hour 12 maps to 12 × 33.33 + 100 = 500.
     */
    private fun convertXValueToCoordinate(value: Float): Float {
        val delta = value - xMinValue
        val width = width - mXOffset * 2
        val ratio = width / (xMaxValue - xMinValue)
        return delta * ratio + mXOffset
    }

    /**
     * The mapping is inverted, so yMaxValue maps to mYOffset and yMinValue maps to height -
     * mYOffset. With height 800, offset 100 and range -20..50, value 0 maps to (-50) × (600/-70) +
     * 100 ≈ 528.6.
     */
    private fun convertYValueToCoordinate(value: Float): Float {
        val delta = value - yMaxValue
        val height = height - mYOffset * 2
        val ratio = height / (yMinValue - yMaxValue)
        return delta * ratio + mYOffset
    }

    /**
     * Uses the system display density rather than the view's context. The 0.5 is added but the
     * result is not rounded, so 1dp at density 2 gives 2.5.
     */
    private fun dp2px(dpValue: Float): Float {
        val scale = Resources.getSystem().displayMetrics.density
        return dpValue * scale + 0.5f
    }

}

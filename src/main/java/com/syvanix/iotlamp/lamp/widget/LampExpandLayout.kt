/*
 * Animates up to three fixed-size info panels out from the centre of a view, and draws a yellow
 * line and marker from that centre to each panel's anchor. expand records the start point and the
 * target LayoutBundles. A 16 ms Flowable ticker then raises mCurrentRatio from 0 to 1 and
 * invalidates on each tick. Each onDraw interpolates every anchor by that ratio and calls layout
 * on the matching child, so child positions come from drawing rather than onLayout. onMeasure must
 * run before expand, since it binds the child view fields, and collapse or detaching stops the
 * ticker.
 */
package com.syvanix.iotlamp.lamp.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.syvanix.iotlamp.R
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class LampExpandLayout : ViewGroup {

    /**
     * Panel sizes in pixels, rounded by dp2px's +0.5: at density 3, 123dp gives 369.5 and toInt
     * yields 369. The same sizes feed the exact measure specs and are scaled by the ratio during
     * layout.
     */
    private val mStatusViewWidth = dp2px(123f).toInt()
    private val mStatusViewHeight = dp2px(128f).toInt()
    private val mBrightnessViewWidth = dp2px(130f).toInt()
    private val mBrightnessViewHeight = dp2px(95f).toInt()
    private val mDetailViewWidth = dp2px(135f).toInt()
    private val mDetailViewHeight = dp2px(108f).toInt()
    /**
     * Bound in onMeasure from children whose ids match; reading one before the first measure pass,
     * or when no child carries that id, throws because the field is lateinit.
     */
    private lateinit var mStatusView: View
    private lateinit var mBrightnessView: View
    private lateinit var mDetailView: View

    private val mLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mPointPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mDoorLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mDoorPointPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Shift of each panel rectangle away from its anchor point, used on the top edge and on the
     * left or right edge depending on LayoutPosition.
     */
    private val layoutOffsetX = dp2px(8f).toInt()
    private val layoutOffsetY = dp2px(8f).toInt()

    /**
     * Target anchor for each panel; a null bundle means that panel gets no line, marker or layout
     * call in onDraw. They stay set after collapse, so later redraws still use them at ratio 0.
     */
    private var mStatusBundle: LayoutBundle? = null
    private var mBrightnessBundle: LayoutBundle? = null
    private var mDetailBundle: LayoutBundle? = null

    /**
     * Animation length in ms; with 16 ms ticks, duration / 16 gives 15 steps.
     */
    private val duration = 240L


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mLinePaint.isAntiAlias = true
        mLinePaint.style = Paint.Style.STROKE
        mLinePaint.color = Color.YELLOW
        mPointPaint.isAntiAlias = true
        mPointPaint.style = Paint.Style.FILL
        mPointPaint.color = Color.YELLOW
        mDoorLinePaint.isAntiAlias = true
        mDoorLinePaint.style = Paint.Style.STROKE
        mDoorLinePaint.color = Color.parseColor("#EF6C00")
        mDoorPointPaint.isAntiAlias = true
        mDoorPointPaint.style = Paint.Style.FILL
        mDoorPointPaint.color = Color.parseColor("#EF6C00")
        // ViewGroups skip onDraw by default; without this the lines, markers and the per-frame
        // layout in onDraw would never run.
        setWillNotDraw(false)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super only sets this layout's own size from the specs; the loop then forces each known
        // child to its fixed size. Children with any other id are left unmeasured.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        for (i in 0 until childCount) {
            val child = this.getChildAt(i)
            when (child.id) {
                R.id.include_status -> {
                    child.measure(MeasureSpec.makeMeasureSpec(mStatusViewWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mStatusViewHeight, MeasureSpec.EXACTLY))
                    mStatusView = child
                }
                R.id.include_brightness -> {
                    child.measure(MeasureSpec.makeMeasureSpec(mBrightnessViewWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mBrightnessViewHeight, MeasureSpec.EXACTLY))
                    mBrightnessView = child
                }
                R.id.include_detail -> {
                    child.measure(MeasureSpec.makeMeasureSpec(mDetailViewWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mDetailViewHeight, MeasureSpec.EXACTLY))
                    mDetailView = child
                }
            }
        }
    }

    /**
     * Until the first onDraw with a bundle, children keep their initial zero bounds, and a layout
     * pass never moves them.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // 子View的位置在onDraw中随动画进度确定
    }

    /**
     * Runs before the children are drawn in the same frame, so the layout calls made here take
     * effect in the frame they are computed for.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        mStatusBundle?.let {
            // Linear interpolation from the start toward the anchor: with start 100, target 300
            // and ratio 0.5, x is 200; at ratio 1 it equals the anchor.
            val x = (1 - mCurrentRatio) * mStartX + mCurrentRatio * it.x
            val y = (1 - mCurrentRatio) * mStartY + mCurrentRatio * it.y
            canvas.drawLine(mStartX, mStartY, x, y, mLinePaint)
            when (it.layoutPosition) {
                LayoutPosition.TOP_LEFT -> {
                    // The panel grows right and down from the point minus the offset. Its width
                    // and height scale with the ratio, so at ratio 0 it has zero size.
                    mStatusView.layout(
                        x.toInt() - layoutOffsetX,
                        y.toInt() - layoutOffsetY,
                        (x - layoutOffsetX + mStatusViewWidth * mCurrentRatio).toInt(),
                        (y - layoutOffsetY + mStatusViewHeight * mCurrentRatio).toInt()
                    )
                }
                LayoutPosition.TOP_RIGHT -> {
                    // The panel keeps its right edge at x plus the offset and grows leftward. With
                    // width 369, offset 24 and x 500 at ratio 1, left is 500 - 393 = 107 and right
                    // is 524.
                    mStatusView.layout(
                        (x - (mStatusViewWidth + layoutOffsetX) * mCurrentRatio).toInt(),
                        y.toInt() - layoutOffsetY,
                        x.toInt() + layoutOffsetX,
                        (y - layoutOffsetY + mStatusViewHeight * mCurrentRatio).toInt()
                    )
                }
            }
            // A ring plus a filled dot mark the moving anchor; at ratio 0 both sit on the start
            // point.
            canvas.drawCircle(x, y, dp2px(7.5f), mLinePaint)
            canvas.drawCircle(x, y, dp2px(3f), mPointPaint)
        }
        // Same interpolation and placement as the status panel, using the brightness sizes.
        mBrightnessBundle?.let {
            val x = (1 - mCurrentRatio) * mStartX + mCurrentRatio * it.x
            val y = (1 - mCurrentRatio) * mStartY + mCurrentRatio * it.y
            canvas.drawLine(mStartX, mStartY, x, y, mLinePaint)
            when (it.layoutPosition) {
                LayoutPosition.TOP_LEFT -> {
                    mBrightnessView.layout(
                        x.toInt() - layoutOffsetX, y.toInt() - layoutOffsetY,
                        (x - layoutOffsetX + mBrightnessViewWidth * mCurrentRatio).toInt(),
                        (y - layoutOffsetY + mBrightnessViewHeight * mCurrentRatio).toInt()
                    )
                }
                LayoutPosition.TOP_RIGHT -> {
                    mBrightnessView.layout(
                        (x - (mBrightnessViewWidth + layoutOffsetX) * mCurrentRatio).toInt(),
                        y.toInt() - layoutOffsetY,
                        x.toInt() + layoutOffsetX,
                        (y - layoutOffsetY + mBrightnessViewHeight * mCurrentRatio).toInt()
                    )
                }
            }
            canvas.drawCircle(x, y, dp2px(7.5f), mLinePaint)
            canvas.drawCircle(x, y, dp2px(3f), mPointPaint)
        }
        // Same interpolation and placement again, using the detail sizes.
        mDetailBundle?.let {
            val x = (1 - mCurrentRatio) * mStartX + mCurrentRatio * it.x
            val y = (1 - mCurrentRatio) * mStartY + mCurrentRatio * it.y
            canvas.drawLine(mStartX, mStartY, x, y, mLinePaint)
            when (it.layoutPosition) {
                LayoutPosition.TOP_LEFT -> {
                    mDetailView.layout(
                        x.toInt() - layoutOffsetX,
                        y.toInt() - layoutOffsetY,
                        (x - layoutOffsetX + mDetailViewWidth * mCurrentRatio).toInt(),
                        (y - layoutOffsetY + mDetailViewHeight * mCurrentRatio).toInt()
                    )
                }
                LayoutPosition.TOP_RIGHT -> {
                    mDetailView.layout(
                        (x - (mDetailViewWidth + layoutOffsetX) * mCurrentRatio).toInt(),
                        y.toInt() - layoutOffsetY,
                        x.toInt() + layoutOffsetX,
                        (y - layoutOffsetY + mDetailViewHeight * mCurrentRatio).toInt()
                    )
                }
            }
            canvas.drawCircle(x, y, dp2px(7.5f), mLinePaint)
            canvas.drawCircle(x, y, dp2px(3f), mPointPaint)
        }

    }

    /**
     * Subscription of the running expansion ticker; it is disposed before a new one starts, in
     * collapse and on detach.
     */
    private var mDisposable: Disposable? = null

    /**
     * Centre of the view passed to expand; every line starts here and every anchor is interpolated
     * from here.
     */
    private var mStartX = 0f
    private var mStartY = 0f

    /**
     * 以子View的中心为起点，将各信息面板展开到对应的位置
     */
    fun expand(
        childView: View,
        statusBundle: LayoutBundle? = null,
        brightnessBundle: LayoutBundle? = null,
        detailBundle: LayoutBundle? = null,
        isDoor: Boolean = false
    ) {
        // left and top are relative to childView's parent, so this start point matches the bundle
        // coordinates only when that parent shares this layout's coordinate space.
        mStartX = childView.left + childView.width / 2f
        mStartY = childView.top + childView.height / 2f

        mStatusBundle = statusBundle
        mBrightnessBundle = brightnessBundle
        mDetailBundle = detailBundle

        // Only the status panel's background, icons and texts change with isDoor; the other two
        // panels are not touched here.
        if (isDoor) {
            mStatusView.setBackgroundResource(R.drawable.bg_lamp_expand_door)
            mStatusView.findViewById<ImageView>(R.id.iv_alias_status).setImageResource(R.drawable.ic_lamp_expand_door)
            mStatusView.findViewById<TextView>(R.id.tv_alias_status).text = "主门"
            mStatusView.findViewById<ImageView>(R.id.iv_switch_status).setImageResource(R.drawable.ic_lamp_expand_door)
            mStatusView.findViewById<TextView>(R.id.tv_detail_status).text = "进入门锁模式>>"
        } else {
            mStatusView.setBackgroundResource(R.drawable.bg_lamp_expand_status)
            mStatusView.findViewById<ImageView>(R.id.iv_alias_status).setImageResource(R.drawable.ic_lamp_expand_status)
            mStatusView.findViewById<TextView>(R.id.tv_detail_status).text = "查看详情>>"
        }
        // Cancels any running expansion so that two tickers cannot both write mCurrentRatio.
        mDisposable?.dispose()
        // Emits 0, 1, 2, ... every 16 ms, starting at once; take keeps 240 / 16 + 1 = 16 values, 0
        // through 15, so the last tick lands exactly on ratio 1.
        mDisposable = Flowable.interval(0, 16, TimeUnit.MILLISECONDS)
                .take(duration / 16 + 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { aLong ->
                    mCurrentRatio = aLong * 1.0f / (duration / 16)
                    invalidate()
                }
    }

    /**
     * Animation progress from 0 to 1; onDraw reads it, and it is written only on the main thread.
     */
    private var mCurrentRatio = 0f

    fun collapse() {
        mDisposable?.dispose()
        // Panels snap back without animating. The bundles stay set, so onDraw still lays each
        // panel out at ratio 0 with zero height and draws the markers at the start point.
        mCurrentRatio = 0f
        invalidate()
    }

    /**
     * Stops the ticker so it does not keep invalidating a detached view.
     */
    override fun onDetachedFromWindow() {
        mDisposable?.dispose()
        super.onDetachedFromWindow()
    }

    /**
     * Anchor point in this layout's coordinates, plus the side of the anchor the panel grows
     * toward.
     */
    data class LayoutBundle(var x: Float, var y: Float, var layoutPosition: LayoutPosition = LayoutPosition.TOP_LEFT)

    enum class LayoutPosition {
        TOP_LEFT,
        TOP_RIGHT
    }

    private fun dp2px(dpValue: Float): Float {
        val scale = Resources.getSystem().displayMetrics.density
        // The +0.5 rounds to the nearest pixel when callers truncate with toInt; callers that use
        // the float directly, such as the circle radii, get a value 0.5 px larger. The density
        // comes from system resources, not from this view's context.
        return dpValue * scale + 0.5f
    }
}

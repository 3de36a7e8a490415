/*
 * Places a dialog window just below the clicked view. Under UP_AND_DOWN it goes above the view
 * when the measured content would run past the screen bottom. The builder-style setters only store
 * fields and all placement happens in show(), so they must be called before it. Each show()
 * recomputes from the anchor's current screen position. Without a clicked view, the window keeps
 * its default placement.
 */
package com.ralvelor.im.view.bubble

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager

/**
 * 气泡式弹出菜单：内容显示在点击的 View 附近（放不下时换到另一侧）。
 */
class BubbleDialog(context: Context?) : Dialog(context!!) {
    private var contentView: View? = null
    private var clickedView: View? = null
    private var auto = Auto.UP_AND_DOWN
    private var calBar = false
    private var offset = 0
    private var throughEvent = false

    fun addContentView(view: View): BubbleDialog {
        contentView = view
        setContentView(view)
        return this
    }

    fun autoPosition(auto: Auto): BubbleDialog {
        this.auto = auto
        return this
    }

    /** 计算位置时是否扣除状态栏高度 */
    fun calBar(calBar: Boolean): BubbleDialog {
        this.calBar = calBar
        return this
    }

    fun setRelativeOffset(offset: Int): BubbleDialog {
        this.offset = offset
        return this
    }

    /** through：外部的触摸传给下面的页面；cancelOutside：点击外部关闭 */
    fun setThroughEvent(through: Boolean, cancelOutside: Boolean): BubbleDialog {
        throughEvent = through
        setCanceledOnTouchOutside(cancelOutside)
        return this
    }

    fun setClickedView(view: View): BubbleDialog {
        clickedView = view
        return this
    }

    override fun show() {
        val window = window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            if (throughEvent) {
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            }
            // Keeps the page behind undimmed; with the transparent window background, only the
            // content view's own background shows.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            val anchor = clickedView
            if (anchor != null) {
                val location = IntArray(2)
                anchor.getLocationOnScreen(location)
                val params = window.attributes
                // TOP|START makes x and y offsets from the screen's top-left corner.
                params.gravity = Gravity.TOP or Gravity.START
                params.x = location[0] + offset
                val bar = if (calBar) statusBarHeight() else 0
                val below = location[1] + anchor.height + offset - bar
                val screenHeight = context.resources.displayMetrics.heightPixels
                // Measures the content at up to the screen width with unbounded height, since the
                // window hasn't laid it out yet; a missing content view counts as height 0.
                val contentHeight = contentView?.let {
                    it.measure(
                        View.MeasureSpec.makeMeasureSpec(context.resources.displayMetrics.widthPixels, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                    it.measuredHeight
                } ?: 0
                // Example: anchor top 1500, height 100, offset 10, bar 60, screen 1920, content
                // 400. Below is 1550, and 1550 + 400 = 1950 exceeds 1920, so y becomes
                // 1500-400-10-60 = 1030. AROUND and LEFT_AND_RIGHT always use below.
                params.y = if (auto == Auto.UP_AND_DOWN && below + contentHeight > screenHeight) {
                    location[1] - contentHeight - offset - bar
                } else {
                    below
                }
                window.attributes = params
            }
        }
        super.show()
    }

    private fun statusBarHeight(): Int {
        // Looks up the platform's status_bar_height dimen; an id of 0 means not found and gives
        // height 0.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}

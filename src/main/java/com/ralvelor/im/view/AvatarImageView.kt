/*
 * Draws either its image or a text label on a filled circle. setTextAndColor stores the label and
 * clears the drawable, while setImageBitmap and setImageResource drop the label so onDraw falls
 * back to the normal image.
 */
package com.ralvelor.im.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

/**
 * 头像：有图片时显示图片，否则在彩色圆上显示文字（如名字的后两个字）。
 */
class AvatarImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        AppCompatImageView(context, attrs) {

    private var text: String? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    fun setTextAndColor(text: String, textColor: Int) {
        this.text = text
        textPaint.color = textColor
        setImageDrawable(null)
        invalidate()
    }

    override fun setImageBitmap(bm: android.graphics.Bitmap?) {
        text = null
        super.setImageBitmap(bm)
    }

    override fun setImageResource(resId: Int) {
        text = null
        super.setImageResource(resId)
    }

    override fun onDraw(canvas: Canvas) {
        val label = text
        if (label == null) {
            super.onDraw(canvas)
            return
        }
        // The circle fits the shorter side: a 100×80 view gets radius 40 and text size 28.
        val radius = Math.min(width, height) / 2f
        paint.color = Color.parseColor("#2DA1F7")
        canvas.drawCircle(width / 2f, height / 2f, radius, paint)
        textPaint.textSize = radius * 0.7f
        // Shifts the baseline by half of ascent plus descent so the text is centred vertically;
        // ascent is negative.
        val y = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2
        canvas.drawText(label, width / 2f, y, textPaint)
    }
}

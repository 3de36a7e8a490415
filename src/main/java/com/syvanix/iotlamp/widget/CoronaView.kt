/*
 * Draws a centered picture ringed by circles that keep growing out from the center and fading,
 * staggered so they look like ripples. The init block reads styled attributes and makes one fill
 * Paint and one stroke Paint per ring. buildAnimation then starts a 16 ms ticker on the main
 * thread that recomputes each ring's progress ratio into coronaScaleRatioList and invalidates.
 * onDraw turns those ratios into radius and alpha, painting the rings first and the picture on
 * top; the selected state swaps ring color and radius and enlarges the picture. The ticker is
 * disposed on detach and restarted on reattach.
 */
package com.syvanix.iotlamp.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.View
import com.syvanix.iotlamp.R
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.Locale
import java.util.concurrent.TimeUnit

class CoronaView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr:Int=0):View(context,attributeSet,defStyleAttr){
    /**
     * Progress of each ring from 0 up to below 1, rounded to three decimals and index-matched with
     * the two Paint lists; it is empty until the first tick, so no rings are drawn before that.
     */
    private val coronaScaleRatioList=ArrayList<Float>()
    private val mCoronaStrokePaints=ArrayList<Paint>()
    private val mCoronaFillPaints=ArrayList<Paint>()
    private val mCenterPicPaint=Paint(Paint.ANTI_ALIAS_FLAG)

    private var centerBitmap: Bitmap
    private var centerPicSrcRect:Rect  //the rect of center picture

    /**
     * Time in ms for one ring to grow from the center to full radius; interval is the tick period.
     */
    private var duration: Long
    private val interval: Long = 16L
    private var coronaCount: Int

    private var centerPicSelectScale:Float   //the scale ratio of center picture when corona selected
    private var selectedCoronaColor:Int     //corona color of selected state
    private var unselectedCoronaColor:Int   //corona color of unselected state
    private var selectedCoronaRadius:Float  //corona radius of selected state
    private var unselectedCoronaRadius:Float//corona radius of unselected state

    private val compositeDisposable= CompositeDisposable()

    init {
        val typeArray=context.obtainStyledAttributes(attributeSet,R.styleable.CoronaView)
        // coronaCount sets how many Paint pairs are made below and how many ratios the ticker
        // keeps, so it is fixed after construction.
        coronaCount=typeArray.getInteger(R.styleable.CoronaView_coronaCount,4)
        duration=typeArray.getInteger(R.styleable.CoronaView_coronaDuration,3000).toLong()
        val centerDrawable=typeArray.getDrawable(R.styleable.CoronaView_centerDrawable)
        // Without a centerDrawable attribute a bundled drawable is decoded; a given drawable must
        // be a BitmapDrawable for the cast.
        centerBitmap=if(centerDrawable==null){
            BitmapFactory.decodeResource(context.resources, R.drawable.lamp_video_lamp)
        }else{
            (centerDrawable as BitmapDrawable).bitmap
        }
        // The source rect covers the whole bitmap, so drawCenterPic scales the full image into its
        // destination rect.
        centerPicSrcRect=Rect(0,0,centerBitmap.width,centerBitmap.height)
        centerPicSelectScale=typeArray.getFloat(R.styleable.CoronaView_centerDrawableSelectScale,1.2f)
        selectedCoronaColor=typeArray.getColor(R.styleable.CoronaView_selectedCoronaColor, Color.parseColor("#88FFFF00"))
        unselectedCoronaColor=typeArray.getColor(R.styleable.CoronaView_unselectedCoronaColor, Color.WHITE)
        selectedCoronaRadius=typeArray.getDimension(R.styleable.CoronaView_selectedCoronaRadius, dp2px(35f))
        unselectedCoronaRadius=typeArray.getDimension(R.styleable.CoronaView_unselectedCoronaRadius, dp2px(30f))
        typeArray.recycle()
        for(i in 0 until coronaCount){
            mCoronaFillPaints.add(Paint(Paint.ANTI_ALIAS_FLAG).apply {
                isAntiAlias=true
                style=Paint.Style.FILL
            })
            mCoronaStrokePaints.add(Paint(Paint.ANTI_ALIAS_FLAG).apply {
                isAntiAlias=true
                style=Paint.Style.STROKE
                strokeWidth=dp2px(1f)
            })
        }
        mCenterPicPaint.apply {
            isAntiAlias=true
            style=Paint.Style.FILL
        }
        buildAnimation()
    }

    /**
     * Tick n, counted from 0, gives ring i the ratio ((n*interval +
     * i*duration/coronaCount)/duration) mod 1, with the offset term using whole-number division.
     * With duration 3000 and 4 rings the offsets are 0, 750, 1500 and 2250 ms. At n=10 (160 ms)
     * the ratios are 0.053, 0.303, 0.553 and 0.803, and each one wraps back to 0 after reaching 1.
     */
    private fun buildAnimation() {
        Flowable.interval(0,interval,TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                for(i in 0 until coronaCount){
                    // The first tick fills the list in index order; later ticks overwrite it in
                    // place.
                    if(coronaScaleRatioList.size<=i) {
                        coronaScaleRatioList.add(i, String.format(Locale.US, "%.3f",
                            (it* interval*1.0f+i* duration/ coronaCount)/ duration%1).toFloat())
                    }else{
                        coronaScaleRatioList[i]=String.format(Locale.US, "%.3f",
                            (it* interval*1.0f+i* duration/ coronaCount)/ duration%1).toFloat()
                    }
                }
                // invalidate schedules onDraw for the new ratios; ticks arrive on the main thread
                // because of observeOn.
                invalidate()
            }.let {
                // Keeping the subscription lets onDetachedFromWindow stop the ticker.
                compositeDisposable.add(it)
            }
    }


    /**
     * Rings are drawn before the picture so the picture sits on top.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawCoronas(canvas)
        drawCenterPic(canvas)

    }

    /**
     * The bitmap is drawn at its own pixel size, centered in the view, or multiplied by
     * centerPicSelectScale when selected: a 100 px wide bitmap in a 300 px view spans 100 to 200,
     * or 90 to 210 at scale 1.2.
     */
    private fun drawCenterPic(canvas: Canvas) {
        val centerPicDstRectF=if(isSelected){
            RectF((width-centerBitmap.width* centerPicSelectScale)/2f,
                (height-centerBitmap.height* centerPicSelectScale)/2f,
                (width+centerBitmap.width* centerPicSelectScale)/2f,
                (height+centerBitmap.height* centerPicSelectScale)/2f)
        }else{
            RectF((width-centerBitmap.width)/2f,
                (height-centerBitmap.height)/2f,
                (width+centerBitmap.width)/2f,
                (height+centerBitmap.height)/2f)
        }
        canvas.drawBitmap(centerBitmap, centerPicSrcRect, centerPicDstRectF, mCenterPicPaint)
    }

    /**
     * Each ring's radius is the full radius times its ratio, and its alpha is (1 - ratio) times
     * 255: at ratio 0.303 with a 35 dp radius, the ring's radius is about 10.6 dp and its alpha
     * 177.
     */
    private fun drawCoronas(canvas: Canvas) {
        coronaScaleRatioList.forEachIndexed { index, animRatioValue ->
            if(isSelected){
                mCoronaStrokePaints[index].color=selectedCoronaColor
                // RadialGradient rejects a radius of zero or less, so the +0.01f keeps ratio 0
                // valid. The center is transparent, fading to the ring color at the edge.
                val gradient=RadialGradient(width/2f, height/2f, selectedCoronaRadius*animRatioValue+0.01f,Color.TRANSPARENT,selectedCoronaColor,
                    Shader.TileMode.CLAMP)
                // The fill paint has no color of its own; the gradient supplies it, and the alpha
                // set next fades it.
                mCoronaFillPaints[index].shader=gradient
                mCoronaFillPaints[index].alpha=((1-animRatioValue)*255).toInt()
                mCoronaStrokePaints[index].alpha=((1-animRatioValue)*255).toInt()
                canvas.drawCircle(width/2f,height/2f,selectedCoronaRadius*animRatioValue,mCoronaFillPaints[index])
                canvas.drawCircle(width/2f,height/2f,selectedCoronaRadius*animRatioValue,mCoronaStrokePaints[index])
            }else{
                // Same drawing as the selected branch, with the unselected color and radius.
                mCoronaStrokePaints[index].color=unselectedCoronaColor
                val gradient=RadialGradient(width/2f, height/2f, unselectedCoronaRadius*animRatioValue+0.01f,Color.TRANSPARENT,unselectedCoronaColor,
                    Shader.TileMode.CLAMP)
                mCoronaFillPaints[index].shader=gradient
                mCoronaFillPaints[index].alpha=((1-animRatioValue)*255).toInt()
                mCoronaStrokePaints[index].alpha=((1-animRatioValue)*255).toInt()
                canvas.drawCircle(width/2f,height/2f,unselectedCoronaRadius*animRatioValue,mCoronaFillPaints[index])
                canvas.drawCircle(width/2f,height/2f,unselectedCoronaRadius*animRatioValue,mCoronaStrokePaints[index])
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // init already started one ticker, so this check only restarts it after a detach has
        // cleared the set, which avoids a second ticker on first attach.
        if(compositeDisposable.size()==0) buildAnimation()
    }

    override fun onDetachedFromWindow() {
        // clear disposes the ticker and empties the set, so its size becomes 0 for the check in
        // onAttachedToWindow.
        compositeDisposable.clear()
        super.onDetachedFromWindow()
    }

    /**
     * Converts dp to px with the system display density rather than the view's context, adding
     * 0.5; at density 3, 35 dp gives 105.5.
     */
    private fun dp2px(dpValue: Float): Float {
        return dpValue * Resources.getSystem().displayMetrics.density + 0.5f
    }
}

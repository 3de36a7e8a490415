/*
 * Returns the display width in pixels; a null context throws at !!.
 */
package com.ralvelor.im.utils

import android.content.Context

object ScreenUtils {

    @JvmStatic
    fun getScreenWidth(context: Context?): Int = context!!.resources.displayMetrics.widthPixels
}

/*
 * Pages a fixed list of prebuilt GridViews in a ViewPager. instantiateItem adds the grid for a
 * position and returns that same grid as the page key, and destroyItem removes it.
 * isViewFromObject compares by identity, so each page's key is its own view.
 */
package com.syvanix.oa.features.im.adapter

import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.GridView

class EmotionPagerAdapter internal constructor(private val gvs: List<GridView>) : PagerAdapter() {
    override fun getCount(): Int {
        return gvs.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(gvs[position])
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        (container as ViewPager).addView(gvs[position])
        return gvs[position]
    }

    override fun isViewFromObject(arg0: View, arg1: Any): Boolean {
        return arg0 === arg1
    }
}

/*
 * Serves prebuilt emotion GridViews as ViewPager pages: each page's key object is the GridView
 * itself, added to the pager when instantiated and removed when destroyed.
 */
package com.ralvelor.im.adapter

import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.GridView

class EmotionPagerAdapter(private val gvs: List<GridView>) : PagerAdapter() {

    override fun getCount(): Int {
        return gvs.size
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        // This identity check works only because instantiateItem returns the same GridView it
        // added.
        return view === o
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container as ViewPager
        container.removeView(gvs[position])
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container as ViewPager
        container.addView(gvs[position])
        return gvs[position]
    }
}

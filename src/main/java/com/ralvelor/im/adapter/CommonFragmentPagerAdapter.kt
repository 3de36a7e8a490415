/*
 * Backs a ViewPager with a given list of fragments, returning each page by its list position; a
 * null list gives zero pages.
 */
package com.ralvelor.im.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class CommonFragmentPagerAdapter(
        fm: FragmentManager, internal var list: List<Fragment>?) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return list!![position]
    }

    override fun getCount(): Int {
        return if (list == null) 0 else list!!.size
    }
}

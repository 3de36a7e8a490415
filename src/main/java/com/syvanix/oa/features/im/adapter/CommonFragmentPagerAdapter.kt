package com.syvanix.oa.features.im.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class CommonFragmentPagerAdapter : FragmentPagerAdapter {
    internal var list: List<Fragment>? = null

    constructor(fm: FragmentManager, list: List<Fragment>?) : super(fm) {
        this.list = list
    }

    /**
     * A null list gives a count of zero, so the pager never requests an item and the !! is not
     * reached.
     */
    override fun getItem(position: Int): Fragment {
        return list!![position]
    }

    override fun getCount(): Int {
        return list?.size ?: 0
    }
}

/*
 * Hosts three plant pages (console, threshold, warnings) in a ViewPager and ties them to a bottom
 * navigation bar. initView builds the pager before the tabs, so the tab listeners always find an
 * adapter. Selecting a tab moves the pager, and a page change selects the matching tab, so the two
 * always show the same index. The back key goes first to the console fragment when it is the
 * current page, and that fragment may consume it.
 */
package com.syvanix.iotlamp.plant.features

import android.os.Bundle
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager

import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.ashokvarma.bottomnavigation.BottomNavigationItem
import com.ralvelor.base.ui.BaseActivity
import com.ralvelor.base.ui.BaseFragment
import com.syvanix.iotlamp.R
import com.syvanix.iotlamp.plant.features.console.PlantConsoleFragment
import com.syvanix.iotlamp.plant.features.threshold.PlantThresholdFragment
import com.syvanix.iotlamp.plant.features.warning.PlantWarningsFragment

import kotlinx.android.synthetic.main.activity_plant.*

class PlantActivity: BaseActivity<PlantPresenter>() {
    // Pages in tab order: index i is both the pager position and the tab position, so this order
    // must match the items added in initTab.
    private lateinit var mFragmentList: Array<BaseFragment<*>>

    override fun isUseFragment(): Boolean {
        return true
    }

    override fun newP(): PlantPresenter {
        return PlantPresenter()
    }

    override fun contentLayout(): Int {
        return R.layout.activity_plant
    }

    override fun initView(savedInstanceState: Bundle?) {
        initViewPager()

        initTab()
    }

    private fun initViewPager() {
        mFragmentList = arrayOf(
            PlantConsoleFragment.newInstance(),
            PlantThresholdFragment.newInstance(),
            PlantWarningsFragment.newInstance()
        )

        vp_container.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): BaseFragment<*> = mFragmentList[position]

            override fun getCount(): Int = mFragmentList.size
        }
        // A limit of size - 1 (2 for three pages) keeps every page alive off screen, so switching
        // tabs does not recreate fragments.
        vp_container.offscreenPageLimit = mFragmentList.size - 1
    }

    private fun initTab() {
        navigation_bar.setMode(BottomNavigationBar.MODE_FIXED)
        navigation_bar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC)
        navigation_bar
            .addItem(BottomNavigationItem(R.drawable.ic_nav_plant_console, "控制台"))
            .addItem(BottomNavigationItem(R.drawable.ic_nav_plant_threshold, "阈值设置"))
            .addItem(BottomNavigationItem(R.drawable.ic_nav_plant_warnings, "告警记录"))
            .initialise()

        // Tab clicks drive the pager. Reselecting or leaving a tab does nothing.
        navigation_bar.setTabSelectedListener(object : BottomNavigationBar.OnTabSelectedListener {
            override fun onTabSelected(position: Int) {
                vp_container.currentItem = position
            }

            override fun onTabReselected(position: Int) {

            }

            override fun onTabUnselected(position: Int) {

            }
        })

        vp_container.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                //防止多次触发
                if (navigation_bar.currentSelectedPosition != position) {
                    navigation_bar.selectTab(position)
                }
            }

        })
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initEvent() {

    }

    override fun onBackPressed() {
        val fragmentCount = mFragmentList.size
        val adapter = vp_container.adapter
        // Falls back to the default behaviour when there is no adapter or its count no longer
        // matches the list, so the index lookup below stays in range.
        if (adapter== null || fragmentCount != adapter.count) {
            super.onBackPressed()
        } else {
            // Only the console page can consume the press. If interceptBackPressed returns true,
            // the activity stays open.
            if (mFragmentList[vp_container.currentItem] is PlantConsoleFragment) {
                val fragment = mFragmentList[vp_container.currentItem]
                if ((fragment as PlantConsoleFragment).interceptBackPressed()) {
                    return
                }
            }
            super.onBackPressed()
        }
    }
}

/*
 * Hosts the console, grouping and settings fragments in a ViewPager that stays in step with a
 * bottom navigation bar. initView fills the page array before building the tabs, and both the
 * pager adapter and the back-key handler read that array. Tapping a tab moves the pager, and
 * swiping the pager selects the matching tab. On the console page, a back press is offered to that
 * fragment first.
 */
package com.syvanix.iotlamp.lamp.features

import android.os.Bundle
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.ashokvarma.bottomnavigation.BottomNavigationItem
import com.ralvelor.base.ui.BaseActivity
import com.ralvelor.base.ui.BaseFragment
import com.syvanix.iotlamp.R
import com.syvanix.iotlamp.lamp.features.console.LampConsoleFragment
import com.syvanix.iotlamp.lamp.features.grouping.LampGroupingFragment
import com.syvanix.iotlamp.lamp.features.settings.LampSettingsFragment
import kotlinx.android.synthetic.main.activity_lamp.*

/**
 * 灯具控制空间
 */
class LampActivity : BaseActivity<LampPresenter>() {
    // Page order is fixed: index 0 is console, 1 is grouping and 2 is settings, matching the tab
    // positions added in initTab.
    private lateinit var mFragmentList: Array<BaseFragment<*>>

    override fun newP(): LampPresenter {
        return LampPresenter()
    }

    override fun contentLayout(): Int {
        return R.layout.activity_lamp
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun isUseFragment(): Boolean {
        return true
    }

    override fun initEvent() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        initViewPager()
        initTab()
    }

    private fun initViewPager() {
        mFragmentList = arrayOf(
                LampConsoleFragment.newInstance(),
                LampGroupingFragment.newInstance(),
                LampSettingsFragment.newInstance()
        )
        this.vp_container.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): BaseFragment<*> {
                return mFragmentList[position]
            }

            override fun getCount(): Int {
                return mFragmentList.size
            }
        }
        // With three pages this is 2, so every page stays attached while the user switches between
        // them instead of being rebuilt.
        this.vp_container.offscreenPageLimit = mFragmentList.size - 1
    }

    private fun initTab() {
        this.navigation_bar.setMode(BottomNavigationBar.MODE_FIXED)
        this.navigation_bar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC)

        // Items are added in the same order as mFragmentList, so a tab position is also a pager
        // index; initialise has to come after the addItem calls.
        this.navigation_bar
                .addItem(BottomNavigationItem(R.drawable.ic_nav_lamp_console, getString(R.string.lamp_console)))
                .addItem(BottomNavigationItem(R.drawable.ic_nav_lamp_grouping, getString(R.string.lamp_grouping)))
                .addItem(BottomNavigationItem(R.drawable.ic_nav_lamp_settings, getString(R.string.lamp_settings)))
                .initialise()

        this.navigation_bar.setTabSelectedListener(object : BottomNavigationBar.OnTabSelectedListener {
            override fun onTabReselected(position: Int) {

            }

            override fun onTabUnselected(position: Int) {

            }

            override fun onTabSelected(position: Int) {
                this@LampActivity.vp_container.currentItem = position
            }
        })

        this.vp_container.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Skips selectTab when the bar already shows this page, for example after a tab
                // tap set currentItem, so the two listeners do not select each other again.
                if (this@LampActivity.navigation_bar.currentSelectedPosition != position) {
                    this@LampActivity.navigation_bar.selectTab(position)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }
        })
    }

    override fun onBackPressed() {
        //判断是否拦截返回事件
        val fragmentSize = mFragmentList.size
        // Delegates only when the adapter exists and reports as many pages as the list, so
        // currentItem is a valid index into mFragmentList; otherwise the default back behaviour
        // runs.
        if (vp_container.adapter != null && fragmentSize == vp_container.adapter!!.count)
            if (mFragmentList[vp_container.currentItem] is LampConsoleFragment) {
                // The console fragment gets the first chance, and the activity's default back
                // handling runs only when interceptBackPressed returns false.
                if (!(mFragmentList[vp_container.currentItem] as LampConsoleFragment).interceptBackPressed()) {
                    super.onBackPressed()
                }
            } else {
                super.onBackPressed()
            }
        else {
            super.onBackPressed()
        }
    }
}

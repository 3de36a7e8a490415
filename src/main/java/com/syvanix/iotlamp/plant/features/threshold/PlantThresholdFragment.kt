/*
 * Shows the temperature/humidity thresholds and the pH thresholds in two scroll views, switched by
 * a two-tab bar, and opens an in-app web page to edit either set. initView wires up the toolbar,
 * the tabs and the edit buttons. initData then asks the presenter for both threshold sets, and the
 * presenter calls back onPHThresholdGetSuccess and onTempThresholdGetSuccess, which write the
 * values into their own TextViews. The two requests are independent, so their responses can arrive
 * in either order without affecting each other.
 */
package com.syvanix.iotlamp.plant.features.threshold

import android.content.Intent
import android.support.design.widget.TabLayout
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import com.ralvelor.base.ui.BaseFragment
import com.syvanix.iotlamp.R
import com.syvanix.iotlamp.features.LampH5ContainerActivity
import com.syvanix.iotlamp.plant.domain.PlantThresholdEntity

class PlantThresholdFragment : BaseFragment<PlantThresholdPresenter>() {

    companion object {
        fun newInstance(): PlantThresholdFragment {
            return PlantThresholdFragment()
        }
    }

    override fun newP(): PlantThresholdPresenter {
        return PlantThresholdPresenter()
    }

    override fun contentLayout(): Int {
        return R.layout.fragment_plant_threshold
    }

    override fun isLazyLoad(): Boolean {
        return false
    }

    override fun initView() {
        // The toolbar is a nested layout, so its title and close button are looked up inside it
        // rather than from the root view.
        requireView().findViewById<View>(R.id.toolbar)
            .findViewById<TextView>(R.id.tv_title)
            .text = "阈值设置"
        requireView().findViewById<View>(R.id.toolbar)
            .findViewById<ImageView>(R.id.iv_close)
            .setOnClickListener {
                // This finishes the host activity, not just the fragment. activity is null once
                // the fragment is detached, and then the click does nothing.
                activity?.finish()
            }
        initFragments()
        // Tabs are added in this order, so position 0 is the temperature/humidity tab and position
        // 1 the pH tab, which is what the when in onTabSelected relies on.
        requireView().findViewById<TabLayout>(R.id.tabs).addTab(
            requireView().findViewById<TabLayout>(R.id.tabs).newTab().setText("温湿度阈值")
        )
        requireView().findViewById<TabLayout>(R.id.tabs).addTab(
            requireView().findViewById<TabLayout>(R.id.tabs).newTab().setText("PH阈值")
        )
        requireView().findViewById<TabLayout>(R.id.tabs).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // After a selection exactly one scroll view is visible, and the hidden one is GONE
                // so it takes no layout space. Any other position leaves both unchanged.
                when (tab.position) {
                    0 -> {
                        requireView().findViewById<ScrollView>(R.id.sv_threshold_temp).visibility =
                            View.VISIBLE
                        requireView().findViewById<ScrollView>(R.id.sv_threshold_acidity).visibility =
                            View.GONE
                    }
                    1 -> {
                        requireView().findViewById<ScrollView>(R.id.sv_threshold_temp).visibility =
                            View.GONE
                        requireView().findViewById<ScrollView>(R.id.sv_threshold_acidity).visibility =
                            View.VISIBLE
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })
        requireView().findViewById<TextView>(R.id.tv_temp_modify).setOnClickListener {
            // LampH5ContainerActivity loads the page from the "url" extra. The two edit buttons
            // differ only in the type query value.
            startActivity(Intent(context, LampH5ContainerActivity::class.java).apply {
                putExtra(
                    "url",
                    "https://plant-portal.example/ioffice/plant/threshold/edit?type=temperature"
                )
            })
        }
        requireView().findViewById<TextView>(R.id.tv_acidity_modify).setOnClickListener {
            startActivity(Intent(context, LampH5ContainerActivity::class.java).apply {
                putExtra(
                    "url",
                    "https://plant-portal.example/ioffice/plant/threshold/edit?type=ph"
                )
            })
        }
    }

    /**
     * Both requests start as soon as data is initialised, whichever tab is showing.
     */
    override fun initData() {
        p.getPHThreshold()
        p.getTempThreshold()
    }

    private fun initFragments() {

    }

    override fun initEvent() {

    }

    /**
     * This must run while the fragment's view exists, because requireView throws
     * IllegalStateException otherwise. Each pH field is shown through toString, with no formatting
     * or rounding.
     */
    fun onPHThresholdGetSuccess(entity: PlantThresholdEntity) {
        requireView().findViewById<TextView>(R.id.tv_strong_acidity).text =
            entity.strongAcid.toString()
        requireView().findViewById<TextView>(R.id.tv_acidity).text = entity.acid.toString()
        requireView().findViewById<TextView>(R.id.tv_alkaline).text = entity.alkali.toString()
        requireView().findViewById<TextView>(R.id.tv_strong_alkaline).text =
            entity.strongAlkali.toString()
    }

    /**
     * Fills the high and low temperature and humidity limits from the same entity type the pH
     * callback uses, but from different fields.
     */
    fun onTempThresholdGetSuccess(entity: PlantThresholdEntity) {
        requireView().findViewById<TextView>(R.id.tv_high_temp).text =
            entity.highThresholdTp.toString()
        requireView().findViewById<TextView>(R.id.tv_low_temp).text =
            entity.lowThresholdTp.toString()
        requireView().findViewById<TextView>(R.id.tv_high_humidity).text =
            entity.highThresholdRH.toString()
        requireView().findViewById<TextView>(R.id.tv_low_humidity).text =
            entity.lowThresholdRH.toString()
    }
}

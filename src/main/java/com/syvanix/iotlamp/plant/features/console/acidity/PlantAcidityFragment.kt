/*
 * Shows a pH reading on an AcidityMeter and links to a detail screen for the reporting device.
 * Callers push a ModelPropertyEntity into refreshAcidity, which copies matching properties onto
 * the meter, redraws it and stores the device name that the detail click set up in onViewCreated
 * depends on. refreshAcidity looks views up through requireView, so it must only run while the
 * fragment's view exists.
 */
package com.syvanix.iotlamp.plant.features.console.acidity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.ralvelor.base.ui.BaseFragment
import com.syvanix.iotlamp.R
import com.syvanix.iotlamp.plant.domain.ModelPropertyEntity
import com.syvanix.iotlamp.plant.features.acidity.PlantAcidityDetailActivity
import com.syvanix.iotlamp.plant.widget.AcidityMeter

class PlantAcidityFragment : BaseFragment<PlantAcidityPresenter>() {

    /**
     * Starts empty, so the detail click is ignored until refreshAcidity stores a non-empty name.
     */
    private var deviceName: String? = ""

    companion object {
        fun newInstance(): PlantAcidityFragment {
            return PlantAcidityFragment()
        }
    }

    override fun newP(): PlantAcidityPresenter {
        return PlantAcidityPresenter()
    }

    override fun initData() {
    }

    override fun initEvent() {
    }

    override fun isLazyLoad(): Boolean {
        return true
    }

    override fun contentLayout(): Int {
        return R.layout.fragment_plant_acidity
    }

    override fun initView() {
    }

    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_label).text = "PH酸碱度"
        requireView().findViewById<TextView>(R.id.tv_detail).setOnClickListener {
            // A null or empty name, as before the first refresh, skips opening the detail screen.
            if (!deviceName.isNullOrEmpty()) {
                startActivity(Intent(requireContext(), PlantAcidityDetailActivity::class.java).apply {
                    putExtra("deviceName", deviceName)
                })
            }
        }
    }

    fun refreshAcidity(entity: ModelPropertyEntity) {
        // Properties absent from the list leave the meter's earlier values untouched; a null list
        // changes nothing but the meter is still redrawn.
        entity.propertyList?.forEach {
            // Unknown ids are ignored; an empty value falls back to a per-property default, e.g.
            // "PH" with "" gives 7 while "6.5" gives 6.5.
            when (it.propertyId) {
                "PH" -> requireView().findViewById<AcidityMeter>(R.id.am_meter)
                    .currentValue = checkFloatNull(it.value, 7f)
                "alkali" -> requireView().findViewById<AcidityMeter>(R.id.am_meter)
                    .alkalineThreshold = checkFloatNull(it.value, 10f)
                "acid" -> requireView().findViewById<AcidityMeter>(R.id.am_meter)
                    .acidityThreshold = checkFloatNull(it.value, 5f)
                "strongAcid" -> requireView().findViewById<AcidityMeter>(R.id.am_meter)
                    .strongAcidityThreshold = checkFloatNull(it.value, 4f)
                "strongAlkali" -> requireView().findViewById<AcidityMeter>(R.id.am_meter)
                    .strongAlkalineThreshold = checkFloatNull(it.value, 12f)
            }
        }
        // One redraw after all fields are set, so the meter shows the new values together.
        requireView().findViewById<AcidityMeter>(R.id.am_meter).invalidate()
        deviceName = entity.deviceName
    }

    /**
     * Returns defValue for null or empty text, otherwise parses the text as a float.
     */
    private fun checkFloatNull(value: String?, defValue: Float = 0f): Float {
        if (value.isNullOrEmpty()) {
            return defValue
        }
        return value.toFloat()
    }
}

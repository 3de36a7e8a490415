/*
 * Shows temperature and humidity meters for one device and opens a detail screen for it.
 * onViewCreated sets each meter's scale, unit and first medium band, then wires the detail link.
 * refreshTemp later overwrites readings, units and band edges from a property list, redraws both
 * meters and stores the device name the link needs. The view must exist before refreshTemp runs,
 * and the link does nothing until refreshTemp supplies a non-empty name.
 */
package com.syvanix.iotlamp.plant.features.console.temperature

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ralvelor.base.ui.BaseFragment
import com.syvanix.iotlamp.R
import com.syvanix.iotlamp.plant.domain.ModelPropertyEntity
import com.syvanix.iotlamp.plant.features.temperature.PlantTempDetailActivity
import com.syvanix.iotlamp.plant.widget.TemperatureHumidityMeter

class PlantTemperatureFragment : BaseFragment<PlantTemperaturePresenter>() {
    /**
     * Starts empty, so detail clicks are ignored until refreshTemp assigns a name; refreshTemp may
     * also set it to null.
     */
    private var deviceName: String? = ""


    override fun newP(): PlantTemperaturePresenter {
        return PlantTemperaturePresenter()
    }

    override fun contentLayout(): Int {
        return R.layout.fragment_plant_temperature
    }

    override fun isLazyLoad(): Boolean {
        return true
    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun initEvent() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(view) {
            findViewById<TextView>(R.id.tv_label).text = "温湿度"
            // Temperature runs from -20 to 50 in steps of 10 with a medium band of 0 to 35;
            // refreshPoint is called only after every property is set.
            findViewById<TemperatureHumidityMeter>(R.id.thm_temperature).apply {
                titleText = "当前温度"
                pointUnit = "℃"
                startValue = -20f
                endValue = 50f
                valueStep = 10f
                mediumStartValue = 0f
                mediumEndValue = 35f
                refreshPoint()
            }
            // Humidity runs from 0 to 100 in steps of 20 with a medium band of 10 to 80;
            // refreshTemp uses the same edges as fallbacks.
            findViewById<TemperatureHumidityMeter>(R.id.thm_humidity).apply {
                titleText = "当前湿度"
                pointUnit = "%"
                startValue = 0f
                endValue = 100f
                valueStep = 20f
                mediumStartValue = 10f
                mediumEndValue = 80f
                refreshPoint()
            }
            findViewById<TextView>(R.id.tv_detail).setOnClickListener {
                if (!deviceName.isNullOrEmpty()) {
                    val intent = Intent(this@PlantTemperatureFragment.context!!, PlantTempDetailActivity::class.java)
                        .apply {
                            putExtra("deviceName", deviceName)
                        }
                    startActivity(intent)
                }
            }
        }
    }


    /**
     * Applies properties in list order, so a later duplicate id overwrites an earlier one, and ids
     * not matched below are ignored. A null list skips straight to the redraw, and view!! throws
     * if the fragment has no view.
     */
    fun refreshTemp(entity: ModelPropertyEntity) {
        entity.propertyList?.forEach {
            when (it.propertyId) {
                "TEMP" -> {
                    view!!.findViewById<TemperatureHumidityMeter>(R.id.thm_temperature)
                        .apply {
                            pointValue = checkFloatNull(it.value)  //当前值
                            pointUnit = it.unit                       //设置单位
                        }
                }
                "HUMI" -> {
                    view!!.findViewById<TemperatureHumidityMeter>(R.id.thm_humidity)
                        .apply {
                            pointValue = checkFloatNull(it.value)  //当前值
                            pointUnit = it.unit                       //设置单位
                        }
                }
                "highThresholdTp" -> {
                    // A missing or empty threshold restores the starting edge: 35 here, 0 for the
                    // lower temperature edge through the default of checkFloatNull, 80 and 10 for
                    // humidity.
                    view!!.findViewById<TemperatureHumidityMeter>(R.id.thm_temperature)
                        .mediumEndValue = checkFloatNull(it.value, 35f)
                }
                "lowThresholdTp" -> {
                    view!!.findViewById<TemperatureHumidityMeter>(R.id.thm_temperature)
                        .mediumStartValue = checkFloatNull(it.value)
                }
                "highThresholdRH" -> {
                    view!!.findViewById<TemperatureHumidityMeter>(R.id.thm_humidity)
                        .mediumEndValue = checkFloatNull(it.value, 80f)
                }
                "lowThresholdRH" -> {
                    view!!.findViewById<TemperatureHumidityMeter>(R.id.thm_humidity)
                        .mediumStartValue = checkFloatNull(it.value, 10f)
                }
            }
        }
        // Both meters redraw once after the loop, so all values and band edges from the list show
        // together.
        view!!.findViewById<TemperatureHumidityMeter>(R.id.thm_temperature).refreshPoint()
        view!!.findViewById<TemperatureHumidityMeter>(R.id.thm_humidity).refreshPoint()
        deviceName = entity.deviceName
    }


    /**
     * Only null or empty text yields defValue; any other text goes through toFloat, for example
     * "23.5" gives 23.5f.
     */
    private fun checkFloatNull(value: String?, defValue: Float = 0f): Float {
        return if (value.isNullOrEmpty()) {
            defValue
        } else {
            value.toFloat()
        }
    }

    companion object {
        fun newInstance(): PlantTemperatureFragment {
            return PlantTemperatureFragment()
        }
    }
}

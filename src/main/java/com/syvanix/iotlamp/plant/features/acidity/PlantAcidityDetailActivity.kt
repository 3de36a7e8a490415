/*
 * Shows the details of one PH sensor device: its info, a PH chart with low and high threshold
 * marks, and its history data. initView must read deviceName from the intent before initData uses
 * it to start three presenter requests. Those are device info, threshold and history, and their
 * results come back through the matching on...Success callbacks in any order. The edit button
 * opens the modify screen with request code 100, and an OK result reloads only the device info.
 */
package com.syvanix.iotlamp.plant.features.acidity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import com.ralvelor.base.ui.BaseActivity
import com.syvanix.iotlamp.R
import com.syvanix.iotlamp.plant.domain.ModelPropertyEntity
import com.syvanix.iotlamp.plant.domain.PlantThresholdEntity
import com.syvanix.iotlamp.plant.features.modify.PlantModifyActivity
import com.syvanix.iotlamp.utils.LocationUtils

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_plant_acidity_detail.*

class PlantAcidityDetailActivity: BaseActivity<PlantAcidityDetailPresenter>() {
    // Set from the "deviceName" extra in initView. initData and the edit button read it, so it
    // must be set before either runs.
    lateinit var deviceName: String

    // Property id sent with the history request to select PH readings.
    private val propertyIdAcidity = "PH"

    override fun newP(): PlantAcidityDetailPresenter {
        return PlantAcidityDetailPresenter()
    }

    override fun contentLayout(): Int {
        return R.layout.activity_plant_acidity_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        deviceName = intent.getStringExtra("deviceName")

        iv_close.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp)
        iv_close.setOnClickListener { finish() }

        tv_title.text = "PH传感器详情"

        iv_right.setImageResource(R.drawable.ic_iot_edit)
        iv_right.setOnClickListener {
            val modifyIntent = Intent(this, PlantModifyActivity::class.java)
            modifyIntent.putExtra("modelKey", "vabRqWkiD8w")
            modifyIntent.putExtra("deviceName", deviceName)
            // Request code 100 is matched in onActivityResult.
            startActivityForResult(modifyIntent, 100)
        }

        // The Y axis is set from 0 to 15 in steps of 5.
        phc_acidity.yMinValue = 0f
        phc_acidity.yMaxValue = 15f
        phc_acidity.yStepValue = 5f
        phc_acidity.yLabelText = "PH"
        phc_acidity.yLabelUnit = ""
        phc_acidity.mDataGradientMaxColor = Color.parseColor("#88FFD011")
        phc_acidity.mDataStrokeColor = Color.parseColor("#FFD011")
        phc_acidity.lowThresholdText = "强酸性土"
        phc_acidity.highThresholdText = "强碱性土"
    }

    override fun initData(savedInstanceState: Bundle?) {
        p.getDeviceInfo(deviceName)
        p.getAcidityThreshold()
        p.getHistoryData(deviceName,propertyIdAcidity)
    }

    override fun initEvent() {
    }

    fun onDeviceInfoGetSuccess(entity: ModelPropertyEntity) {
        tv_plant_alias.text = entity.alias
        tv_plant_no.text = entity.label?.code
        tv_plant_signal.text = entity.deviceName
        // Each element of address is looked up in the location map and the names are joined in
        // order with no separator.
        if (entity.label?.address != null) {
            val disposable = LocationUtils.getLocationMap(context)
                .subscribe(object : Consumer<HashMap<String, String>> {
                    override fun accept(locationMap: HashMap<String, String>) {
                        val addressBuilder = StringBuilder()
                        entity.label?.address?.forEach {
                            addressBuilder.append(locationMap[it])
                        }
                        tv_plant_address.text = addressBuilder.toString()
                    }
                })
            // The subscription is tracked in mCompositeDisposable instead of being kept here.
            mCompositeDisposable.add(disposable)
        }
        // A null or empty coordinate becomes empty text: isEmpty() != false is true both for null
        // and for an empty value.
        val longitude = if (entity.label?.longitude?.isEmpty() != false) "" else entity.label?.longitude
        val latitude = if (entity.label?.latitude?.isEmpty() != false) "" else entity.label?.latitude
        // Longitude comes first, then latitude, with a space between, e.g. "120.1 30.2".
        tv_plant_latitude.text = longitude + " " + latitude
    }

    fun onAcidityThresholdGetSuccess(entity: PlantThresholdEntity) {
        // Threshold values come from strongAcid and strongAlkali, and paintInit is called before
        // invalidate so the redraw sees them.
        phc_acidity.lowThresholdValue = entity.strongAcid.toFloat()
        phc_acidity.highThresholdValue = entity.strongAlkali.toFloat()
        phc_acidity.paintInit()

        phc_acidity.invalidate()
    }

    fun onHistoryDataGetSuccess(resultMap: LinkedHashMap<Int, Float>) {
        phc_acidity.refreshData(resultMap)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful edit triggers a reload, and only of device info. Threshold and history
        // are not fetched again.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            p.getDeviceInfo(deviceName)
        }
    }
}

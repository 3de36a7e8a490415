/*
 * Shows the details of a temperature and humidity sensor, with one history chart for each
 * measurement. initData starts four independent requests: device info, the shared thresholds, and
 * one history fetch for each property ID. Each result comes back through its own callback. A radio
 * group switches which chart is visible. Only the humidity chart's axis and colours are set in
 * code. The edit button uses request code 100, and a RESULT_OK return reloads only the device
 * info.
 */
package com.syvanix.iotlamp.plant.features.temperature

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.ralvelor.base.ui.BaseActivity
import com.syvanix.iotlamp.R
import com.syvanix.iotlamp.plant.domain.ModelPropertyEntity
import com.syvanix.iotlamp.plant.domain.PlantThresholdEntity
import com.syvanix.iotlamp.plant.features.modify.PlantModifyActivity
import com.syvanix.iotlamp.utils.LocationUtils
import kotlinx.android.synthetic.main.activity_plant_temp_detail.*

import java.util.LinkedHashMap

class PlantTempDetailActivity:BaseActivity<PlantTempDetailPresenter>() {
    lateinit var deviceName:String
    /**
     * These IDs are sent with the history requests and are also used to route the results back. If
     * the two uses stop matching, the data is dropped without notice.
     */
    private val propertyIdTemp = "TEMP"
    private val propertyIdHumi = "HUMI"
    override fun newP(): PlantTempDetailPresenter {
        return PlantTempDetailPresenter()
    }

    override fun contentLayout(): Int {
        return R.layout.activity_plant_temp_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        deviceName = intent.getStringExtra("deviceName");
        iv_close.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp)
        iv_close.setOnClickListener {
            finish()
        }
        tv_title.text = "温湿度传感器详情"
        iv_right.setImageResource(R.drawable.ic_iot_edit)
        iv_right.setOnClickListener {
            val intent = Intent(this,PlantModifyActivity::class.java)
            // This model key is not the same as the one the nozzle screen sends.
            intent.putExtra("modelKey","bTtpIokO33m")
            intent.putExtra("deviceName",deviceName)
            startActivityForResult(intent,100)
        }
        // Only rb_temp and rb_humi change visibility. Any other checked id leaves both charts as
        // they are. Visibility before the first check comes from the layout.
        rg_history.setOnCheckedChangeListener { _, checkedId->
            if (checkedId == R.id.rb_temp) {
                phc_temp.visibility = View.VISIBLE
                phc_humi.visibility = View.GONE
            } else if (checkedId == R.id.rb_humi) {
                phc_temp.visibility = View.GONE
                phc_humi.visibility = View.VISIBLE
            }
        }
        // The humidity axis runs from 0 to 100 in steps of 20, which gives the labels 0, 20, 40,
        // 60, 80 and 100.
        phc_humi.yMinValue = 0f
        phc_humi.yMaxValue = 100f
        phc_humi.yStepValue = 20f//20%
        phc_humi.yLabelText = "湿度"
        phc_humi.yLabelUnit = "%"
        // The gradient uses the stroke colour with an alpha byte in front, since parseColor reads
        // eight hex digits as alpha followed by RGB.
        phc_humi.mDataGradientMaxColor = Color.parseColor("#88FFD011")
        phc_humi.mDataStrokeColor = Color.parseColor("#FFD011")
    }

    override fun initEvent() {

    }

    override fun initData(savedInstanceState: Bundle?) {
        p.getDeviceInfo(deviceName)
        // The thresholds request takes no device name, and one response holds both the temperature
        // and humidity limits.
        p.getTempHumiThreshold()
        p.getHistoryData(deviceName, propertyIdTemp)
        p.getHistoryData(deviceName, propertyIdHumi)
    }

    fun onDeviceInfoGetSuccess(entity: ModelPropertyEntity) {
        tv_plant_alias.text = entity.alias
        tv_plant_no.text = entity.label?.code
        tv_plant_signal.text = entity.deviceName
        if(entity.label?.address!=null){
            val disposable = LocationUtils.getLocationMap(context)
                .subscribe { map ->
                    val stringBuilder = StringBuilder()
                    for (addr in entity.label!!.address!!) {
                        stringBuilder.append(map[addr])
                    }
                    tv_plant_address.text = stringBuilder.toString()
                }
            mCompositeDisposable.add(disposable)
        }
        val longitude = if (entity.label?.longitude.isNullOrEmpty()) "" else entity.label?.longitude
        val latitude = if (entity.label?.latitude.isNullOrEmpty()) "" else entity.label?.latitude
        tv_plant_latitude.text = "$longitude $latitude"
    }

    fun onTempHumiThresholdGetSuccess(entity: PlantThresholdEntity) {
        // The threshold values are converted to Float for the charts. paintInit and invalidate run
        // on each chart after its thresholds change, so the new limits are drawn even if no fresh
        // data arrives.
        phc_temp.lowThresholdValue=entity.lowThresholdTp.toFloat()
        phc_temp.highThresholdValue=entity.highThresholdTp.toFloat()
        phc_temp.paintInit()
        phc_temp.invalidate()
        phc_humi.lowThresholdValue=entity.lowThresholdRH.toFloat()
        phc_humi.highThresholdValue=entity.highThresholdRH.toFloat()
        phc_humi.paintInit()
        phc_humi.invalidate()
    }

    /**
     * The result is routed by the property ID that the presenter returns. An ID other than TEMP or
     * HUMI is ignored. The LinkedHashMap keeps the points in the order they were inserted.
     */
    fun onHistoryDataGetSuccess(propertyId: String, resultMap: LinkedHashMap<Int, Float>) {
        if (propertyId == propertyIdHumi) {
            phc_humi.refreshData(resultMap)
        } else if (propertyId == propertyIdTemp) {
            phc_temp.refreshData(resultMap)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Thresholds and history are not fetched again; only the device info reflects the edit.
        if ( requestCode == 100 && resultCode == RESULT_OK) {
            p.getDeviceInfo(deviceName)
        }
    }
}

/*
 * Shows the details of one nozzle device. It reads the device name from the launching intent and
 * asks the presenter for the device info and its log. The presenter calls back into this activity
 * with each result, and the matching views are filled in then. The edit button opens the modify
 * screen with request code 100. When that screen returns RESULT_OK, the device info is requested
 * again. initView must run before initData, because initView assigns deviceName and both requests
 * need it.
 */
package com.syvanix.iotlamp.plant.features.nozzle

import android.content.Intent
import android.os.Bundle

import com.ralvelor.base.ui.BaseActivity
import com.syvanix.iotlamp.R
import com.syvanix.iotlamp.plant.domain.ModelPropertyEntity
import com.syvanix.iotlamp.plant.domain.PlantDeviceLogEntity
import com.syvanix.iotlamp.plant.features.log.single.PlantSingleLogActivity
import com.syvanix.iotlamp.plant.features.modify.PlantModifyActivity
import com.syvanix.iotlamp.utils.LocationUtils
import kotlinx.android.synthetic.main.activity_plant_nozzle_detail.*

class PlantNozzleDetailActivity:BaseActivity<PlantNozzleDetailPresenter>() {
    // Set from the intent in initView. Click handlers and requests all read it after that.
    lateinit var deviceName:String
    override fun newP(): PlantNozzleDetailPresenter {
        return PlantNozzleDetailPresenter()
    }

    override fun contentLayout(): Int {
        return R.layout.activity_plant_nozzle_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        deviceName = intent.getStringExtra("deviceName");
        iv_close.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp)
        iv_close.setOnClickListener {
            finish()
        }
        tv_title.text = "详细信息"
        iv_right.setImageResource(R.drawable.ic_iot_edit)
        iv_right.setOnClickListener {
            val intent = Intent(this,PlantModifyActivity::class.java)
            intent.putExtra("modelKey","lO3pkMa0tGS")
            intent.putExtra("deviceName",deviceName)
            // Request code 100 is the value onActivityResult checks before it reloads the device
            // info.
            startActivityForResult(intent,100)
        }
        ll_plant_action_log.setOnClickListener {
            // If the device name is empty, a tap on the log row does nothing.
            if(deviceName.length>0){
                val intent = Intent(this,PlantSingleLogActivity::class.java);
                intent.putExtra("deviceName",deviceName)
                startActivity(intent);
            }
        }

    }

    override fun initEvent() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        // These two requests do not depend on each other. Their results arrive through
        // onDeviceInfoGetSuccess and onDeviceLogGetSuccess, in whatever order the responses come
        // back.
        p.getDeviceInfo(deviceName)
        p.getDeviceLog(deviceName)
    }

    fun onDeviceInfoGetSuccess(entity: ModelPropertyEntity) {
        tv_plant_alias.text = entity.alias
        tv_plant_no.text = entity.label?.code
        tv_plant_signal.text = entity.deviceName
        // Each entry of label.address is used as a key into the location map. The looked-up values
        // are joined with no separator to build the address text.
        if(entity.label?.address!=null){
            val disposable = LocationUtils.getLocationMap(context)
                .subscribe { map ->
                    val stringBuilder = StringBuilder()
                    for (addr in entity.label!!.address!!) {
                        stringBuilder.append(map[addr])
                    }
                    tv_plant_address.text = stringBuilder.toString()
                }
            // The subscription is kept in the base activity's composite disposable instead of
            // being dropped.
            mCompositeDisposable.add(disposable)
        }
        // A null or empty coordinate becomes "" so the view never shows "null". For example,
        // longitude "120.1" with a null latitude displays "120.1 ".
        val longitude = if (entity.label?.longitude.isNullOrEmpty()) "" else entity.label?.longitude
        val latitude = if (entity.label?.latitude.isNullOrEmpty()) "" else entity.label?.latitude
        tv_plant_latitude.text = "$longitude $latitude"
    }

    fun onDeviceLogGetSuccess(entity: PlantDeviceLogEntity) {
        // The log's total count is what this screen shows in the switch-time field.
        tv_plant_switch_time.text = entity.total.toString()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the device info is fetched again here, and the log count stays as it was.
        if ( requestCode == 100 && resultCode == RESULT_OK) {
            p.getDeviceInfo(deviceName)
        }
    }
}

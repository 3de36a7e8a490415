/*
 * Shows the stored details of one lamp device. initData reads the model key and device name from
 * the launching intent and asks the presenter to fetch that device. The presenter calls back
 * onSingleModelDeviceGetSuccess, which fills the views from the result. The address is built
 * later, when the location map from LocationUtils arrives, and that subscription is kept in
 * mCompositeDisposable.
 */
package com.syvanix.iotlamp.lamp.features.detail.message

import android.os.Bundle
import com.ralvelor.base.ui.BaseActivity
import com.syvanix.iotlamp.R
import com.syvanix.iotlamp.lamp.domain.response.SingleModelDeviceEntity
import com.syvanix.iotlamp.utils.LocationUtils
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_lamp_lamp_message.*
import java.util.HashMap

class LampMessageActivity : BaseActivity<LampMessagePresenter>() {

    override fun newP(): LampMessagePresenter {
        return LampMessagePresenter()
    }

    override fun contentLayout(): Int {
        return R.layout.activity_lamp_lamp_message
    }

    override fun initView(savedInstanceState: Bundle?) {
        iv_close.setOnClickListener {
            finish()
        }

        tv_title.text = getString(R.string.lamp_more_message)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Both extras must be set before the fetch below, because they fill the lateinit fields
        // that the request uses.
        mModelKey = intent.getStringExtra("modelKey")
        mDeviceName = intent.getStringExtra("deviceName")
        p.getSingleModelDevice(mModelKey, mDeviceName)
    }

    fun onSingleModelDeviceGetSuccess(entity: SingleModelDeviceEntity) {
        et_lamp_alias.text = entity.alias
        tv_lamp_signal.text = entity.deviceName
        // A null propertyList gives an empty loop. Property ids not matched below are ignored.
        // Value and unit are joined as strings, so "220" and "V" show "220V".
        for (property in entity.propertyList.orEmpty()) {
            when (property.propertyId) {
                "PowerValue" -> {
                    tv_lamp_power.text = property.value + property.unit
                }
                "VolValue" -> {
                    tv_lamp_voltage.text = property.value + property.unit
                }
                "EleValue" -> {
                    tv_lamp_electric_current.text = property.value + property.unit
                }
                "PowerConsumption" -> {
                    // Only this value is parsed and rounded to three places in the default locale,
                    // so "1.23456" with "kWh" shows "1.235kWh". A non-numeric value throws
                    // NumberFormatException.
                    tv_lamp_power_consumption.text = String.format("%.3f", property.value.toDouble()) + property.unit
                }
            }
        }
        // labelInfo is null when the entity has no label, so both the number and the address below
        // fall back.
        val labelInfo = entity.label?.convert()

        et_lamp_no.text = labelInfo?.deviceNumber

        if (labelInfo?.formAddr == null) {
            tv_lamp_address.text = "-"
        } else {
            // Each code in addr is looked up in the emitted map and appended in list order, then
            // the free-text addrs is appended last.
            val d = LocationUtils.getLocationMap(context).subscribe(Consumer<HashMap<String, String>> { t ->
                val stringBuilder = StringBuilder()
                labelInfo.formAddr.addr.forEach {
                    stringBuilder.append(t[it])
                }
                stringBuilder.append(labelInfo.formAddr.addrs)
                tv_lamp_address.text = stringBuilder.toString()
            })
            mCompositeDisposable.add(d)
        }
        // 经纬度
        tv_lamp_latitude.text = if (labelInfo == null) "-" else labelInfo.latitude.combine() + ' ' + labelInfo.longitude.combine()
    }

    override fun initEvent() {
    }

    private lateinit var mModelKey: String
    private lateinit var mDeviceName: String
}

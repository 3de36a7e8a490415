/*
 * Binds each warning log entry to one row of the item_plant_warnings layout: device alias, event
 * type with its output value, event name, location and time. The fragment supplies the list and
 * replaces it.
 */
package com.syvanix.iotlamp.plant.features.warning

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvanix.iotlamp.R
import com.syvanix.iotlamp.plant.domain.WarningLogEntity

class PlantWarningsAdapter(datas: MutableList<WarningLogEntity.DataBean>)
    : BaseQuickAdapter<WarningLogEntity.DataBean, BaseViewHolder>(R.layout.item_plant_warnings, datas) {
    override fun convert(helper: BaseViewHolder, item: WarningLogEntity.DataBean) {
        helper.setText(R.id.tv_device_name, item.alias)
        // A colon is added so the event type reads as a label for the output value shown beside
        // it.
        helper.setText(R.id.tv_device_value_desc, item.eventType + ":")
        helper.setText(R.id.tv_device_value, item.outputData)
        helper.setText(R.id.tv_device_status, item.eventName)
        // Label is optional; location is cleared when absent.
        if (item.label != null) {
            helper.setText(R.id.tv_location, item.label.addressName)
        } else {
            helper.setText(R.id.tv_location, "")
        }
        helper.setText(R.id.tv_device_time, item.time)
    }
}

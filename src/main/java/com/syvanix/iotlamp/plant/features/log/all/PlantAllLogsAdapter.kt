/*
 * Fills one log row per entry: the name from alias, a combined call-type and operation text, a
 * success text, the location as city then street, an optional user and the time.
 */
package com.syvanix.iotlamp.plant.features.log.all

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvanix.iotlamp.R
import com.syvanix.iotlamp.plant.domain.PlantDeviceLogEntity.DeviceLog

class PlantAllLogsAdapter(logs: List<DeviceLog>) :
    BaseQuickAdapter<DeviceLog, BaseViewHolder>(
        R.layout.item_plant_all_logs,
        logs
    ) {
    override fun convert(helper: BaseViewHolder, item: DeviceLog) {
        helper.setText(R.id.tv_nozzle_name, item.alias)
        // Only serviceId "open" gives the open text; any other value, null included, gives the
        // close text.
        val operate = if (item.serviceId == "open") {
            "打开"
        } else {
            "关闭"
        }
        // Only callType "SYNC" counts as manual; for example SYNC with open shows the manual text
        // followed by the open text.
        val typeText = if(item.callType == "SYNC"){
            "手动"
        }else{
            "自动"
        }
        helper.setText(R.id.tv_nozzle_type, "$typeText$operate")
        helper.setText(R.id.tv_nozzle_operate, "${operate}成功")
        // A null label gives empty parts, so the location may be blank.
        val street = item.label?.street ?: ""
        val cityName = item.label?.addressName ?: ""
        helper.setText(R.id.tv_nozzle_location, "$cityName$street")
        val user = item.convertInputData()?.user
        // The user text is written only when the parsed input data has a non-empty user.
        if (!user.isNullOrEmpty()) {
            helper.setText(R.id.tv_nozzle_user, user)
        }
        helper.setText(R.id.tv_nozzle_time, item.time)
    }
}

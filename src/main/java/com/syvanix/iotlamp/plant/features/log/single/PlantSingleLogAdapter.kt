/*
 * Turns each device log into one row with three fields: a label made from the call type and the
 * operation, the user, and the time.
 */
package com.syvanix.iotlamp.plant.features.log.single

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvanix.iotlamp.R
import com.syvanix.iotlamp.plant.domain.PlantDeviceLogEntity

class PlantSingleLogAdapter(logs:MutableList<PlantDeviceLogEntity.DeviceLog>):BaseQuickAdapter<PlantDeviceLogEntity.DeviceLog,BaseViewHolder>(R.layout.item_plant_single_log,logs){
    override fun convert(helper: BaseViewHolder, item: PlantDeviceLogEntity.DeviceLog) {
        // Only a serviceId of exactly "open" counts as opening. Every other value is shown as
        // closing.
        val operateText = if(item.serviceId == "open"){
            "打开"
        }else{
            "关闭"
        }
        // Only "SYNC" is shown as manual and every other call type as automatic. The type text
        // comes before the operation text in the label.
        val typeText = if(item.callType == "SYNC"){
            "手动"
        }else{
            "自动"
        }
        helper.setText(R.id.tv_log_type,typeText+operateText)

        // The user field shows the user from convertInputData(), or is cleared when there is none.
        val user = item.convertInputData()?.user
        if(!user.isNullOrEmpty()){
            helper.setText(R.id.tv_log_user,user)
        }else{
            // Rows are recycled, so without this reset a row with no user would keep the name from
            // an earlier log.
            helper.setText(R.id.tv_log_user,"")
        }

        // date and time on separate lines
        helper.setText(R.id.tv_log_time,item.time.replace(" ","\n"))

    }
}

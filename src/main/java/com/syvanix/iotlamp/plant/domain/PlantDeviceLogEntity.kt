package com.syvanix.iotlamp.plant.domain

import com.google.gson.Gson

/**
 * One page of service calls (open/close) of the plant devices.
 */
data class PlantDeviceLogEntity(
    val list: List<DeviceLog>,
    val total: Int
) {
    /**
     * inputData is the JSON text of the call's params ({type, user}).
     */
    data class DeviceLog(
        val alias: String?,
        val deviceName: String,
        val serviceId: String,
        val callType: String,
        val inputData: String?,
        val time: String,
        val label: ModelPropertyEntity.Label?
    ) {
        fun convertInputData(): InputData? =
            if (inputData.isNullOrEmpty()) null else Gson().fromJson(inputData, InputData::class.java)
    }

    data class InputData(
        val type: Int,
        val user: String?
    )
}

package com.syvanix.iotlamp.lamp.domain.response

/**
 * One page of the devices of a model: each device's name and the key of its model.
 */
data class ModelDeviceListEntity(
        val list: List<ModelDevice>,
        val total: Int
) {
    data class ModelDevice(
            val deviceName: String,
            val modelKey: String
    )
}

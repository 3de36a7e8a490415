package com.syvanix.iotlamp.plant.domain

/**
 * The events (threshold warnings) of the plant sensors.
 */
data class WarningLogEntity(
    val list: MutableList<DataBean>
) {
    data class DataBean(
        val alias: String?,
        val eventType: String?,
        val eventName: String?,
        val outputData: String?,
        val time: String?,
        val label: ModelPropertyEntity.Label?
    )
}

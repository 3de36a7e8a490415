/*
 * Pairs a device name and identifier with a result string nested under data.
 */
package com.syvanix.iotlamp.plant.domain

data class SwitchNozzleEntity(
    val `data`: DataBean,
    val deviceName: String,
    val identifier: String
) {
    data class DataBean(
        val result: String
    )
}

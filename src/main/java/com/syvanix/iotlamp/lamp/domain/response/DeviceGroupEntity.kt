/*
 * Holds one device group, the element type of the list that getDeviceGroupList emits.
 */
package com.syvanix.iotlamp.lamp.domain.response

data class DeviceGroupEntity(
        val createTime: String,
        val creator: String,
        val description: String,
        val id: String,
        val name: String,
        val parentId: String
)

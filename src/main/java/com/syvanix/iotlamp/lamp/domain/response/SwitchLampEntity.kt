package com.syvanix.iotlamp.lamp.domain.response

/**
 * 切换灯具响应类
 */
data class SwitchLampEntity(
        val deviceName: String,//设备名称
        val identifier: String//设备Id
)

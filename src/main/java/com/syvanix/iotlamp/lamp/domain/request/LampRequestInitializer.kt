/*
 * Builds the nested request maps for the lamp/request endpoint. Each map holds deviceName, a
 * params map with a single "value", an "identifier" of "switch" or "setLight", and a timeout of
 * 10000. The switch builders read the LmpState property to decide the value sent.
 */
package com.syvanix.iotlamp.lamp.domain.request

import com.syvanix.iotlamp.lamp.features.console.adapter.ConsoleGroupDeviceItem
import com.syvanix.iotlamp.lamp.features.manage.adapter.LampManageDeviceItem

object LampRequestInitializer {
    /**
     * 控制路灯开关
     */
    fun buildLampSwitchRequest(item: ConsoleGroupDeviceItem): MutableMap<String, Any> {
        val lampRequest = HashMap<String, Any>()
        val params = HashMap<String, Any>()
        item.detail.propertyList.forEach {
            // This toggles the lamp: a current value of "0" sends true, and any other value such
            // as "1" sends false. If no LmpState property exists, params stays empty, and if there
            // are several, the last one wins.
            if (it.propertyId == "LmpState")
                params["value"] = (it.value == "0")
        }
        lampRequest["deviceName"] = item.detail.deviceName
        lampRequest["params"] = params
        lampRequest["identifier"] = "switch"
        lampRequest["timeout"] = 10000
        return lampRequest
    }

    /**
     * 控制路灯开关，forceSwitch 为 true 时使用 switchOn 指定的状态
     */
    fun buildLampSwitchRequest(item: LampManageDeviceItem, forceSwitch: Boolean = false, switchOn: Boolean = false): MutableMap<String, Any> {
        val lampRequest = HashMap<String, Any>()
        val params = HashMap<String, Any>()
        item.detail.propertyList.forEach {
            if (it.propertyId == "LmpState")
                // When forceSwitch is set, switchOn is sent whatever the current state is, but
                // still only when an LmpState property is present.
                params["value"] = if (forceSwitch) switchOn else (it.value == "0")
        }
        lampRequest["deviceName"] = item.detail.deviceName
        lampRequest["params"] = params
        lampRequest["identifier"] = "switch"
        lampRequest["timeout"] = 10000
        return lampRequest
    }

    /**
     * 设置灯光亮度
     */
    fun buildLampBrightnessRequest(deviceName: String, brightness: String): MutableMap<String, Any> {
        val lampRequest = HashMap<String, Any>()
        val params = HashMap<String, Any>()
        // The brightness string goes through unchanged, with no parsing or range check here.
        params["value"] = brightness
        lampRequest["deviceName"] = deviceName
        lampRequest["params"] = params
        lampRequest["identifier"] = "setLight"
        lampRequest["timeout"] = 10000
        return lampRequest
    }

}

/*
 * Builds the map for a plant switch request, with a nested params map, the device name, an action
 * identifier and a timeout.
 */
package com.syvanix.iotlamp.plant.domain.request

import java.util.HashMap

object PlantRequestInitializer {
    fun buildPlantSwitchRequest(deviceName: String, currentOpen: Boolean, user: String = ""): Map<String, Any> {
        val request = HashMap<String, Any>()

        val params = HashMap<String, Any>()
        params["type"] = 0
        params["user"] = user
        request["params"] = params

        request["deviceName"] = deviceName
        // The action is the opposite of the current state: currentOpen true gives "close", false
        // gives "open".
        request["identifier"] = if (currentOpen) "close" else "open"
        request["timeout"] = 10000

        return request
    }
}

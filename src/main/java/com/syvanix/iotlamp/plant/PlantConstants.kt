/*
 * Fixed model keys and device names for the plant devices, kept as compile-time string constants.
 */
package com.syvanix.iotlamp.plant

object PlantConstants {
    const val MODEL_KEY_CONTROLLER = "lO3pkMa0tGS"
    const val MODEL_KEY_TEMP = "bTtpIokO33m"
    const val MODEL_KEY_PH = "vabRqWkiD8w"
    const val DEVICE_NAME_TEMP = "SOIL_T_H1"
    const val DEVICE_NAME_PH = "SOIL_PH1"
}

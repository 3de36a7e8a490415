/*
 * Holds shared constants: two group levels (title 0, content 1) and the EZUI app key and access
 * token strings.
 */
package com.syvanix.iotlamp

/**
 * IOT-LAMP常量管理
 */
object IotConstants {
    const val GROUP_LEVEL_TITLE = 0
    const val GROUP_LEVEL_CONTENT = 1

    //EZUI-HK-APPKEY
    const val EZUI_APP_KEY = "YOUR_EZUI_APP_KEY"

    //EZUI-HK-ACCESSTOKEN
    const val EZUI_ACCESSTOKEN =
        "YOUR_EZUI_ACCESS_TOKEN"
}

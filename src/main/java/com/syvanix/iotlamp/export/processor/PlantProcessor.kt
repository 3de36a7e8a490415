/*
 * Handles the "plant" action by opening PlantActivity through CCUtil, then sends a success result
 * at once and returns false, since no asynchronous result follows.
 */
package com.syvanix.iotlamp.export.processor

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.CCUtil
import com.syvanix.iotlamp.plant.features.PlantActivity

internal
class PlantProcessor : IActionProcessor {

    override fun getActionName(): String {
        return "plant"
    }

    override fun onActionCall(cc: CC): Boolean {
        CCUtil.navigateTo(cc, PlantActivity::class.java)
        CC.sendCCResult(cc.callId, CCResult.success())
        return false
    }
}

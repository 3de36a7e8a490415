/*
 * Handles the "lamp" action by opening LampActivity through CCUtil, then sends a success result at
 * once and returns false, since no asynchronous result follows.
 */
package com.syvanix.iotlamp.export.processor

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.CCUtil
import com.syvanix.iotlamp.lamp.features.LampActivity

internal
class LampProcessor : IActionProcessor {

    override fun getActionName(): String {
        return "lamp"
    }

    override fun onActionCall(cc: CC): Boolean {
        CCUtil.navigateTo(cc, LampActivity::class.java)
        CC.sendCCResult(cc.callId, CCResult.success())
        return false
    }
}

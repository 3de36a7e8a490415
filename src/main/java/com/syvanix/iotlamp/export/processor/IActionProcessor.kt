package com.syvanix.iotlamp.export.processor

import com.billy.cc.core.component.CC

internal
abstract interface IActionProcessor {

    /**
     * @return action name
     */
    fun getActionName(): String

    /**
     * @return whether async
     */
    fun onActionCall(cc: CC): Boolean
}

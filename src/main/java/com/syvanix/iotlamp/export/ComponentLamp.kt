/*
 * Routes component calls to a processor chosen by action name. On the first onCall the
 * name-to-processor map is filled with the plant and lamp processors. Each call then looks up
 * cc.actionName and hands the call to the matching processor. An unknown action gets an error
 * result at once, and onCall returns false, which per IActionProcessor means the result is not
 * sent asynchronously.
 */
package com.syvanix.iotlamp.export

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.billy.cc.core.component.IMainThread
import com.syvanix.iotlamp.export.processor.IActionProcessor
import com.syvanix.iotlamp.export.processor.LampProcessor
import com.syvanix.iotlamp.export.processor.PlantProcessor
import java.util.concurrent.atomic.AtomicBoolean

internal
class ComponentLamp : IComponent, IMainThread {

    /**
     * Guards the one-time fill of map so later calls reuse the same processors.
     */
    private val initialized = AtomicBoolean(false)

    /**
     * Keyed by each processor's getActionName, so a second processor with the same name would
     * replace the first.
     */
    private val map = HashMap<String, IActionProcessor>(4)

    override fun getName(): String {
        return "ComponentLamp"
    }

    /**
     * Returns true for every action, so each processor's onActionCall runs on the main thread.
     */
    override fun shouldActionRunOnMainThread(actionName: String?, cc: CC?): Boolean {
        return true
    }

    private fun initProcessors() {
        add(PlantProcessor())
        add(LampProcessor())
    }

    private fun add(processor: IActionProcessor) {
        map[processor.getActionName()] = processor
    }

    override fun onCall(cc: CC): Boolean {
        // compareAndSet lets only the first call run initProcessors.
        if (initialized.compareAndSet(false, true)) {
            synchronized(map) { initProcessors() }
        }
        val actionName = cc.actionName
        val processor = map[actionName]
        if (processor != null) {
            return processor.onActionCall(cc)
        }
        // Reports the unsupported action back to the caller, who otherwise would wait on this
        // callId.
        CC.sendCCResult(cc.callId, CCResult.error("has not support for action:" + cc.actionName))
        return false
    }
}

/*
 * Dispatches CC calls to per-action processors. The first onCall registers three processors, keyed
 * by the action name each reports. Every call then looks up the processor for its action and
 * returns whatever that processor's onActionCall returns. An action with no processor gets an
 * error CCResult sent back immediately.
 */
package com.ralvelor.iot.open;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;
import com.billy.cc.core.component.IMainThread;
import com.ralvelor.iot.open.processer.H5IotContainerActivityProcessor;
import com.ralvelor.iot.open.processer.IActionProcessor;
import com.ralvelor.iot.open.processer.LockActivityProcessor;
import com.ralvelor.iot.open.processer.LockDetailActivityProcessor;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 门锁组件: the CC actions lock, lockDetail and H5IotContainer, each served by its processor on
 * the main thread.
 */
public class ComponentLock implements IComponent, IMainThread {

    /**
     * Flipped by the first onCall so initProcessors runs a single time for the life of the
     * component.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Maps action name to processor. If two processors report the same action name, the one added
     * later replaces the earlier.
     */
    private final HashMap<String, IActionProcessor> map = new HashMap<>(4);

    @Override
    public String getName() {
        return "ComponentLock";
    }

    @Override
    public boolean shouldActionRunOnMainThread(String actionName, CC cc) {
        return true;
    }

    private void initProcessors() {
        add(new LockActivityProcessor());
        add(new LockDetailActivityProcessor());
        add(new H5IotContainerActivityProcessor());
    }

    private void add(IActionProcessor processor) {
        map.put(processor.getActionName(), processor);
    }

    @Override
    public boolean onCall(CC cc) {
        if (initialized.compareAndSet(false, true)) {
            synchronized (map) {
                initProcessors();
            }
        }
        IActionProcessor processor = map.get(cc.getActionName());
        if (processor != null) {
            return processor.onActionCall(cc);
        }
        // The error result is sent explicitly under the call's id, so the caller still receives an
        // answer for an unsupported action even though false is returned.
        CC.sendCCResult(cc.getCallId(), CCResult.error("has not support for action:" + cc.getActionName()));
        return false;
    }
}

/*
 * Routes CC calls to this component by action name, using a processor table built on the first
 * call. Every action is declared to run on the main thread. An action with no registered processor
 * gets an error result sent back under its call id, and onCall returns false.
 */
package com.ralvelor.face.open;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;
import com.billy.cc.core.component.IMainThread;
import com.ralvelor.face.open.processer.FaceRegisterProcessor;
import com.ralvelor.face.open.processer.IActionProcessor;
import com.ralvelor.face.open.processer.FaceInitProcessor;
import com.ralvelor.face.open.processer.FaceLoginProcessor;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 人脸组件: the CC actions face_init, face_register and face_login, each served by its processor on
 * the main thread.
 */
public class ComponentFace implements IComponent, IMainThread {

    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private final HashMap<String, IActionProcessor> map = new HashMap<>(4);

    @Override
    public String getName() {
        return "ComponentFace";
    }

    @Override
    public boolean shouldActionRunOnMainThread(String actionName, CC cc) {
        return true;
    }

    private void initProcessors() {
        add(new FaceInitProcessor());
        add(new FaceRegisterProcessor());
        add(new FaceLoginProcessor());
    }

    private void add(IActionProcessor processor) {
        // The key is the processor's own action name, so a later processor with the same name
        // would replace an earlier one.
        map.put(processor.getActionName(), processor);
    }

    @Override
    public boolean onCall(CC cc) {
        // compareAndSet lets only the first call build the table. Every later call goes straight
        // to the lookup.
        if (initialized.compareAndSet(false, true)) {
            synchronized (map) {
                initProcessors();
            }
        }
        IActionProcessor processor = map.get(cc.getActionName());
        if (processor != null) {
            return processor.onActionCall(cc);
        }
        CC.sendCCResult(cc.getCallId(), CCResult.error("has not support for action:" + cc.getActionName()));
        return false;
    }
}

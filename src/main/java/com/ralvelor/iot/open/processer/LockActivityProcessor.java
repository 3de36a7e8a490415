/*
 * Handles the CC action "lock": opens LockActivity through CCUtil.navigateTo, then sends a success
 * result for the call id before returning false.
 */
package com.ralvelor.iot.open.processer;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.CCUtil;
import com.ralvelor.iot.lock.features.activity.LockActivity;

public class LockActivityProcessor implements IActionProcessor {

    @Override
    public boolean onActionCall(CC cc) {
        CCUtil.navigateTo(cc, LockActivity.class);
        CC.sendCCResult(cc.getCallId(), CCResult.success());
        return false;
    }

    @Override
    public String getActionName() {
        return "lock";
    }
}

/*
 * Handles the CC action "lockDetail": opens LockDetailActivity through CCUtil.navigateTo, then
 * sends a success result for the call id before returning false.
 */
package com.ralvelor.iot.open.processer;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.CCUtil;
import com.ralvelor.iot.lock.features.activity.control.LockDetailActivity;

public class LockDetailActivityProcessor implements IActionProcessor {

    @Override
    public boolean onActionCall(CC cc) {
        CCUtil.navigateTo(cc, LockDetailActivity.class);
        CC.sendCCResult(cc.getCallId(), CCResult.success());
        return false;
    }

    @Override
    public String getActionName() {
        return "lockDetail";
    }
}

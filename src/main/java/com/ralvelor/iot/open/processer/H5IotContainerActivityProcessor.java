/*
 * Handles the CC action named "H5IotContainer": opens H5iotContainerActivity through
 * CCUtil.navigateTo with the caller's CC, then reports success for that call id before returning
 * false.
 */
package com.ralvelor.iot.open.processer;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.CCUtil;
import com.ralvelor.iot.lock.features.activity.H5iotContainerActivity;

public class H5IotContainerActivityProcessor implements IActionProcessor {

    @Override
    public boolean onActionCall(CC cc) {
        CCUtil.navigateTo(cc, H5iotContainerActivity.class);
        CC.sendCCResult(cc.getCallId(), CCResult.success());
        return false;
    }

    @Override
    public String getActionName() {
        return "H5IotContainer";
    }
}

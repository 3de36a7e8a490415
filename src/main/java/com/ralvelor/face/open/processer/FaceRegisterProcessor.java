/*
 * Handles face_register by opening OpenRegActivity and reporting success at once, before anything
 * happens in that screen.
 */
package com.ralvelor.face.open.processer;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.CCUtil;
import com.ralvelor.face.OpenRegActivity;

public class FaceRegisterProcessor implements IActionProcessor {

    @Override
    public boolean onActionCall(CC cc) {
        CCUtil.navigateTo(cc, OpenRegActivity.class);

        // 回调
        CC.sendCCResult(cc.getCallId(), CCResult.success());

        // False, since the result was already sent above.
        return false;
    }

    @Override
    public String getActionName() {
        return "face_register";
    }
}

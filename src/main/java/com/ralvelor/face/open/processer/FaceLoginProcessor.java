/*
 * Handles face_login by opening DetectLoginActivity for the calling CC request; this method sends
 * no CCResult itself.
 */
package com.ralvelor.face.open.processer;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCUtil;
import com.ralvelor.face.DetectLoginActivity;

public class FaceLoginProcessor implements IActionProcessor {

    @Override
    public boolean onActionCall(CC cc) {
        CCUtil.navigateTo(cc, DetectLoginActivity.class);

        // Returns true, the same value the init action uses when its result comes later.
        return true;
    }

    @Override
    public String getActionName() {
        return "face_login";
    }
}

/*
 * Handles the face_init action by starting FaceSDK initialization with the caller's context and
 * reporting the outcome back to the same CC call from the listener.
 */
package com.ralvelor.face.open.processer;

import android.util.Log;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.ljy.devring.other.RingLog;
import com.ralvelor.face.FaceSDK;
import com.ralvelor.face.exception.FaceError;
import com.ralvelor.face.model.AccessToken;
import com.ralvelor.face.utils.OnResultListener;

public class FaceInitProcessor implements IActionProcessor {

    @Override
    public boolean onActionCall(CC cc) {
        FaceSDK.init(cc.getContext(), new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {

                RingLog.i("AccessToken received");

                // Success carries only the token string, under the key "data".
                CC.sendCCResult(cc.getCallId(), CCResult.success("data", result.getAccessToken()));
            }

            @Override
            public void onError(FaceError error) {

                Log.e("xx","AccessTokenError:"+ error);
                error.printStackTrace();
                // Failure reports only the error message text to the caller, not the error object.
                CC.sendCCResult(cc.getCallId(), CCResult.error(error.getErrorMessage()));
            }
        });

        // True because the result is sent later from one of the listener callbacks, not before
        // this method returns.
        return true;
    }

    @Override
    public String getActionName() {
        return "face_init";
    }

}

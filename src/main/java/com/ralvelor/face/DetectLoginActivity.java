package com.ralvelor.face;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.CCUtil;
import com.ljy.devring.other.toast.RingToast;
import com.ralvelor.face.exception.FaceError;
import com.ralvelor.face.model.FaceModel;
import com.ralvelor.face.utils.OnResultListener;

import java.io.File;

/**
 * 刷脸登录 (CC face_login): takes a picture and looks it up among the registered faces; a match of
 * score 80 or more answers the call with the user's uid, anything else with an error.
 */
public class DetectLoginActivity extends FaceDetectActivity {

    private static final double MATCH_SCORE = 80;

    @Override
    protected void onFace(File file) {
        mTipText.setText("识别中...");
        APIService.getInstance().identify(new OnResultListener<FaceModel>() {
            @Override
            public void onResult(FaceModel result) {
                if (result != null && result.getScore() >= MATCH_SCORE) {
                    RingToast.show("识别成功");
                    answer(CCResult.success("uid", result.getUid()));
                } else {
                    answer(CCResult.error("人脸未注册"));
                }
            }

            @Override
            public void onError(FaceError error) {
                answer(CCResult.error(error.getErrorMessage()));
            }
        }, file, Config.groupID);
    }

    private void answer(CCResult result) {
        if (!result.isSuccess()) {
            RingToast.show("识别失败：" + result.getErrorMessage());
        }
        CC.sendCCResult(CCUtil.getNavigateCallId(this), result);
        finish();
    }
}

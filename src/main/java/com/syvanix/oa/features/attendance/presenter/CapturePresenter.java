/*
 * Submits a sign-in for CaptureActivity and reports the outcome through signResult. It packs the
 * location, address, type, QR code and operate values into one request map and shows a loading
 * indicator. Each outcome handled here (server result, error, no network) first clears the
 * indicator, then calls signResult.
 */
package com.syvanix.oa.features.attendance.presenter;

import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.features.attendance.activity.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

public class CapturePresenter extends XPresent<CaptureActivity> {
    /**
     * The values are sent unchanged under their own parameter names; type and operate are stored
     * as boxed integers.
     */
    public void doSign(String longitude, String latitude, String addr, int type, String qrCode, int operate) {
        Map<String, Object> map = new HashMap<>();
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("addr", addr);
        map.put("type", type);
        map.put("qrCode", qrCode);
        map.put("operate", operate);

        getV().showLoading("正在签到...");
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).sign(map), new AuthObserver<BaseResponse>() {
            @Override
            public void onResult(BaseResponse response) {
                // The indicator is cleared before the base handling so that it disappears on this
                // path too.
                getV().dismissLoading();
                super.onResult(response);
                // Only the string code "200" counts as success. Any other code reports false and
                // shows no server message.
                if (response.getCode().equals("200")) {
                    getV().signResult(true);
                } else {
                    getV().signResult(false);
                }
            }

            @Override
            public void onError(String message) {
                getV().dismissLoading();
                // An error also yields signResult(false), so the view gets a failure outcome on
                // this path.
                getV().signResult(false);
                super.onError(message);
            }

            @Override
            public void noNetWork() {
                getV().dismissLoading();
                // Having no network is reported to the view the same way as an error.
                getV().signResult(false);
                super.noNetWork();
            }
        });
    }
}

package com.syvanix.oa.features.attendance.presenter;

import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.features.attendance.activity.PlaceCheckInActivity2;
import com.syvanix.oa.features.attendance.bean.BaseAddressBean;

import java.util.HashMap;
import java.util.Map;

public class PlaceCheckInPresenter2 extends XPresent<PlaceCheckInActivity2> {

    /**
     * Same sign request as PlaceCheckInPresenter. Type and operate go as integers, the other
     * values as strings.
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
                // Each outcome dismisses the indicator and reports through signResult. Only code
                // "200" is success.
                getV().dismissLoading();
                super.onResult(response);
                if (response.getCode().equals("200")) {
                    getV().signResult(true);
                } else {
                    getV().signResult(false);
                }
            }

            @Override
            public void onError(String message) {
                // Errors and a missing network also report failure.
                getV().dismissLoading();
                getV().signResult(false);
                super.onError(message);
            }

            @Override
            public void noNetWork() {
                getV().dismissLoading();
                getV().signResult(false);
                super.noNetWork();
            }
        });
    }

    /**
     * Requests page "0" with a limit of 100 entries, so only the first 100 base addresses arrive.
     * No loading indicator is shown.
     */
    public void getBaseAddress() {
        Map<String, String> param = new HashMap<>();
        param.put("page", "0");
        param.put("limit", "100");
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getBaseAddress(param), new AuthObserver<BaseResponse<BaseAddressBean>>() {
            @Override
            public void onResult(BaseResponse<BaseAddressBean> response) {
                super.onResult(response);
                // The literal-first compare means a null code is treated as failure.
                if ("200".equals(response.getCode())) {
                    getV().getBaseAddressSucceed(response);
                } else {
                    // Unlike PlaceCheckInPresenter, failures here show no toast. The view is only
                    // told through getBaseAddressFailed.
                    getV().getBaseAddressFailed();
                }
            }

            @Override
            public void onError(String msg) {
                getV().getBaseAddressFailed();
                super.onError(msg);
            }
        });
    }

}

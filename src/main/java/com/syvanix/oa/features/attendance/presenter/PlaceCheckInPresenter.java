/*
 * Serves PlaceCheckInActivity with two requests. doSign submits a sign-in exactly as
 * CapturePresenter does and reports through signResult. getBaseAddress loads the list of base
 * addresses and reports through getBaseAddressSucceed or getBaseAddressFailed.
 */
package com.syvanix.oa.features.attendance.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.features.attendance.activity.PlaceCheckInActivity;
import com.syvanix.oa.features.attendance.bean.BaseAddressBean;

import java.util.HashMap;
import java.util.Map;

public class PlaceCheckInPresenter extends XPresent<PlaceCheckInActivity> {

    /**
     * Builds the same request map as CapturePresenter.doSign, under the same keys.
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
                // Clears the indicator before the base result handling so that it is gone before
                // signResult runs.
                getV().dismissLoading();
                super.onResult(response);
                // Only the string code "200" maps to signResult(true).
                if (response.getCode().equals("200")) {
                    getV().signResult(true);
                } else {
                    getV().signResult(false);
                }
            }

            @Override
            public void onError(String message) {
                // Errors and a missing network both clear the indicator and report false before
                // the base handling runs.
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
     * Sends no loading indicator. It asks for page "0" with a limit of "100" as string parameters,
     * so at most one page of up to 100 entries is requested.
     */
    public void getBaseAddress() {
        Map<String, String> param = new HashMap<>();
        param.put("page", "0");
        param.put("limit", "100");
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getBaseAddress(param), new AuthObserver<BaseResponse<BaseAddressBean>>() {
            @Override
            public void onResult(BaseResponse<BaseAddressBean> response) {
                super.onResult(response);
                // Comparing from the literal means a null code falls into the failure branch
                // instead of throwing.
                if ("200".equals(response.getCode())) {
                    // The whole response, not just its data, is handed to the view.
                    getV().getBaseAddressSucceed(response);
                } else {
                    // The view is told of the failure first, then the server's message is shown.
                    getV().getBaseAddressFailed();
                    ToastUtils.showShort(response.getMessage());
                }
            }

            @Override
            public void onError(String msg) {
                // Shows a fixed message instead of msg, then tells the view the load failed.
                ToastUtils.showShort("未成功获取base地");
                getV().getBaseAddressFailed();
                super.onError(msg);
            }
        });
    }

}

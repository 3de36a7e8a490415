/*
 * Asks the server for employees' clock-in positions and hands them to
 * AttendanceDistributionActivity. A loading indicator is shown, the request goes through the
 * view's sendRequest with an AuthObserver, and a response with code "200" passes its data to
 * getUserPositionSucceed. The indicator is hidden in onComplete.
 */
package com.syvanix.oa.features.map.presenter;

import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.features.map.AttendanceDistributionActivity;
import com.syvanix.oa.features.map.bean.ClockInPositionBean;

import java.util.HashMap;
import java.util.List;

/**
 * 考勤分布：取员工的签到位置。
 */
public class AttendanceDistributionPresenter extends XPresent<AttendanceDistributionActivity> {

    public void getUserLatAndLng() {
        getV().showLoading("加载中...");
        // The request is sent with an empty parameter map.
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getUserLatAndLng(new HashMap<>()),
                new AuthObserver<BaseResponse<List<ClockInPositionBean>>>() {
                    @Override
                    public void onResult(BaseResponse<List<ClockInPositionBean>> response) {
                        super.onResult(response);
                        // The code is compared as a string; any other code makes no call on the
                        // view here.
                        if ("200".equals(response.getCode())) {
                            getV().getUserPositionSucceed(response.getData());
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Hides the indicator shown at the start of the request, after the
                        // observer's own completion handling.
                        getV().dismissLoading();
                    }
                });
    }
}

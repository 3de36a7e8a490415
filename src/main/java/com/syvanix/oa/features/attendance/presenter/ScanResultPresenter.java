/*
 * Requests one day's attendance detail for ScanResultActivity through getDayRecordDetail. On code
 * "200" the data goes to loadDetailSucceed; otherwise the server message is shown and the activity
 * finishes.
 */
package com.syvanix.oa.features.attendance.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.response.SignDayDetailBean;
import com.syvanix.oa.features.attendance.activity.ScanResultActivity;

import java.util.HashMap;
import java.util.Map;

public class ScanResultPresenter extends XPresent<ScanResultActivity> {
    /**
     * Loads the same one-day detail as AttendanceDetailPresenter but reports to loadDetailSucceed.
     * The indicator is cleared in onComplete or onError.
     */
    public void getAttendanceRecords(String calendar) {
        // Shows the indicator before building the "calendar" request map.
        getV().showLoading("加载中...");
        Map<String, String> map = new HashMap<>();
        map.put("calendar", calendar);
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getDayRecordDetail(map), new AuthObserver<BaseResponse<SignDayDetailBean>>() {
            @Override
            public void onResult(BaseResponse<SignDayDetailBean> response) {
                super.onResult(response);
                if (response.getCode().equals("200")) {
                    // The data is passed as received and may be null.
                    getV().loadDetailSucceed(response.getData());
                } else {
                    // A failed code shows the server's message and then closes the screen.
                    ToastUtils.showShort(response.getMessage());
                    getV().finish();
                }
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                // Runs after the base error handling.
                getV().dismissLoading();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // The indicator is cleared after the observer's own completion handling.
                getV().dismissLoading();
            }
        });
    }
}

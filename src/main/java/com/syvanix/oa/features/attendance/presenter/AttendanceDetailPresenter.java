/*
 * Drives AttendanceDetailActivity with two requests: one day's attendance detail for a calendar
 * value, and the child components of a menu list for given menu ids. Both go through the view's
 * sendRequest with an AuthObserver, hand their data to loadDetail or loadComponent, and call
 * dismissLoading in onComplete. A response without a success code closes the activity.
 */
package com.syvanix.oa.features.attendance.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.response.MenuListResponse;
import com.syvanix.oa.api.response.SignDayDetailBean;
import com.syvanix.oa.features.attendance.activity.AttendanceDetailActivity;

import java.util.HashMap;
import java.util.Map;

public class AttendanceDetailPresenter extends XPresent<AttendanceDetailActivity> {
    /**
     * Shows the loading indicator before sending, and sends the calendar string unchanged under
     * the "calendar" key.
     */
    public void getAttendanceRecords(String calendar) {
        getV().showLoading("加载中...");
        Map<String, String> map = new HashMap<>();
        map.put("calendar", calendar);
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getDayRecordDetail(map), new AuthObserver<BaseResponse<SignDayDetailBean>>() {
            @Override
            public void onResult(BaseResponse<SignDayDetailBean> response) {
                super.onResult(response);
                // Success here is the string code "200"; any other code is treated as failure.
                if (response.getCode().equals("200")) {
                    // The data is passed on as received, so loadDetail must handle a null body.
                    getV().loadDetail(response.getData());
                } else {
                    // On failure the server's message is shown before the screen is closed.
                    ToastUtils.showShort(response.getMessage());
                    getV().finish();
                }
            }

            @Override
            public void onError(String message) {
                super.onError(message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // The indicator is cleared here, after the observer's own completion handling.
                getV().dismissLoading();
            }
        });
    }


    /**
     * Unlike getAttendanceRecords, this compares an int code, and it does not show a loading
     * indicator itself.
     */
    public void getComponent(int[] menuIds) {
        Map<String, Object> map = new HashMap<>();
        // The int array is put into the map as one value under "menuIds".
        map.put("menuIds", menuIds);

        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getComponentList(map), new AuthObserver<MenuListResponse>() {
            @Override
            public void onResult(MenuListResponse response) {
                super.onResult(response);

                if (response.code == 200) {
                    // Only the children of the first returned menu entry reach the view.
                    getV().loadComponent(response.data.get(0).children);
                } else {
                    // A failed code closes the activity without showing the server message.
                    getV().finish();
                }

            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                getV().dismissLoading();
            }

            @Override
            public void noNetWork() {
                super.noNetWork();
            }
        });
    }
}

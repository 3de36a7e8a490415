/*
 * Fetches the attendance records for a calendar value for AttendanceActivity and passes them to
 * loadAttendanceRecords. The loading indicator is shown before the request and cleared in
 * onComplete.
 */
package com.syvanix.oa.features.attendance.presenter;

import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.entity.RecordCalendarBean;
import com.syvanix.oa.features.attendance.activity.AttendanceActivity;

import java.util.HashMap;
import java.util.Map;

public class AttendancePresenter extends XPresent<AttendanceActivity> {

    public void getAttendanceRecords(String calendar) {
        getV().showLoading("加载中...");
        Map<String, String> map = new HashMap<>();
        map.put("calendar", calendar);
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getRecordCalendar(map), new AuthObserver<BaseResponse<RecordCalendarBean>>() {
            @Override
            public void onResult(BaseResponse<RecordCalendarBean> response) {
                super.onResult(response);
                // Only a "200" response whose data and list are both non-null reaches the view.
                // Any other result leaves the screen as it was, with no message shown.
                if (response.getCode().equals("200")) {
                    RecordCalendarBean data = response.getData();
                    if (data != null && data.getList() != null) {
                        getV().loadAttendanceRecords(data);
                    }
                }
            }

            @Override
            public void onError(String message) {
                super.onError(message);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Clears the indicator after the observer's completion handling, whether or not
                // the data was used.
                getV().dismissLoading();
            }
        });
    }
}

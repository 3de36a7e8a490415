/*
 * Presenter for the multi-lock log screen that loads one page of log entries across several
 * devices for a time range and type. The request is composed with RefreshAuthTransform, the entry
 * list goes to refreshLogData, and errors are logged before netErrorLog is called on the view.
 */
package com.ralvelor.iot.lock.features.activity.present;

import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.observer.CommonObserver;
import com.ljy.devring.http.support.throwable.HttpThrowable;
import com.ljy.devring.other.RingLog;
import com.ralvelor.base.ui.mvp.XPresent;
import com.ralvelor.iot.lock.api.ApiService;
import com.ralvelor.iot.lock.entity.response.MutiLogEntity;
import com.ralvelor.iot.lock.features.activity.option.LogActivity;
import com.ralvelor.iot.lock.features.utils.RefreshAuthTransform;

import java.util.List;

public class LogPresenter extends XPresent<LogActivity> {

    /**
     * The body is empty: calling this sends no request and never calls the view.
     */
    public void getRecordList(String deviceName, String beginTime, String endTime, String type, int pageNum, int pageSize){

    }

    /**
     * The device list, time range, type and paging values are passed through unchanged, and only
     * the returned list reaches the view.
     */
    public void getMultiLogList(List<String> deviceNames, String startTime, String endTime, String type, int pageNum, int pageSize) {
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getMultiLogList(deviceNames, startTime, endTime, type, pageNum, pageSize)
                .compose(new RefreshAuthTransform<>()), new CommonObserver<MutiLogEntity>() {
            @Override
            public void onResult(MutiLogEntity entity) {
                getV().refreshLogData(entity.getList());
            }

            @Override
            public void onError(HttpThrowable httpThrowable) {
                RingLog.d(httpThrowable.message);
                getV().netErrorLog();
            }
        });
    }
}

/*
 * Fetches one page of a single lock's log with RefreshAuthTransform composed onto the request and
 * sends only the entry list to LockLogActivity. On error it logs the message and then calls
 * netErrorLog, so the view always hears back, either through refreshLogData or through
 * netErrorLog.
 */
package com.ralvelor.iot.lock.features.activity.present;

import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.observer.CommonObserver;
import com.ljy.devring.http.support.throwable.HttpThrowable;
import com.ljy.devring.other.RingLog;
import com.ralvelor.base.ui.mvp.XPresent;
import com.ralvelor.iot.lock.api.ApiService;
import com.ralvelor.iot.lock.entity.response.LogEntity;
import com.ralvelor.iot.lock.features.activity.control.LockLogActivity;
import com.ralvelor.iot.lock.features.utils.RefreshAuthTransform;

public class LockLogPresenter extends XPresent<LockLogActivity> {
    public void getLogList(String identifier, String deviceName, int pageNum, int pageSize) {
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getLogList(identifier, deviceName, pageNum, pageSize).compose(new RefreshAuthTransform<>()), new CommonObserver<LogEntity>() {
            @Override
            public void onResult(LogEntity entity) {
                // Only the page's list is passed on; any other fields of LogEntity are dropped
                // here.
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

/*
 * Loads the lock list for FragmentOption. The device-list call for ApiService.LOCK_PRODUCT_KEY is
 * wrapped in RefreshAuthTransform and handed to the view's sendRequest. The view gets the list or
 * a failure signal through its own methods.
 */
package com.ralvelor.iot.lock.features.fragment.present;

import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.observer.CommonObserver;
import com.ljy.devring.http.support.throwable.HttpThrowable;
import com.ljy.devring.other.RingLog;
import com.ralvelor.base.ui.mvp.XPresent;
import com.ralvelor.iot.lock.api.ApiService;
import com.ralvelor.iot.lock.entity.response.DeviceEntity;
import com.ralvelor.iot.lock.features.fragment.FragmentOption;
import com.ralvelor.iot.lock.features.utils.RefreshAuthTransform;

import java.util.List;

public class OptionPresenter extends XPresent<FragmentOption> {

    /**
     * The locks go to refreshData; on error the view is told through netError.
     */
    public void getDeviceList() {
        // A 401 answer is retried once by the composed transform. Only after that, or on any other
        // error, does onError log the message and call netError.
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getDeviceList(ApiService.LOCK_PRODUCT_KEY)
                .compose(new RefreshAuthTransform<>()), new CommonObserver<List<DeviceEntity>>() {
            @Override
            public void onResult(List<DeviceEntity> deviceEntities) {
                getV().refreshData(deviceEntities);
            }

            @Override
            public void onError(HttpThrowable httpThrowable) {
                RingLog.d(httpThrowable.message);
                getV().netError();
            }
        });
    }
}

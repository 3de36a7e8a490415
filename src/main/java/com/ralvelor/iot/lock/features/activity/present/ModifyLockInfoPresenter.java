/*
 * Builds a ModifyLockRequestEntity from the edit form's values and sends it with
 * RefreshAuthTransform composed onto the request. The address, latitude, longitude and number are
 * grouped in a nested LabelBean that is attached before sending. A delivered response tells
 * ModifyLockInfoActivity that the change succeeded.
 */
package com.ralvelor.iot.lock.features.activity.present;

import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.observer.CommonObserver;
import com.ljy.devring.http.support.throwable.HttpThrowable;
import com.ljy.devring.other.RingLog;
import com.ralvelor.base.ui.mvp.XPresent;
import com.ralvelor.iot.lock.api.ApiService;
import com.ralvelor.iot.lock.entity.request.ModifyLockRequestEntity;
import com.ralvelor.iot.lock.entity.response.ModifyResponseEntity;
import com.ralvelor.iot.lock.features.activity.control.ModifyLockInfoActivity;
import com.ralvelor.iot.lock.features.utils.RefreshAuthTransform;

public class ModifyLockInfoPresenter extends XPresent<ModifyLockInfoActivity> {

    /**
     * lockName becomes the request alias, and number becomes the label's number. The view only
     * ever hears of success, because errors are only logged.
     */
    public void modifyLockDetail( String deviceName, String lockName,String number, String address, String latitude, String longitude) {
        ModifyLockRequestEntity requestEntity = new ModifyLockRequestEntity();
        requestEntity.setDeviceName(deviceName);
        requestEntity.setAlias(lockName);
        ModifyLockRequestEntity.LabelBean labelBean = new ModifyLockRequestEntity.LabelBean();
        labelBean.setAddress(address);
        // Coordinates are passed as strings and are not parsed or range-checked here.
        labelBean.setLatitude(latitude);
        labelBean.setLongitude(longitude);
        labelBean.setNumber(number);
        requestEntity.setLabel(labelBean);
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class)
                .modifyLockDetail(requestEntity).compose(new RefreshAuthTransform<>()), new CommonObserver<ModifyResponseEntity>() {
            @Override
            public void onResult(ModifyResponseEntity modifyResponseEntity) {
                // The response body is not inspected, so any delivered result counts as success.
                getV().modifyLockDetailSucceed();
            }

            @Override
            public void onError(HttpThrowable httpThrowable) {
                RingLog.d(httpThrowable.message);
            }
        });
    }
}

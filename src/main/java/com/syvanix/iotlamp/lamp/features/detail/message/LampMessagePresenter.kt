/*
 * Builds the query for one device and sends it through the view's sendRequest. A successful result
 * goes to the activity's display method.
 */
package com.syvanix.iotlamp.lamp.features.detail.message

import com.ljy.devring.DevRing
import com.ljy.devring.http.support.observer.CommonObserver
import com.ljy.devring.http.support.throwable.HttpThrowable
import com.ralvelor.base.ui.mvp.XPresent
import com.syvanix.iotlamp.lamp.api.LampApiService
import com.syvanix.iotlamp.lamp.domain.response.SingleModelDeviceEntity
import java.util.HashMap

class LampMessagePresenter : XPresent<LampMessageActivity>() {

    fun getSingleModelDevice(modelKey: String, deviceName: String) {
        val map = HashMap<String, String>()
        map["modelKey"] = modelKey
        map["deviceName"] = deviceName
        // The map's keys are the request parameters, taken from the two arguments.
        v.sendRequest(DevRing.httpManager().getService(LampApiService::class.java).getSingleModelDevice(map),
                object : CommonObserver<SingleModelDeviceEntity>() {
                    override fun onResult(entity: SingleModelDeviceEntity) {
                        v.onSingleModelDeviceGetSuccess(entity)
                    }

                    // A failed request makes no view call, so the screen keeps whatever its views
                    // already held.
                    override fun onError(httpThrowable: HttpThrowable) {
                    }
                })
    }

}

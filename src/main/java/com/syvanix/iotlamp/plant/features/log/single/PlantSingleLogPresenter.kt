/*
 * Builds the query for one device's logs and sends it through the activity's sendRequest, using
 * the API service taken from DevRing. The parsed entity or the error is then passed back to the
 * activity.
 */
package com.syvanix.iotlamp.plant.features.log.single

import com.blankj.utilcode.util.ToastUtils
import com.ljy.devring.DevRing
import com.ljy.devring.http.support.observer.CommonObserver
import com.ljy.devring.http.support.throwable.HttpThrowable
import com.ralvelor.base.ui.mvp.XPresent
import com.syvanix.iotlamp.plant.api.PlantApiService
import com.syvanix.iotlamp.plant.domain.PlantDeviceLogEntity

import java.util.HashMap

class PlantSingleLogPresenter : XPresent<PlantSingleLogActivity>() {

    fun getDeviceLog(deviceName: String) {
        val map = HashMap<String, String>()
        map["deviceName"] = deviceName
        // Every call asks for page 1 with 10 entries, so at most ten logs are ever loaded.
        map["pageSize"] = "10"
        map["pageNum"] = "1"
        v.sendRequest(DevRing.httpManager().getService(PlantApiService::class.java).getDeviceLog(map),object : CommonObserver<PlantDeviceLogEntity>(){
            override fun onResult(result: PlantDeviceLogEntity) {
                // The result goes back to the activity bound as v.
                v.onDeviceLogGetSuccess(result)
            }

            override fun onError(httpThrowable: HttpThrowable) {
                // The activity stops the spinner a pull started, and the failure is shown.
                v.onDeviceLogGetFail()
                // When the error has no message, an empty string is shown.
                ToastUtils.showShort(httpThrowable.message ?: "")
            }

        })
    }
}

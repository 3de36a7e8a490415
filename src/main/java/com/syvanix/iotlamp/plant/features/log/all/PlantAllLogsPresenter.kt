/*
 * Fetches device logs for a list of device names through PlantApiService and hands them to the
 * PlantAllLogsActivity view. Optional time and identifier filters go into a query map, the request
 * runs through the view's sendRequest, and a successful response is passed on to
 * onAllLogsGetSuccess.
 */
package com.syvanix.iotlamp.plant.features.log.all

import com.ljy.devring.DevRing
import com.ljy.devring.http.support.observer.CommonObserver
import com.ljy.devring.http.support.throwable.HttpThrowable
import com.ralvelor.base.ui.mvp.XPresent
import com.syvanix.iotlamp.plant.api.PlantApiService
import com.syvanix.iotlamp.plant.domain.PlantDeviceLogEntity

/** 喷嘴运行日志P
*/
class PlantAllLogsPresenter : XPresent<PlantAllLogsActivity>() {
    fun getAllLogsByDeviceNames(deviceNames: ArrayList<String>, startTime: String = "", endTime: String = "", identifier: String = "") {
        // collect device names to api prams string
        val deviceNameParams = arrayListOf<String>()
        for (deviceName in deviceNames) {
            deviceNameParams.add("deviceNames=$deviceName")
        }
        // collect other params
        val params = hashMapOf<String, String>()
        // The empty-string defaults mean "no filter", so a filter that was left out is absent from
        // the map rather than sent blank; for example, startTime "" with endTime set gives a map
        // holding only "endTime".
        if (startTime.isNotEmpty()) {
            params["startTime"] = startTime
        }
        if (endTime.isNotEmpty()) {
            params["endTime"] = endTime
        }
        if (identifier.isNotEmpty()) {
            params["identifier"] = identifier
        }
        val observable = DevRing.httpManager().getService(PlantApiService::class.java).getAllLogs(deviceNames, params)
        v.sendRequest(observable, object : CommonObserver<PlantDeviceLogEntity>() {
            // The parsed PlantDeviceLogEntity goes straight to the view, which owns all display of
            // the logs.
            override fun onResult(result: PlantDeviceLogEntity) {
                v.onAllLogsGetSuccess(result)
            }

            override fun onError(httpThrowable: HttpThrowable) {
            }

        })
    }
}

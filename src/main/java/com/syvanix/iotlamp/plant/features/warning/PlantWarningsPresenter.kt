/*
 * Builds the warning log request with the device names as a list and the optional times as a query
 * map. A successful result is passed straight to the fragment.
 */
package com.syvanix.iotlamp.plant.features.warning

import com.ljy.devring.DevRing
import com.ljy.devring.http.support.observer.CommonObserver
import com.ljy.devring.http.support.throwable.HttpThrowable
import com.ralvelor.base.ui.mvp.XPresent
import com.syvanix.iotlamp.plant.api.PlantApiService
import com.syvanix.iotlamp.plant.domain.WarningLogEntity
import java.util.ArrayList

class PlantWarningsPresenter : XPresent<PlantWarningsFragment>() {
    fun getWarningLogs(startTime: String, endTime: String, deviceNames: ArrayList<String>) {
        // Only non-empty times become keys, so the initial empty values send no time filter at
        // all.
        val map = hashMapOf<String, String>()
        if (startTime.isNotEmpty()) {
            map["startTime"] = startTime
        }
        if (endTime.isNotEmpty()) {
            map["endTime"] = endTime
        }
        v.sendRequest(
            DevRing.httpManager().getService(PlantApiService::class.java).getWarningLogs(deviceNames, map),
            object : CommonObserver<WarningLogEntity>() {
                override fun onResult(result: WarningLogEntity) {
                    v.onWarningLogsGetSuccess(result)
                }

                // A failed request does nothing, so the list and count stay as they were.
                override fun onError(httpThrowable: HttpThrowable) {
                }
            }
        )
    }
}

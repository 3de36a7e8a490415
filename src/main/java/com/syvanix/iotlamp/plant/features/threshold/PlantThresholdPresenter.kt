/*
 * Loads the two threshold sets for PlantThresholdFragment by calling getThreshold with a different
 * fixed key for each set, and passes each result to its own fragment callback. Requests go through
 * the fragment's sendRequest. Errors are not forwarded, so the fragment's views keep whatever they
 * held.
 */
package com.syvanix.iotlamp.plant.features.threshold

import com.ljy.devring.DevRing
import com.ljy.devring.http.support.observer.CommonObserver
import com.ljy.devring.http.support.throwable.HttpThrowable
import com.ralvelor.base.ui.mvp.XPresent
import com.syvanix.iotlamp.plant.api.PlantApiService
import com.syvanix.iotlamp.plant.domain.PlantThresholdEntity

class PlantThresholdPresenter : XPresent<PlantThresholdFragment>() {

    /**
     * This key differs from the one in getTempThreshold. Swapping them would fill the pH views
     * from the temperature request.
     */
    fun getPHThreshold() {
        v.sendRequest(
            DevRing.httpManager().getService(PlantApiService::class.java).getThreshold("vabRqWkiD8w"),
            object : CommonObserver<PlantThresholdEntity>() {
                override fun onResult(result: PlantThresholdEntity) {
                    v.onPHThresholdGetSuccess(result)
                }

                override fun onError(httpThrowable: HttpThrowable?) {

                }
            })
    }

    fun getTempThreshold() {
        v.sendRequest(
            DevRing.httpManager().getService(PlantApiService::class.java).getThreshold("bTtpIokO33m"),
            object : CommonObserver<PlantThresholdEntity>() {
                override fun onResult(result: PlantThresholdEntity) {
                    v.onTempThresholdGetSuccess(result)
                }

                override fun onError(httpThrowable: HttpThrowable?) {

                }
            })
    }
}

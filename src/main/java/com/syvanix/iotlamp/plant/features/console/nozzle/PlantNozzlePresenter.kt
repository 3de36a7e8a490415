/*
 * Sends nozzle switch requests for PlantNozzleFragment and hands the response back to it.
 */
package com.syvanix.iotlamp.plant.features.console.nozzle

import com.ljy.devring.DevRing
import com.ljy.devring.http.support.observer.CommonObserver
import com.ljy.devring.http.support.throwable.HttpThrowable
import com.ralvelor.base.ui.mvp.XPresent
import com.syvanix.iotlamp.plant.api.PlantApiService
import com.syvanix.iotlamp.plant.domain.SwitchNozzleEntity
import com.syvanix.iotlamp.plant.domain.request.PlantRequestInitializer

class PlantNozzlePresenter : XPresent<PlantNozzleFragment>() {

    /**
     * Builds the request from the device name and the state the fragment currently shows, then
     * issues it through the service obtained from DevRing's HTTP manager.
     */
    fun switchNozzle(deviceName: String, currentNozzleOpen: Boolean) {
        val request = PlantRequestInitializer.buildPlantSwitchRequest(deviceName, currentNozzleOpen)
        val service = DevRing.httpManager().getService(PlantApiService::class.java)
        v.sendRequest(
            service.switchNozzle(request), object : CommonObserver<SwitchNozzleEntity>() {
                override fun onResult(result: SwitchNozzleEntity) {
                    // Passes the response to the fragment, whose identifier decides the displayed
                    // state.
                    v.onNozzleSwitchSuccess(result)
                }

                override fun onError(httpThrowable: HttpThrowable) {
                }
            }
        )

    }

}

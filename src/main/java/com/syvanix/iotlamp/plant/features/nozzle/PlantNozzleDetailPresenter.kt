/*
 * Loads data for the nozzle detail screen. Each request gets a PlantApiService call from DevRing's
 * HTTP manager and hands it to the view's sendRequest, together with an observer. That observer
 * passes the parsed entity to the matching view callback. Both onError bodies are empty, so a
 * failed request leaves the screen showing what it showed before.
 */
package com.syvanix.iotlamp.plant.features.nozzle

import com.ljy.devring.DevRing
import com.ljy.devring.http.support.observer.CommonObserver
import com.ljy.devring.http.support.throwable.HttpThrowable
import com.ralvelor.base.ui.mvp.XPresent
import com.syvanix.iotlamp.plant.api.PlantApiService
import com.syvanix.iotlamp.plant.domain.ModelPropertyEntity
import com.syvanix.iotlamp.plant.domain.PlantDeviceLogEntity

import java.util.HashMap

class PlantNozzleDetailPresenter :XPresent<PlantNozzleDetailActivity>(){
    fun getDeviceInfo(deviceName:String){
        // The model key is fixed here and is the same one the activity puts in the edit intent.
        v.sendRequest(DevRing.httpManager()
            .getService(PlantApiService::class.java)
            .getDeviceInfo("lO3pkMa0tGS", deviceName),object :
            CommonObserver<ModelPropertyEntity>(){
            override fun onResult(result: ModelPropertyEntity) {
                v.onDeviceInfoGetSuccess(result);
            }

            override fun onError(httpThrowable: HttpThrowable) {
            }

        })
    }

    fun getDeviceLog(deviceName: String){
        // The log endpoint takes a map of query values, and the device name is its only entry.
        val map = HashMap<String,String>()
        map["deviceName"] = deviceName
        v.sendRequest(DevRing.httpManager()
            .getService(PlantApiService::class.java)
            .getDeviceLog(map),object :CommonObserver<PlantDeviceLogEntity>(){
            override fun onResult(result: PlantDeviceLogEntity) {
                v.onDeviceLogGetSuccess(result);
            }

            override fun onError(httpThrowable: HttpThrowable) {
            }

        })
    }

}

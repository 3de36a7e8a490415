/*
 * Fetches data for the temperature detail screen from the plant API and hands each result to the
 * bound activity through its matching callback. Each method builds a request from the service and
 * passes it, with an observer, to the activity's sendRequest. The observer's onResult forwards the
 * parsed value, and the empty onError bodies mean a failed request produces no callback. History
 * data arrives as a raw body and is turned into an ordered map here before delivery.
 */
package com.syvanix.iotlamp.plant.features.temperature

import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ljy.devring.DevRing
import com.ljy.devring.http.support.observer.CommonObserver
import com.ljy.devring.http.support.throwable.HttpThrowable
import com.ralvelor.base.ui.mvp.XPresent
import com.syvanix.iotlamp.plant.api.PlantApiService
import com.syvanix.iotlamp.plant.domain.ModelPropertyEntity
import com.syvanix.iotlamp.plant.domain.PlantThresholdEntity
import okhttp3.ResponseBody

class PlantTempDetailPresenter : XPresent<PlantTempDetailActivity>() {
    fun getDeviceInfo(deviceName: String) {
        v.sendRequest(DevRing.httpManager().getService(PlantApiService::class.java).getDeviceInfo("bTtpIokO33m", deviceName),
                object : CommonObserver<ModelPropertyEntity>() {
                    override fun onResult(result: ModelPropertyEntity) {
                        v.onDeviceInfoGetSuccess(result)
                    }

                    override fun onError(httpThrowable: HttpThrowable) {

                    }
                })
    }

    fun getTempHumiThreshold() {
        // The fixed argument here is the same one PlantThresholdPresenter.getTempThreshold sends,
        // so both screens ask getThreshold with the same key.
        v.sendRequest(DevRing.httpManager().getService(PlantApiService::class.java).getThreshold("bTtpIokO33m"), object :
                CommonObserver<PlantThresholdEntity>() {
            override fun onResult(result: PlantThresholdEntity) {
                v.onTempHumiThresholdGetSuccess(result)
            }

            override fun onError(httpThrowable: HttpThrowable?) {

            }
        })
    }

    fun getHistoryData(deviceName: String, propertyId: String) {
        v.sendRequest(DevRing.httpManager().getService(PlantApiService::class.java).getHistoryData(deviceName, propertyId),
                object : CommonObserver<ResponseBody>() {
                    override fun onResult(responseBody: ResponseBody) {
                        // string() reads the whole body in one go. Removing every double quote
                        // turns quoted keys and values into bare numbers, e.g. {"1":"2.5"} becomes
                        // {1:2.5}.
                        val json = responseBody.string().replace("\"", "")
                        LogUtils.json(json)
                        // LinkedHashMap keeps the entries in the order they appear in the JSON,
                        // while Gson converts each key to Int and each value to Float.
                        val type = object : TypeToken<LinkedHashMap<Int, Float>>() {}.type
                        val resultMap = Gson().fromJson<LinkedHashMap<Int, Float>>(json, type)
                        // propertyId is passed back with the map so one callback can serve history
                        // requests for different properties.
                        v.onHistoryDataGetSuccess(propertyId, resultMap)
                    }

                    override fun onError(httpThrowable: HttpThrowable) {

                    }
                })
    }
}

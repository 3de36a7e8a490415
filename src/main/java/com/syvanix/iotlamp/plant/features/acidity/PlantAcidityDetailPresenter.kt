/*
 * Fetches the data for the PH detail screen through PlantApiService and hands each result back to
 * the view. Each request goes through the view's sendRequest with a CommonObserver, and a
 * successful result calls the matching on...Success method on the view. Errors from device info
 * and threshold are ignored, while a history error shows a toast.
 */
package com.syvanix.iotlamp.plant.features.acidity

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ljy.devring.DevRing
import com.ljy.devring.http.support.observer.CommonObserver
import com.ljy.devring.http.support.throwable.HttpThrowable
import com.ralvelor.base.ui.mvp.XPresent
import com.syvanix.iotlamp.plant.api.PlantApiService
import com.syvanix.iotlamp.plant.domain.ModelPropertyEntity
import com.syvanix.iotlamp.plant.domain.PlantThresholdEntity

import kotlin.text.replace

import okhttp3.ResponseBody

class PlantAcidityDetailPresenter: XPresent<PlantAcidityDetailActivity>() {

    fun getDeviceInfo(deviceName: String) {
        getV().sendRequest(DevRing.httpManager().getService(PlantApiService::class.java).getDeviceInfo("vabRqWkiD8w", deviceName),object: CommonObserver<ModelPropertyEntity>() {
            override fun onResult(result: ModelPropertyEntity) {
                getV().onDeviceInfoGetSuccess(result)
            }

            // A failure is ignored, so the view keeps whatever it showed before.
            override fun onError(httpThrowable: HttpThrowable) {

            }

        })
    }

    fun getAcidityThreshold() {
        // The threshold lookup takes only the model key, not the device name, so it is the same
        // for every device.
        getV().sendRequest(DevRing.httpManager().getService(PlantApiService::class.java).getThreshold("vabRqWkiD8w"), object : CommonObserver<PlantThresholdEntity>() {
            override fun onResult(result: PlantThresholdEntity) {
                getV().onAcidityThresholdGetSuccess(result)
            }

            override fun onError(httpThrowable: HttpThrowable) {

            }
        })
    }

    fun getHistoryData(deviceName: String, propertyId: String) {
        getV().sendRequest(DevRing.httpManager().getService(PlantApiService::class.java).getHistoryData(deviceName, propertyId), object : CommonObserver<ResponseBody>() {
            override fun onResult(responseBody: ResponseBody) {
                // Every double quote is stripped before parsing, so a body like {"1":"7.2"}
                // becomes {1:7.2}, which Gson then reads as Int keys and Float values.
                val gsonStr = responseBody.string().replace("\"", "")
                LogUtils.json(gsonStr)
                //解决泛型擦除问题
                val typeToken = object : TypeToken<LinkedHashMap<Int, Float>>() {}
                val type = typeToken.type
                // LinkedHashMap keeps the key order of the JSON, so the chart receives points in
                // the order the server sent them.
                val resultMap = Gson().fromJson<LinkedHashMap<Int, Float>>(gsonStr, type)
                v.onHistoryDataGetSuccess(resultMap)
            }

            override fun onError(httpThrowable: HttpThrowable) {
                // Unlike the other two requests, a history failure is shown to the user.
                ToastUtils.showShort(httpThrowable.message ?: "")
            }
        })
    }
}

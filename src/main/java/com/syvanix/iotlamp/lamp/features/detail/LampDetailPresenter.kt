/*
 * Builds the three requests the lamp detail screen needs and routes each successful reply to the
 * matching callback on v. Each method gets LampApiService from DevRing's HTTP manager, puts its
 * parameters in a map, and passes the call with a CommonObserver to v.sendRequest. The onError
 * bodies are empty, so a failed request leaves the screen unchanged.
 */
package com.syvanix.iotlamp.lamp.features.detail

import com.ljy.devring.DevRing
import com.ljy.devring.http.support.observer.CommonObserver
import com.ljy.devring.http.support.throwable.HttpThrowable
import com.ralvelor.base.ui.mvp.XPresent
import com.syvanix.iotlamp.lamp.api.LampApiService
import com.syvanix.iotlamp.lamp.domain.request.LampRequestInitializer
import com.syvanix.iotlamp.lamp.domain.response.SingleModelDeviceEntity
import okhttp3.ResponseBody

class LampDetailPresenter : XPresent<LampDetailActivity>() {

    /**
     * Sends the model key and device name together, and hands the parsed entity to
     * onSingleModelDeviceGetSuccess.
     */
    fun getSingleModelDevice(modelKey: String, deviceName: String) {
        val map = HashMap<String, String>()
        map["modelKey"] = modelKey
        map["deviceName"] = deviceName

        v.sendRequest(DevRing.httpManager().getService(LampApiService::class.java)
            .getSingleModelDevice(map), object : CommonObserver<SingleModelDeviceEntity>() {
            override fun onResult(entity: SingleModelDeviceEntity) {
                v.onSingleModelDeviceGetSuccess(entity)
            }

            override fun onError(httpThrowable: HttpThrowable) {
            }
        })
    }

    /**
     * The brightness is sent as text, and on success the original Int is passed back instead of
     * anything read from the response.
     */
    fun postLampBrightness(deviceName: String, progress: Int) {
        val map = LampRequestInitializer.buildLampBrightnessRequest(deviceName, progress.toString())

        v.sendRequest(DevRing.httpManager().getService(LampApiService::class.java)
            .postLampBrightness(map), object : CommonObserver<ResponseBody>() {
            override fun onResult(result: ResponseBody) {
                v.onLampBrightnessPostSuccess(progress)
            }

            override fun onError(httpThrowable: HttpThrowable) {
            }
        })
    }

    /**
     * Asks for an HLS stream of the fixed device "lamp_camera", not of the lamp being shown; the
     * response body text is passed on as the URL.
     */
    fun getVideoUrl() {
        val map = HashMap<String, String>()
        map["deviceName"] = "lamp_camera"
        map["protocol"] = "hls"
        map["transType"] = "1"

        v.sendRequest(DevRing.httpManager().getService(LampApiService::class.java)
            .getVideoUrl(map), object : CommonObserver<ResponseBody>() {
            override fun onResult(result: ResponseBody) {
                // string() reads the whole body, which can be read only once.
                v.onVideoUrlLoadSuccess(result.string())
            }

            override fun onError(httpThrowable: HttpThrowable) {
            }

        })
    }
}

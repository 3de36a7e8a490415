/*
 * Builds request bodies for one lamp device, gets LampApiService from DevRing's HTTP manager, and
 * passes each call to the attached view's sendRequest with an observer. On a result, each observer
 * calls a matching method on the same view, passing values captured from the method arguments
 * rather than read from the response. On an error, nothing is passed back to the view.
 */
package com.syvanix.iotlamp.lamp.features.video

import android.view.View

import com.ljy.devring.DevRing
import com.ljy.devring.http.support.observer.CommonObserver
import com.ljy.devring.http.support.throwable.HttpThrowable
import com.ralvelor.base.ui.mvp.XPresent
import com.syvanix.iotlamp.lamp.api.LampApiService
import com.syvanix.iotlamp.lamp.domain.request.LampRequestInitializer
import com.syvanix.iotlamp.lamp.domain.response.SingleModelDeviceEntity
import com.syvanix.iotlamp.lamp.domain.response.SwitchLampEntity

import okhttp3.ResponseBody

class LampVideoFullPresenter : XPresent<LampVideoFullActivity>()
{
    /**
     * Queries one device by model key and device name; childView is not sent but kept in the
     * closure, so the view gets back the same child it passed in along with the entity.
     */
    fun getDetailMessage(modelKey: String, deviceName: String, childView: View)
    {
        val map = HashMap<String, String>()
        map["modelKey"] = modelKey
        map["deviceName"] = deviceName
        val call = DevRing.httpManager().getService(LampApiService::class.java).getSingleModelDevice(map)
        v.sendRequest(call, object : CommonObserver<SingleModelDeviceEntity>()
        {
            override fun onResult(entity: SingleModelDeviceEntity)
            {
                v.onDetailMessageGetSuccess(entity, childView)
            }

            override fun onError(httpThrowable: HttpThrowable)
            {

            }
        })
    }

    fun postLampBrightness(deviceName: String, progress: Int)
    {
        // Progress is sent as its decimal string, so 75 becomes "75", while the success callback
        // gets the original Int.
        val map = LampRequestInitializer.buildLampBrightnessRequest(deviceName, progress.toString())
        val call = DevRing.httpManager().getService(LampApiService::class.java).postLampBrightness(map)
        v.sendRequest(call, object : CommonObserver<ResponseBody>()
        {
            override fun onResult(result: ResponseBody)
            {
                v.onLampBrightnessPostSuccess(progress)
            }

            override fun onError(httpThrowable: HttpThrowable)
            {

            }
        })
    }

    fun switchLamp(deviceName: String, currentLampOff: Boolean)
    {
        // The body is nested: params holds {"value": currentLampOff}, next to deviceName,
        // identifier "switch" and timeout 10000 as a plain number whose unit is not set here.
        val map = HashMap<String, Any>()
        val innerMap = HashMap<String, Any>()
        innerMap["value"] = currentLampOff
        map["deviceName"] = deviceName
        map["params"] = innerMap
        map["identifier"] = "switch"
        map["timeout"] = 10000
        val call = DevRing.httpManager().getService(LampApiService::class.java).switchLamp(map)
        v.sendRequest(call, object : CommonObserver<SwitchLampEntity>()
        {
            override fun onResult(result: SwitchLampEntity)
            {
                // Reports the requested state back, not a field read from SwitchLampEntity.
                v.onLampSwitchSuccess(currentLampOff)
            }

            override fun onError(httpThrowable: HttpThrowable)
            {

            }
        })
    }

}

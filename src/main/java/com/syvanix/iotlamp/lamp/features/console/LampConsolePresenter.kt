/*
 * Fetches the lamp console's data and sends switch commands, handing each result to the
 * LampConsoleFragment view. Every method gets a LampApiService from DevRing's HTTP manager and
 * builds one call. It passes that call with a CommonObserver to the view's sendRequest, and on
 * success calls the matching view callback. The presenter keeps no state of its own beyond the
 * view reference v from XPresent.
 */
package com.syvanix.iotlamp.lamp.features.console

import com.ljy.devring.DevRing
import com.ljy.devring.http.support.observer.CommonObserver
import com.ljy.devring.http.support.throwable.HttpThrowable
import com.ralvelor.base.ui.mvp.XPresent
import com.syvanix.iotlamp.lamp.api.LampApiService
import com.syvanix.iotlamp.lamp.domain.request.LampRequestInitializer
import com.syvanix.iotlamp.lamp.domain.response.GroupDeviceEntity
import com.syvanix.iotlamp.lamp.domain.response.ModelDeviceListEntity
import com.syvanix.iotlamp.lamp.domain.response.SwitchLampEntity
import com.syvanix.iotlamp.lamp.features.console.adapter.ConsoleGroupDeviceItem
import okhttp3.ResponseBody

class LampConsolePresenter : XPresent<LampConsoleFragment>() {

    // 根据组展示设备
    fun loadGroupDevices() {
        // The grouped device list goes to the view unchanged, so any grouping or flattening into
        // rows happens on the view side.
        v.sendRequest(DevRing.httpManager().getService(LampApiService::class.java).getDeviceListByGroup(), object :
                CommonObserver<List<GroupDeviceEntity>>() {
            override fun onResult(result: List<GroupDeviceEntity>) {
                v.onGroupDevicesLoadSuccess(result)
            }

            override fun onError(httpThrowable: HttpThrowable) {
            }
        })
    }

    fun getModelDeviceList() {
        // The query has a fixed model name and product type and isProduct set to false, so only
        // devices of that one model are asked for.
        val map = HashMap<String, Any>()
        map["name"] = ""
        map["state"] = ""
        map["modelName"] = "办公室路灯控制器设备v2"
        map["productType"] = "GATEWAY_SUB_DEV"
        map["isProduct"] = false
        map["locationId"] = ""
        map["pageSize"] = ""
        map["pageNum"] = ""
        v.sendRequest(DevRing.httpManager().getService(LampApiService::class.java).getModelDeviceList(map), object :
                CommonObserver<ModelDeviceListEntity>() {
            override fun onResult(result: ModelDeviceListEntity) {
                v.onModelDeviceListGetSuccess(result)
            }

            override fun onError(httpThrowable: HttpThrowable) {
            }
        })
    }

    fun switchLamp(item: ConsoleGroupDeviceItem) {
        // The request body comes from the chosen row through LampRequestInitializer. On success
        // the view gets back that same row, not the response, so it can update the row it already
        // holds.
        val map = LampRequestInitializer.buildLampSwitchRequest(item)
        v.sendRequest(DevRing.httpManager().getService(LampApiService::class.java).switchLamp(map), object :
                CommonObserver<SwitchLampEntity>() {
            override fun onResult(result: SwitchLampEntity) {
                v.onLampSwitchSuccess(item)
            }

            override fun onError(httpThrowable: HttpThrowable) {
            }
        })
    }

    fun getVideoUrl() {
        // The device name, protocol and transport type are fixed strings, so this method always
        // asks for the same camera stream.
        val map = HashMap<String, String>()
        map["deviceName"] = "lamp_camera"
        map["protocol"] = "hls"
        map["transType"] = "1"
        v.sendRequest(DevRing.httpManager().getService(LampApiService::class.java).getVideoUrl(map), object :
            CommonObserver<ResponseBody>() {
            override fun onResult(result: ResponseBody) {
                // The raw body is read as text with string() and passed on without parsing. An
                // OkHttp body can be read only once, so it must not be read again here.
                v.onVideoUrlLoadSuccess(result.string())
            }

            override fun onError(httpThrowable: HttpThrowable) {
            }
        })
    }
}

/*
 * Sends the group device list and new group requests for the grouping fragment through its
 * sendRequest and calls the fragment back on success. Both failure handlers are empty, so the
 * screen stays as it was.
 */
package com.syvanix.iotlamp.lamp.features.grouping

import com.ljy.devring.DevRing
import com.ljy.devring.http.support.observer.CommonObserver
import com.ljy.devring.http.support.throwable.HttpThrowable
import com.ralvelor.base.ui.mvp.XPresent
import com.syvanix.iotlamp.lamp.api.LampApiService
import com.syvanix.iotlamp.lamp.domain.response.GroupDeviceEntity

import okhttp3.ResponseBody

class LampGroupingPresenter : XPresent<LampGroupingFragment>() {

    fun loadDevices() {
        v.sendRequest(DevRing.httpManager().getService(LampApiService::class.java).getDeviceListByGroup(), object : CommonObserver<List<GroupDeviceEntity>>() {
            override fun onResult(result: List<GroupDeviceEntity>) {
                v.onDevicesLoadSuccess(result)
            }

            override fun onError(httpThrowable: HttpThrowable) {

            }

        })
    }

    fun newGroup(groupName: String) {
        // Values mix strings and an integer, so the map holds Any.
        val requestBodyMap: HashMap<String, Any> = hashMapOf()
        requestBodyMap["description"] = ""
        requestBodyMap["name"] = groupName
        // Every new group is created with parentId 1 and an empty description.
        requestBodyMap["parentId"] = 1
        v.sendRequest(DevRing.httpManager().getService(LampApiService::class.java).newGroup(requestBodyMap), object : CommonObserver<ResponseBody>() {
            override fun onResult(result: ResponseBody) {
                v.onNewGroupCreateSuccess()
            }

            override fun onError(httpThrowable: HttpThrowable) {

            }

        })
    }
}

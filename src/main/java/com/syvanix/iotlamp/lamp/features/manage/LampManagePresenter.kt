/*
 * Runs the network calls for the lamp management screen through the attached view's sendRequest,
 * each using the LampApiService instance from DevRing's http manager. Request bodies come from
 * LampRequestInitializer. Each call handles a failure by showing a short toast on the view. A
 * loaded device list and a lamp switch result go back to LampManageActivity, but a brightness
 * result is not passed on. Every call reads v, so a view must be attached first.
 */
package com.syvanix.iotlamp.lamp.features.manage

import android.widget.Toast
import com.ljy.devring.DevRing
import com.ljy.devring.http.support.observer.CommonObserver
import com.ljy.devring.http.support.throwable.HttpThrowable
import com.ralvelor.base.ui.mvp.XPresent
import com.syvanix.iotlamp.lamp.api.LampApiService
import com.syvanix.iotlamp.lamp.domain.request.LampRequestInitializer
import com.syvanix.iotlamp.lamp.domain.response.GroupDeviceEntity
import com.syvanix.iotlamp.lamp.domain.response.SwitchLampEntity
import com.syvanix.iotlamp.lamp.features.manage.adapter.LampManageDeviceItem
import okhttp3.ResponseBody

class LampManagePresenter : XPresent<LampManageActivity>() {
    /**
     *获取设备列表
     */
    fun loadDevices() {
        // The whole group list goes to the view unchanged.
        v.sendRequest(
            DevRing.httpManager().getService(LampApiService::class.java).getDeviceListByGroup(),
            object : CommonObserver<List<GroupDeviceEntity>>() {
                override fun onError(httpThrowable: HttpThrowable) {
                    Toast.makeText(v, "设备列表加载失败", Toast.LENGTH_SHORT).show()
                }

                override fun onResult(result: List<GroupDeviceEntity>) {
                    v.onDevicesLoadSuccess(result)
                }

            }
        )
    }

    /**
     * With forceSwitch set, the view is told only when the lamp was in the other state: for
     * switchOn = true and LmpState "0" the check is (true) == true, so the row updates, while
     * LmpState "1" gives false == true and nothing happens. With the default flags, any successful
     * response updates the row.
     */
    fun switchLamp(
        item: LampManageDeviceItem,
        forceSwitch: Boolean = false,
        switchOn: Boolean = false
    ) {
        val params = LampRequestInitializer.buildLampSwitchRequest(item, forceSwitch, switchOn)
        v.sendRequest(
            DevRing.httpManager().getService(LampApiService::class.java).switchLamp(params),
            object : CommonObserver<SwitchLampEntity>() {
                override fun onError(httpThrowable: HttpThrowable) {
                    Toast.makeText(v, "操作失败", Toast.LENGTH_SHORT).show()
                }

                override fun onResult(result: SwitchLampEntity) {
                    // The response fields are not read; the view gets back the same item so it can
                    // update that row.
                    // the view toggles the row, so a forced switch toggles only a lamp it changed
                    if (!forceSwitch || item.detail.propertyList.any { it.propertyId == "LmpState" && (it.value == "0") == switchOn }) v.onLampSwitchSuccess(item)
                }
            }
        )
    }

    /**
     * The progress value is sent as its decimal string, so 40 becomes "40".
     */
    fun postLampBrightness(deviceName: String, progress: Int) {
        val postMap = LampRequestInitializer.buildLampBrightnessRequest(deviceName, progress.toString())
        v.sendRequest(
            DevRing.httpManager().getService(LampApiService::class.java).postLampBrightness(postMap),
            object : CommonObserver<ResponseBody>() {
                override fun onError(httpThrowable: HttpThrowable) {
                    Toast.makeText(v, "操作失败", Toast.LENGTH_SHORT).show()
                }

                override fun onResult(result: ResponseBody) {

                }
            }
        )
    }
}

/*
 * Sends the plan list and plan switch requests for the timing screen through the activity's
 * sendRequest and hands the results back to it. getPlanListByDevice passes the list to
 * onPlanListGetSuccess. changePlanState inverts one plan's state and, on success, calls
 * onLampStateChangeSuccess with the row position and the new switch value.
 */
package com.syvanix.iotlamp.lamp.features.detail.timing

import com.ljy.devring.DevRing
import com.ljy.devring.http.support.observer.CommonObserver
import com.ljy.devring.http.support.throwable.HttpThrowable
import com.ralvelor.base.ui.mvp.XPresent
import com.syvanix.iotlamp.lamp.api.LampApiService
import com.syvanix.iotlamp.lamp.domain.response.PlanListEntity

import android.widget.Toast
import okhttp3.ResponseBody

class TimingStatePresenter : XPresent<TimingStateActivity>() {

    fun getPlanListByDevice(deviceName: String) {
        v.sendRequest(DevRing.httpManager().getService(LampApiService::class.java).getPlanListByDevice(deviceName), object : CommonObserver<List<PlanListEntity>>() {
            override fun onResult(result: List<PlanListEntity>) {
                v.onPlanListGetSuccess(result)
            }

            // A failed list load does nothing, so the list keeps its previous rows.
            override fun onError(httpThrowable: HttpThrowable) {

            }

        })
    }

    fun changePlanState(entity: PlanListEntity, position: Int) {
        val requestBodyMap: HashMap<String, String> = hashMapOf()
        // A plan in state 0 is switched on and sent as "1", and any other state, such as 1, is
        // sent as "0".
        val goalSwitch = entity.state == 0
        requestBodyMap["state"] = if (goalSwitch) "1" else "0"
        requestBodyMap["id"] = entity.id!!
        // The new state is passed both on its own and inside the body map with the plan id.
        v.sendRequest(DevRing.httpManager().getService(LampApiService::class.java).changePlanState(requestBodyMap["state"] as String, requestBodyMap), object : CommonObserver<ResponseBody>() {
            override fun onResult(result: ResponseBody) {
                v.onLampStateChangeSuccess(position, goalSwitch)
            }

            override fun onError(httpThrowable: HttpThrowable) {
                // On failure the server message is shown as a toast, and the row icon and list
                // stay unchanged.
                Toast.makeText(v, httpThrowable.message, Toast.LENGTH_SHORT).show()
            }

        })
    }
}

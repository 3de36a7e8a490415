/*
 * Calls the lamp API for PlanListActivity: one call loads the plan list and the other flips a
 * single plan's state. Each request is built through DevRing's HTTP manager and run by the view's
 * sendRequest. Successes are reported back through the activity's callback methods.
 */
package com.syvanix.iotlamp.lamp.features.plan

import com.ljy.devring.DevRing
import com.ljy.devring.http.support.observer.CommonObserver
import com.ljy.devring.http.support.throwable.HttpThrowable
import com.ralvelor.base.ui.mvp.XPresent
import com.syvanix.iotlamp.lamp.api.LampApiService
import com.syvanix.iotlamp.lamp.domain.response.PlanListEntity

import android.widget.Toast
import okhttp3.ResponseBody

@Deprecated("H5 instead")
class PlanListPresenter : XPresent<PlanListActivity>() {
    fun getPlanList() {
        v.sendRequest(DevRing.httpManager().getService(LampApiService::class.java).getPlanList(), object :
            CommonObserver<List<PlanListEntity>>() {
            override fun onResult(result: List<PlanListEntity>) {
                v.onPlanListGetSuccess(result)
            }

            override fun onError(httpThrowable: HttpThrowable) {
            }
        })
    }

    fun changePlanState(entity: PlanListEntity, position: Int) {
        // State 0 counts as off, so the target becomes on; any other value targets off. For
        // example, state 0 gives goalSwitch true and sends "1", while state 2 sends "0".
        val goalSwitch = entity.state == 0
        val requestMap = HashMap<String, String>()
        requestMap["state"] = if (goalSwitch) "1" else "0"
        requestMap["id"] = entity.id
        // The state goes both as its own argument and inside the map together with the id. The !!
        // holds because "state" was put into the map just above.
        v.sendRequest(DevRing.httpManager().getService(LampApiService::class.java).changePlanState(requestMap["state"]!!, requestMap), object :
            CommonObserver<ResponseBody>() {
            override fun onResult(result: ResponseBody) {
                v.onLampStateChangeSuccess(position, goalSwitch)
            }

            override fun onError(httpThrowable: HttpThrowable) {
                Toast.makeText(v, httpThrowable.message, Toast.LENGTH_SHORT).show()
            }
        })
    }
}

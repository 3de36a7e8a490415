/*
 * Fetches and updates a plant device's properties through PlantApiService and passes each result
 * to PlantModifyActivity. A failed fetch shows the error message and closes the activity. A failed
 * update only shows the message, leaving the form and its input open for another save.
 */
package com.syvanix.iotlamp.plant.features.modify

import com.ljy.devring.DevRing
import com.ljy.devring.http.support.observer.CommonObserver
import com.ljy.devring.http.support.throwable.HttpThrowable
import com.ralvelor.base.ui.mvp.XPresent
import com.syvanix.iotlamp.plant.api.PlantApiService
import com.syvanix.iotlamp.plant.domain.ModelPropertyEntity
import android.widget.Toast

import java.util.HashMap

class PlantModifyPresenter : XPresent<PlantModifyActivity>() {
    fun getDeviceInfo(modelKey: String, deviceName: String) {
        v.sendRequest(DevRing.httpManager().getService(PlantApiService::class.java).getDeviceInfo(modelKey, deviceName),
            object : CommonObserver<ModelPropertyEntity>() {
                override fun onResult(result: ModelPropertyEntity) {
                    v.onDeviceInfoGetSuccess(result)
                }

                override fun onError(httpThrowable: HttpThrowable) {
                    Toast.makeText(v, httpThrowable.message.orEmpty(), Toast.LENGTH_SHORT).show()
                    // Closing here means the form is never shown without loaded device data.
                    v.finish()
                }
            })
    }

    /**
     * Sends the map as the activity built it: alias, deviceName and a label map.
     */
    fun updateDeviceInfo(requestMap: HashMap<String, Any>) {
        v.sendRequest(DevRing.httpManager().getService(PlantApiService::class.java).updateDeviceInfo(requestMap),
            object : CommonObserver<ModelPropertyEntity>() {
                override fun onResult(result: ModelPropertyEntity?) {
                    // The returned entity is not used; success alone closes the form.
                    v.onDeviceInfoUpdateSuccess()
                }

                override fun onError(httpThrowable: HttpThrowable?) {
                    Toast.makeText(v, httpThrowable?.message.orEmpty(), Toast.LENGTH_SHORT).show()
                }
            })
    }
}

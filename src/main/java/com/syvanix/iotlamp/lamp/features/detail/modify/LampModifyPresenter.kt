/*
 * Presenter for LampModifyActivity that calls LampApiService through DevRing's HTTP manager and
 * passes each request to the view's sendRequest. getLabel fetches a device's label and hands it to
 * onLabelGetSuccess; updateLabel sends the edited entity and then calls onLabelUpdateSuccess. Both
 * show errors as a toast, but only a failed fetch closes the screen, so a failed update leaves the
 * form open for another try.
 */
package com.syvanix.iotlamp.lamp.features.detail.modify

import android.widget.Toast
import com.ljy.devring.DevRing
import com.ljy.devring.http.support.observer.CommonObserver
import com.ljy.devring.http.support.throwable.HttpThrowable
import com.ralvelor.base.ui.mvp.XPresent
import com.syvanix.iotlamp.lamp.api.LampApiService
import com.syvanix.iotlamp.lamp.domain.response.SingleModelDeviceEntity

class LampModifyPresenter : XPresent<LampModifyActivity>() {

    /**
     * Holds the most recent entity returned by getLabel.
     */
    private var mCurrentDeviceEntity: SingleModelDeviceEntity? = null

    fun getLabel(deviceName: String) {
        v.sendRequest(
            DevRing.httpManager().getService(LampApiService::class.java)
                .getLabel(deviceName),
            object : CommonObserver<SingleModelDeviceEntity>() {
                override fun onResult(result: SingleModelDeviceEntity) {
                    mCurrentDeviceEntity = result
                    v.onLabelGetSuccess(result)
                }

                override fun onError(httpThrowable: HttpThrowable) {
                    // orEmpty turns a null error message into an empty toast instead of failing.
                    Toast.makeText(v, httpThrowable.message.orEmpty(), Toast.LENGTH_SHORT).show()
                    // The form cannot be filled without the label, so the screen closes after a
                    // fetch error.
                    v.finish()
                }
            }
        )
    }

    fun updateLabel(entity: SingleModelDeviceEntity) {
        v.sendRequest(
            DevRing.httpManager().getService(LampApiService::class.java)
                .updateLabel(entity),
            object : CommonObserver<SingleModelDeviceEntity>() {
                override fun onResult(result: SingleModelDeviceEntity) {
                    // The returned entity is ignored, and only success is reported to the view.
                    v.onLabelUpdateSuccess()
                }

                override fun onError(httpThrowable: HttpThrowable) {
                    // The activity stays open here with the user's edits intact.
                    Toast.makeText(v, httpThrowable.message.orEmpty(), Toast.LENGTH_SHORT).show()
                }
            }
        )
    }
}

/*
 * Drives the console fragment: one request fetches a video link, and a five-second timer requests
 * properties for three model keys. Each non-empty result goes to the fragment's matching refresh
 * method. Requests run through the view's sendRequest, using services from DevRing's http manager.
 * The timer subscription lives in mCompositeDisposable, which detachV disposes, so polling stops
 * on detach. Each startIntervalRequest call adds another timer.
 */
package com.syvanix.iotlamp.plant.features.console

import com.ljy.devring.DevRing
import com.ljy.devring.http.support.observer.CommonObserver
import com.ljy.devring.http.support.throwable.HttpThrowable
import com.ralvelor.base.ui.mvp.XPresent
import com.syvanix.iotlamp.lamp.api.LampApiService
import com.syvanix.iotlamp.plant.api.PlantApiService
import com.syvanix.iotlamp.plant.domain.ModelPropertyEntity

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.util.HashMap
import java.util.concurrent.TimeUnit

import okhttp3.ResponseBody

class PlantConsolePresenter : XPresent<PlantConsoleFragment>() {
    private val mCompositeDisposable = CompositeDisposable()

    /**
     * The params name the camera device and ask for an hls link. The response body is read as text
     * and handed to the view.
     */
    fun getVideoUrl() {
        val params = HashMap<String, String>()
        params["deviceName"] = "plant_camera"
        params["protocol"] = "hls"
        params["transType"] = "1"
        v.sendRequest(
            DevRing.httpManager().getService(LampApiService::class.java).getVideoUrl(params),
            object : CommonObserver<ResponseBody>() {
                override fun onResult(result: ResponseBody) {
                    v.onVideoUrlLoadSuccess(result.string())
                }

                override fun onError(httpThrowable: HttpThrowable) {

                }
            })

    }

    fun startIntervalRequest() {
        // The first tick fires at 0 s and later ones every 5 s (0, 5, 10 …). Each tick sends three
        // requests, and observeOn makes the ticks run on the main thread.
        val disposable = Flowable.interval(0, 5, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                getModelProperty("lO3pkMa0tGS")//喷水器
                getModelProperty("bTtpIokO33m")//温度
                getModelProperty("vabRqWkiD8w")//酸碱度
            }
        mCompositeDisposable.add(disposable)
    }

    /**
     * The result is cast to a list, and null or empty results are dropped. The first key passes
     * the whole list, while the other two pass only element 0.
     */
    private fun getModelProperty(modelKey: String) {
        v.sendRequest(DevRing.httpManager()
            .getService(PlantApiService::class.java)
            .getModelProperty(modelKey),
            object : CommonObserver<Any>() {
                override fun onResult(result: Any?) {
                    if (result == null) return
                    val list = result as List<ModelPropertyEntity>
                    if (list.isEmpty()) return
                    when (modelKey) {
                        "lO3pkMa0tGS" -> v.onNozzleRefreshSuccess(list)
                        "bTtpIokO33m" -> v.onTempRefreshSuccess(list[0])
                        "vabRqWkiD8w" -> v.onAcidityRefreshSuccess(list[0])
                    }
                }

                override fun onError(httpThrowable: HttpThrowable) {

                }
            })
    }

    override fun detachV() {
        // Disposes before the base detach, so no tick reaches the view afterwards. A disposed
        // CompositeDisposable also disposes anything added later, so restarting polling on this
        // presenter has no effect.
        mCompositeDisposable.dispose()
        super.detachV()
    }
}

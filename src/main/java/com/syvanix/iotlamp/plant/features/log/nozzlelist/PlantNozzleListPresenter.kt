/*
 * Loads the property list of a model by its key through PlantApiService and passes it to
 * PlantNozzleListActivity through onNozzleListGetSuccess.
 */
package com.syvanix.iotlamp.plant.features.log.nozzlelist

import com.ljy.devring.DevRing
import com.ljy.devring.http.support.observer.CommonObserver
import com.ljy.devring.http.support.throwable.HttpThrowable
import com.ralvelor.base.ui.mvp.XPresent
import com.syvanix.iotlamp.plant.api.PlantApiService
import com.syvanix.iotlamp.plant.domain.ModelPropertyEntity

/**
 * 喷嘴列表Presenter
 * */
class PlantNozzleListPresenter : XPresent<PlantNozzleListActivity>() {

    /**
     * 获取喷嘴列表
     * @param modelKey 模型的key
     * */
    public fun getNozzleList(modelKey: String) {
        val observable = DevRing.httpManager().getService(PlantApiService::class.java).getModelProperty(modelKey)
        v.sendRequest(observable, object : CommonObserver<List<ModelPropertyEntity>>() {
            override fun onResult(result: List<ModelPropertyEntity>?) {
                // A null or empty result returns early, so the activity keeps its current list and
                // adapter contents instead of being cleared.
                if (result == null || result.isEmpty()) {
                    return
                }
                v.onNozzleListGetSuccess(result)
            }

            override fun onError(httpThrowable: HttpThrowable) {
            }

        })
    }
}

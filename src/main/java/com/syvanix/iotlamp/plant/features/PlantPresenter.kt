/*
 * Presenter for PlantActivity that adds nothing of its own to XPresent.
 */
package com.syvanix.iotlamp.plant.features

import com.ralvelor.base.ui.mvp.XPresent

class PlantPresenter: XPresent<PlantActivity>()

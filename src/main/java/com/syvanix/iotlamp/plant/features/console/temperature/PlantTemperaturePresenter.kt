/*
 * Presenter bound to the temperature fragment, adding nothing beyond XPresent.
 */
package com.syvanix.iotlamp.plant.features.console.temperature

import com.ralvelor.base.ui.mvp.XPresent

class PlantTemperaturePresenter:XPresent<PlantTemperatureFragment>() {
}

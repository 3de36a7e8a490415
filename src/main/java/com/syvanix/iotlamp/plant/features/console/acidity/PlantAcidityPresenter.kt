/*
 * Presenter for the acidity fragment; it declares no members of its own.
 */
package com.syvanix.iotlamp.plant.features.console.acidity

import com.ralvelor.base.ui.mvp.XPresent

class PlantAcidityPresenter : XPresent<PlantAcidityFragment>() {

}

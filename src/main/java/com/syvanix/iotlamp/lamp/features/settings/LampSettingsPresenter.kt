/*
 * Presenter for LampSettingsFragment; it adds no members to XPresent.
 */
package com.syvanix.iotlamp.lamp.features.settings

import com.ralvelor.base.ui.mvp.XPresent

class LampSettingsPresenter :XPresent<LampSettingsFragment>(){
}

/*
 * Presenter for the lamp edit screen, and it adds no behaviour.
 */
package com.syvanix.iotlamp.lamp.features.edit

import com.ralvelor.base.ui.mvp.XPresent

class LampEditPresenter : XPresent<LampEditActivity>()

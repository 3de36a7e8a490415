package com.syvanix.iotlamp.lamp.features

import com.ralvelor.base.ui.mvp.XPresent

/**
 *灯具控制空间
 */
class LampPresenter : XPresent<LampActivity>()

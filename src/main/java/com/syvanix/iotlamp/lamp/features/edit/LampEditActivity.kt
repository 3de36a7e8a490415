/*
 * Hosts the lamp edit layout with its presenter, and all three init hooks are empty, so the screen
 * only shows that layout.
 */
package com.syvanix.iotlamp.lamp.features.edit

import android.os.Bundle

import com.ralvelor.base.ui.BaseActivity
import com.syvanix.iotlamp.R

class LampEditActivity : BaseActivity<LampEditPresenter>() {
    override fun newP(): LampEditPresenter {
        return LampEditPresenter()
    }

    override fun contentLayout(): Int = R.layout.activity_lamp_edit

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initEvent() {
    }
}

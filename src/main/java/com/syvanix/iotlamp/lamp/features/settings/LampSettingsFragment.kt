/*
 * Shows the lamp settings screen: a layout with a close icon that finishes the host activity, a
 * title, and a timing-plan entry that opens a web container. The presenter is created through newP
 * and holds no logic of its own.
 */
package com.syvanix.iotlamp.lamp.features.settings

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.ralvelor.base.ui.BaseFragment
import com.syvanix.iotlamp.R
import com.syvanix.iotlamp.features.LampH5ContainerActivity

/**
 * Description : 灯设置
 */
class LampSettingsFragment : BaseFragment<LampSettingsPresenter>() {
    companion object {
        fun newInstance(): LampSettingsFragment = LampSettingsFragment()
    }

    override fun newP(): LampSettingsPresenter {
        return LampSettingsPresenter()
    }

    override fun isLazyLoad(): Boolean {
        return false
    }

    override fun contentLayout(): Int {
        return R.layout.fragment_lamp_settings
    }

    override fun initView() {
        // activity?. makes the tap do nothing if the fragment is already detached from its
        // activity.
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            activity?.finish()
        }
        requireView().findViewById<TextView>(R.id.tv_title).text = getString(R.string.lamp_settings)
        requireView().findViewById<TextView>(R.id.tv_timing_plan).setOnClickListener {
            val intent = Intent(context, LampH5ContainerActivity::class.java)
            // The page address travels under the "url" extra key, and no other extras are set on
            // this intent.
            intent.putExtra("url","https://iot.lamp.example/ioffice/lamp/timingList")
            startActivity(intent)
        }
    }

    override fun initEvent() {

    }

    override fun initData() {

    }
}

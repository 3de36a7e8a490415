/*
 * Shows one nozzle's on/off state, lets the user toggle it and links to a detail screen.
 * refreshStatus takes a ModelPropertyEntity, sets the label and the state from its "state"
 * property and stores the device name; both click listeners do nothing until that name is
 * non-empty. A switch tap only asks the presenter to send a request; the shown state changes when
 * the presenter reports success through onNozzleSwitchSuccess.
 */
package com.syvanix.iotlamp.plant.features.console.nozzle

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ralvelor.base.ui.BaseFragment
import com.syvanix.iotlamp.R
import com.syvanix.iotlamp.plant.domain.ModelPropertyEntity
import com.syvanix.iotlamp.plant.domain.SwitchNozzleEntity
import com.syvanix.iotlamp.plant.features.nozzle.PlantNozzleDetailActivity

class PlantNozzleFragment : BaseFragment<PlantNozzlePresenter>() {

    /**
     * Last state shown on screen; passed with each switch request so the presenter can build the
     * request from it.
     */
    private var mCurrentNozzleOpen: Boolean = false
    private var mDeviceName: String? = null

    companion object {
        /**
         * labelName fills the title until refreshStatus replaces it with the entity's alias.
         */
        fun newInstance(labelName: String, deviceId: String): PlantNozzleFragment {
            return PlantNozzleFragment().apply {
                arguments = Bundle().apply {
                    putString("labelName", labelName)
                    putString("deviceId", deviceId)
                }
            }
        }
    }

    override fun newP(): PlantNozzlePresenter {
        return PlantNozzlePresenter()
    }

    override fun initData() {
    }

    override fun initEvent() {
    }

    override fun isLazyLoad(): Boolean {
        return true
    }

    override fun contentLayout(): Int {
        return R.layout.fragment_plant_nozzle
    }

    override fun initView() {
    }

    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val labelName = requireArguments().getString("labelName", "")
        requireView().findViewById<TextView>(R.id.tv_label).text = labelName
        requireView().findViewById<TextView>(R.id.tv_detail).setOnClickListener {
            if (!mDeviceName.isNullOrEmpty()) {
                startActivity(
                    Intent(
                        requireContext(),
                        PlantNozzleDetailActivity::class.java
                    ).apply {
                        putExtra("deviceName", mDeviceName)
                    })
            }
        }
        requireView().findViewById<ImageView>(R.id.iv_switch).setOnClickListener {
            mDeviceName?.let {
                if (it.isNotEmpty()) {
                    // Sends the state currently shown, not the desired one; the icon stays
                    // unchanged until the success callback arrives.
                    p.switchNozzle(it, mCurrentNozzleOpen)
                }
            }
        }

    }

    fun refreshStatus(entity: ModelPropertyEntity) {
        requireView().findViewById<TextView>(R.id.tv_label).text = entity.alias
        // Value "1" means on and anything else, e.g. "0" or null, means off; with several "state"
        // entries the last one wins.
        entity?.propertyList?.forEach {
            if (it.propertyId == "state") {
                changeSwitchState(it.value == "1")
            }
        }
        // Stored last, so taps only take effect after a refresh with a non-empty device name.
        mDeviceName = entity.deviceName
    }


    fun onNozzleSwitchSuccess(entity: SwitchNozzleEntity) {
        // Identifier "open" turns the display on; any other identifier turns it off.
        changeSwitchState(entity.identifier == "open")
    }

    /**
     * Keeps mCurrentNozzleOpen in step with the icon and status text, so the next tap reports what
     * the user sees.
     */
    private fun changeSwitchState(isOn: Boolean) {
        mCurrentNozzleOpen = isOn
        if (isOn) {
            requireView().findViewById<ImageView>(R.id.iv_switch_status)
                .setImageResource(R.drawable.ic_nozzle_on)
            requireView().findViewById<TextView>(R.id.tv_switch_status).text = "已启动"
        } else {
            requireView().findViewById<ImageView>(R.id.iv_switch_status)
                .setImageResource(R.drawable.ic_nozzle_off)
            requireView().findViewById<TextView>(R.id.tv_switch_status).text = "点我启动"
        }
    }


}

/*
 * Shows a menu for filtering warnings by the channel names "SOIL_T_H1" and "SOIL_PH1". The entry
 * matching the list passed in is highlighted. Each entry reports its list to the listener, then
 * closes the popup.
 */
package com.syvanix.iotlamp.plant.widget

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.syvanix.iotlamp.R
import razerdp.basepopup.BasePopupWindow

class PlantWarningsMenuPopup(context: Context?, var deviceNames: List<String>, val listener: OnWarningsMenuClickListener) : BasePopupWindow(context) {


    /**
     * Called with the chosen names; the popup dismisses itself right after.
     */
    interface OnWarningsMenuClickListener {
        fun onSelected(deviceNames: ArrayList<String>)
    }

    override fun onCreateContentView(): View {
        val contentView = createPopupById(R.layout.plant_popup_warnings_menu)
        // Highlight the entry matching the current filter; no single channel means "all"
        if (deviceNames == null || deviceNames.isEmpty() || deviceNames.size == 2) {
            deviceNames = arrayListOf("SOIL_T_H1", "SOIL_PH1").also {
                contentView.findViewById<TextView>(R.id.tv_all).setTextColor(Color.parseColor("#2053CD"))
            }
        } else {
            // Other sizes are decided by the first name alone. For example, ["SOIL_PH1"]
            // highlights tv_ph, and an unknown name highlights nothing.
            when (deviceNames[0]) {
                "SOIL_T_H1" -> contentView.findViewById<TextView>(R.id.tv_temp).setTextColor(Color.parseColor("#2053CD"))
                "SOIL_PH1" -> contentView.findViewById<TextView>(R.id.tv_ph).setTextColor(Color.parseColor("#2053CD"))
            }
        }
        contentView.findViewById<TextView>(R.id.tv_all).setOnClickListener {
            listener.onSelected(arrayListOf("SOIL_PH1", "SOIL_T_H1"))
            dismiss()
        }
        contentView.findViewById<TextView>(R.id.tv_temp).setOnClickListener {
            listener.onSelected(arrayListOf("SOIL_T_H1"))
            dismiss()
        }
        contentView.findViewById<TextView>(R.id.tv_ph).setOnClickListener {
            listener.onSelected(arrayListOf("SOIL_PH1"))
            dismiss()
        }
        return contentView
    }

}

/*
 * Popup whose content view, inflated from a layout, holds two text items; tapping either calls the
 * matching listener method and then dismisses the popup. The caller supplies the listener at
 * construction, and it is kept as a public property.
 */
package com.syvanix.iotlamp.lamp.widget

import android.content.Context
import android.view.View
import android.widget.TextView

import com.syvanix.iotlamp.R

import razerdp.basepopup.BasePopupWindow

class LampConsoleMenuPopup(context: Context, val listener: OnConsoleMenuClickListener) : BasePopupWindow(context)
{
    interface OnConsoleMenuClickListener
    {
        fun onStatisticsClicked()
        fun onLampManageClicked()
    }

    override fun onCreateContentView(): View
    {
        // apply wires both click handlers onto the inflated view before it is returned as the
        // content.
        return createPopupById(R.layout.lamp_popup_console_menu).apply {
            findViewById<TextView>(R.id.tv_lamp_manage).setOnClickListener(object : View.OnClickListener
            {
                override fun onClick(view: View)
                {
                    listener.onLampManageClicked()
                    dismiss()
                }
            })
            findViewById<TextView>(R.id.tv_lamp_status_statistics).setOnClickListener(object : View.OnClickListener
            {
                override fun onClick(view: View)
                {
                    listener.onStatisticsClicked()
                    dismiss()
                }
            })
        }
    }

}

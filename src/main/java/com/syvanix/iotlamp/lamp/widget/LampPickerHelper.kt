/*
 * Creates pickerview options pickers that use the lamp_option_picker layout and hooks its finish
 * and cancel views to the picker being built; getInstance makes a new helper on every call.
 */
package com.syvanix.iotlamp.lamp.widget

import android.content.Context
import android.graphics.Typeface
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.syvanix.iotlamp.R

class LampPickerHelper(
    private val context: Context
) {

    companion object {
        fun getInstance(context: Context) = LampPickerHelper(context)
    }

    fun <T> getOptionPicker(listener: OnOptionsSelectListener): OptionsPickerView<T> {
        // Nullable and assigned later so that the click lambdas set up in the layout callback can
        // capture it; they only read it when tapped, which is after build has returned.
        var optionPicker: OptionsPickerView<T>? = null
        optionPicker = OptionsPickerBuilder(context, listener)
            .setLayoutRes(R.layout.lamp_option_picker) { view ->
                // 单选
                val finishView = view.findViewById<TextView>(R.id.tv_finish)
                val cancelView = view.findViewById<TextView>(R.id.tv_cancel)
                // Finish reports the current selection to the listener before closing; cancel only
                // closes.
                finishView.setOnClickListener { optionPicker?.returnData();optionPicker?.dismiss() }
                cancelView.setOnClickListener { optionPicker?.dismiss() }
            }
            .setContentTextSize(18)
            .setLineSpacingMultiplier(1.9f)
            .setTypeface(Typeface.DEFAULT)
            .isCenterLabel(true)
            .build<T>()
        return optionPicker!!
    }
}

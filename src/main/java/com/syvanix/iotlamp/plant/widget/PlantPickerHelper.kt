/*
 * Builds two pickers from the PickerView library for the plant screens: a date picker and a
 * generic option picker. Each uses a custom layout whose own finish and cancel text views stand in
 * for the built-in buttons. Each method holds its picker in a nullable local that the layout's
 * click handlers read only when tapped, which is after build() has assigned it.
 */
package com.syvanix.iotlamp.plant.widget

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.contrarywind.view.WheelView
import com.syvanix.iotlamp.R
import java.util.Calendar

class PlantPickerHelper(private val context: Context) {

    /**
     * Opens on the current date from Calendar.getInstance(). Of the six wheels, only the first
     * three (the date fields) are shown, all with empty labels.
     */
    fun getTimePicker(timeSelectListener: OnTimeSelectListener): TimePickerView {
        // Declared before the builder so the click lambdas inside customLayout can capture it. It
        // only gets its value once build() returns, hence the ?. calls in the handlers.
        var timePicker: TimePickerView? = null
        val selectedDate = Calendar.getInstance()
        timePicker = TimePickerBuilder(context, timeSelectListener)
                .setDate(selectedDate)
                .setLayoutRes(R.layout.plant_time_picker, object : CustomListener {
                    override fun customLayout(view: View) {
                        val tvFinish = view.findViewById<TextView>(R.id.tv_finish)
                        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
                        // Finish first passes the current wheel values to timeSelectListener
                        // through returnData() and then closes the picker. Cancel only closes it,
                        // so the listener is not called.
                        tvFinish.setOnClickListener {
                            timePicker?.returnData()
                            timePicker?.dismiss()
                        }
                        tvCancel.setOnClickListener { timePicker?.dismiss() }
                    }
                })
                .isCyclic(false)
                .setDividerType(WheelView.DividerType.FILL)
                .setContentTextSize(18)
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setLabel("", "", "", "", "", "")
                .setLineSpacingMultiplier(1.8f)
                .setTextXOffset(0, 0, 0, 40, 0, -40)
                .isCenterLabel(true)
                .setDividerColor(-0x282824)
                .build()
        // By this point build() has returned and assigned timePicker. The !! only narrows the
        // var's nullable type.
        return timePicker!!
    }

    /**
     * T is the item type of the option lists. No lists are set here, only layout and styling.
     */
    fun <T> getOptionPicker(listener: OnOptionsSelectListener): OptionsPickerView<T> {
        var optionsPicker: OptionsPickerView<T>? = null
        optionsPicker = OptionsPickerBuilder(context, listener)
                .setLayoutRes(R.layout.plant_option_picker, object : CustomListener {
                    override fun customLayout(v: View) {
                        val tvFinish: TextView = v.findViewById(R.id.tv_finish)
                        val tvCancel: TextView = v.findViewById(R.id.tv_cancel)
                        // Same pattern as the time picker: returnData() hands the selected indices
                        // to listener before dismiss().
                        tvFinish.setOnClickListener {
                            optionsPicker?.returnData()
                            optionsPicker?.dismiss()
                        }
                        tvCancel.setOnClickListener { optionsPicker?.dismiss() }
                    }
                })
                .setContentTextSize(18)
                .setLineSpacingMultiplier(1.9f)
                .setTypeface(Typeface.DEFAULT)
                .isCenterLabel(true)
                .build()
        return optionsPicker!!
    }

    companion object {
        /**
         * Creates a new helper on every call; nothing is cached.
         */
        fun getInstance(context: Context): PlantPickerHelper {
            return PlantPickerHelper(context)
        }
    }
}

// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview, com.contrarywind), which no registry here
// serves. Holds only the members this project calls.
package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * One wheel of a picker: a NumberPicker whose displayed values are the choices. A choice is made by
 * turning it or by setValue(index), which tells the value-change listener too, so the picker's other
 * wheels follow; the picker reads getValue() when it hands back the result.
 */
public class WheelView extends NumberPicker {
    private OnValueChangeListener mListener;
    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnValueChangedListener(OnValueChangeListener onValueChangedListener) {
        super.setOnValueChangedListener(onValueChangedListener);
        mListener = onValueChangedListener;
    }

    @Override
    public void setValue(int value) {
        int old = getValue();
        super.setValue(value);
        if (mListener != null && old != getValue()) {
            mListener.onValueChange(this, old, getValue());
        }
    }

    /** How the divider lines are drawn; this wheel draws the platform's own. */
    public enum DividerType {
        FILL
    }
}

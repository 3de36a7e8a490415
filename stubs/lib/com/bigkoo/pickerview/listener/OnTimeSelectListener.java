// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview, com.contrarywind), which no registry here
// serves. Holds only the members this project calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** Told the chosen time and the view given to show(). */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}

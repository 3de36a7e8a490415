// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview, com.contrarywind), which no registry here
// serves. Holds only the members this project calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Told the chosen indexes of the three wheels (0 for an absent wheel) and the view given to show(). */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}

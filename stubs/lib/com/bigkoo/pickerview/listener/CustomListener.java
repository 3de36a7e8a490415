// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview, com.contrarywind), which no registry here
// serves. Holds only the members this project calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Handed the inflated custom layout of a picker, to wire its own buttons. */
public interface CustomListener {
    void customLayout(View v);
}

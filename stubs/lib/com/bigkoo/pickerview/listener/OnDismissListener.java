// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview, com.contrarywind), which no registry here
// serves. Holds only the members this project calls.
package com.bigkoo.pickerview.listener;

/** Told (with the picker) when a picker closes. */
public interface OnDismissListener {
    void onDismiss(Object o);
}

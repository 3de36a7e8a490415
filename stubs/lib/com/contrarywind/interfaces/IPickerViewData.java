// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview, com.contrarywind), which no registry here
// serves. Holds only the members this project calls.
package com.contrarywind.interfaces;

/** An option item that gives its own text for the picker's wheel (others show toString()). */
public interface IPickerViewData {
    String getPickerViewText();
}

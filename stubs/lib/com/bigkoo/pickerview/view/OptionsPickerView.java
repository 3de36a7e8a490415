// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview, com.contrarywind), which no registry here
// serves. Holds only the members this project calls.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Up to three linked wheels of options: the second wheel lists options2Items[first choice], the third
 * options3Items[first][second]; turning a wheel resets the ones after it to their first item. An item
 * shows its IPickerViewData text, else toString(). returnData hands the three indexes to the listener.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private List<T> mOptions1Items = Collections.emptyList();
    private List<List<T>> mOptions2Items;
    private List<List<List<T>>> mOptions3Items;
    private boolean mFilling = false;

    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        initViews(3);
        WheelView first = mWheels.get(0);
        WheelView second = mWheels.get(1);
        first.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (!mFilling) {
                second.setValue(0);
                fillWheels();
            }
        });
        second.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (!mFilling) {
                mWheels.get(2).setValue(0);
                fillWheels();
            }
        });
        fillWheels();
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        mOptions1Items = options1Items == null ? Collections.<T>emptyList() : options1Items;
        mOptions2Items = options2Items;
        mOptions3Items = options3Items;
        for (WheelView wheel : mWheels) {
            wheel.setValue(0);
        }
        fillWheels();
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        mWheels.get(0).setValue(option1);
        fillWheels();
        mWheels.get(1).setValue(option2);
        fillWheels();
        mWheels.get(2).setValue(option3);
    }

    @Override
    public void returnData() {
        fillWheels();
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(mWheels.get(0).getValue(),
                    mWheels.get(1).getValue(), mWheels.get(2).getValue(), getClickView());
        }
    }

    /** Gives each wheel the items its earlier wheels' choices lead to; absent levels are hidden. */
    private void fillWheels() {
        mFilling = true;
        setWheelValues(mWheels.get(0), 0, texts(mOptions1Items), mPickerOptions.cyclic);
        int first = mWheels.get(0).getValue();
        List<T> second = at(mOptions2Items, first);
        setWheelValues(mWheels.get(1), 0, texts(second), mPickerOptions.cyclic);
        mWheels.get(1).setVisibility(mOptions2Items == null ? View.GONE : View.VISIBLE);
        List<T> third = at(at(mOptions3Items, first), mWheels.get(1).getValue());
        setWheelValues(mWheels.get(2), 0, texts(third), mPickerOptions.cyclic);
        mWheels.get(2).setVisibility(mOptions3Items == null ? View.GONE : View.VISIBLE);
        mFilling = false;
    }

    private static <E> List<E> at(List<List<E>> lists, int index) {
        return lists == null || index < 0 || index >= lists.size() || lists.get(index) == null
                ? Collections.<E>emptyList() : lists.get(index);
    }

    private static List<String> texts(List<?> items) {
        List<String> texts = new ArrayList<>();
        for (Object item : items) {
            texts.add(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
        }
        return texts;
    }
}

/*
 * Wraps one name, returned both by getName and as the picker's display text, so the picker shows
 * it unchanged.
 */
package com.ralvelor.iot.lock.entity.bean;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * A province of the region picker.
 */
public class JsonBean implements IPickerViewData {

    private String name;

    public JsonBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}

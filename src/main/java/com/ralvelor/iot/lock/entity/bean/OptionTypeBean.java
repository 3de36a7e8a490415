package com.ralvelor.iot.lock.entity.bean;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * A choice of the invite picker: the minutes and their label.
 */
public class OptionTypeBean implements IPickerViewData {

    private int id;
    private String name;

    public OptionTypeBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}

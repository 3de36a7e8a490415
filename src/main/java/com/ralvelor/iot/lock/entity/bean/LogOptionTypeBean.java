package com.ralvelor.iot.lock.entity.bean;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * An open type of the log filter: its id ("-1" for all) and its name.
 */
public class LogOptionTypeBean implements IPickerViewData {

    private String id;
    private String name;

    public LogOptionTypeBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}

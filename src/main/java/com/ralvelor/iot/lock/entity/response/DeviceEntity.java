package com.ralvelor.iot.lock.entity.response;

import java.io.Serializable;
import java.util.List;

/**
 * One device of a product: its name, alias and property values. checked is the local selection
 * state of the record query list.
 */
public class DeviceEntity {

    private String alias;
    private String deviceName;
    private List<PropertyListBean> propertyList;
    private transient boolean checked;

    public String getAlias() {
        return alias;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public List<PropertyListBean> getPropertyList() {
        return propertyList;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public static class PropertyListBean implements Serializable {
        private String propertyName;
        private String value;

        public String getPropertyName() {
            return propertyName;
        }

        public String getValue() {
            return value;
        }
    }
}

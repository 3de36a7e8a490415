/*
 * Read-only response model filled from the server's fields. Being Serializable lets
 * LockDetailActivity put it in an Intent extra for the modify screen. The property list reuses
 * DeviceEntity.PropertyListBean, which LockDetailActivity searches by property name.
 */
package com.ralvelor.iot.lock.entity.response;

import java.io.Serializable;
import java.util.List;

/**
 * One lock with its static label (number, "province,city,district,detail" address, DMS
 * latitude/longitude) and its property values.
 */
public class LockDetailEntity implements Serializable {

    private String alias;
    private String deviceName;
    private LabelBean label;
    private List<DeviceEntity.PropertyListBean> propertyList;

    public String getAlias() {
        return alias;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public LabelBean getLabel() {
        return label;
    }

    public List<DeviceEntity.PropertyListBean> getPropertyList() {
        return propertyList;
    }

    /**
     * Serializable as well, since serializing the outer entity writes this field too.
     */
    public static class LabelBean implements Serializable {
        private String number;
        private String address;
        private String latitude;
        private String longitude;

        public String getNumber() {
            return number;
        }

        public String getAddress() {
            return address;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}

/*
 * Request body with setters only: callers fill it, and whatever serializes the body reads the
 * private fields, so renaming a field changes what is sent. Unset fields stay null.
 */
package com.ralvelor.iot.lock.entity.request;

/**
 * Body of a lock modify: the lock, its new alias and its label.
 */
public class ModifyLockRequestEntity {

    private String deviceName;
    private String alias;
    private LabelBean label;

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setLabel(LabelBean label) {
        this.label = label;
    }

    /**
     * Same four string fields as LockDetailEntity.LabelBean, but settable only; the coordinates
     * are strings, not numbers.
     */
    public static class LabelBean {
        private String number;
        private String address;
        private String latitude;
        private String longitude;

        public void setNumber(String number) {
            this.number = number;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }
    }
}

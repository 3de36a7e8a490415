/*
 * Request body with setters only; the serializer of the body reads the private fields, so their
 * names are what is sent. Unset strings stay null and timeout stays 0.
 */
package com.ralvelor.iot.lock.entity.request;

/**
 * Body of a remote open: the lock, the service identifier, its params and the timeout.
 */
public class OpenLockRequestEntity {

    private String deviceName;
    private String identifier;
    private ParamsBean params;
    private long timeout;

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setParams(ParamsBean params) {
        this.params = params;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    /**
     * Nested params object holding the open type and the user, both strings.
     */
    public static class ParamsBean {
        private String type;
        private String user;

        public void setType(String type) {
            this.type = type;
        }

        public void setUser(String user) {
            this.user = user;
        }
    }
}

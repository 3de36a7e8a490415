package com.ralvelor.iot.lock.entity.response;

/**
 * Answer of a lock modify: the device that was changed.
 */
public class ModifyResponseEntity {

    private String deviceName;
}

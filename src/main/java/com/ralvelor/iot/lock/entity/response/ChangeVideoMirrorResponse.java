package com.ralvelor.iot.lock.entity.response;

/**
 * Answer of a mirror change of the door camera; code "200" means done.
 */
public class ChangeVideoMirrorResponse {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

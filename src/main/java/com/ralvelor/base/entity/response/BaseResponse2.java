/*
 * Generic envelope for replies whose code is a number. getMessage returns the same msg as getMsg,
 * so callers can use either name.
 */
package com.ralvelor.base.entity.response;

/**
 * 邮件服务接口的返回结构：code 为数字（200 表示成功），msg 为提示，data 为数据。
 */
public class BaseResponse2<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getMessage() {
        return msg;
    }

    public T getData() {
        return data;
    }
}

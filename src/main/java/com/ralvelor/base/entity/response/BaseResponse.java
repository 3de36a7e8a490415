/*
 * Generic envelope for replies whose code is a string. Its fields are filled by deserialization
 * and read only through the getters, and toString prints all three for logging.
 */
package com.ralvelor.base.entity.response;

/**
 * 接口返回的统一结构：code 为字符串（"200" 表示成功），message 为提示，data 为数据。
 */
public class BaseResponse<T> {
    private String code;
    private String message;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BaseResponse{code='" + code + "', message='" + message + "', data=" + data + '}';
    }
}

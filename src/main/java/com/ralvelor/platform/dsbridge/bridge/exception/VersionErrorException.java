/*
 * JsUIApi answers this exception with the version error response to the page.
 */
package com.ralvelor.platform.dsbridge.bridge.exception;

/**
 * 页面请求的接口版本不被支持。
 */
public class VersionErrorException extends Exception {
    public VersionErrorException(String message) {
        super(message);
    }
}

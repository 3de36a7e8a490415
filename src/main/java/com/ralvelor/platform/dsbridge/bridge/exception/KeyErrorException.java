/*
 * JsUIApi answers this exception with the unauthorized response to the page.
 */
package com.ralvelor.platform.dsbridge.bridge.exception;

/**
 * 页面请求缺少应用 key。
 */
public class KeyErrorException extends Exception {
    public KeyErrorException(String message) {
        super(message);
    }
}

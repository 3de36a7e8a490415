/*
 * Receives the value a page returns for a native callHandler call.
 */
package com.ralvelor.platform.dsbridge.lib_dsbridge;

/**
 * 原生调用页面方法后，页面返回的结果。
 */
public interface OnReturnValue<T> {
    void onValue(T retValue);
}

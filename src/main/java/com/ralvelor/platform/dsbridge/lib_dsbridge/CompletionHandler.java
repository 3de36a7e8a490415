package com.ralvelor.platform.dsbridge.lib_dsbridge;

/**
 * 异步的 JS 接口方法通过它把结果交回页面：complete 结束调用，setProgressData 回传中间结果。
 */
public interface CompletionHandler<T> {
    void complete(T retValue);

    void setProgressData(T value);
}

package com.ralvelor.base.update.download;

/**
 * Callbacks DownloadUtil reports to: start, percent progress with total length, final path, and
 * failure text.
 */
public interface DownloadListener {

    //开始下载
    void onStart();

    //下载进度
    void onProgress(float percent, long apkLength);

    //下载结束
    void onFinish(String path);

    //下载失败
    void onFailure(String msg);

}

// Stand-in for DevRing (com.ljy.devring), not served here: upload progress, only what this project needs.
package com.ljy.devring.http.support.body;

public class ProgressInfo {

    private final long mCurrentBytes;
    private final long mContentLength;

    public ProgressInfo(long currentBytes, long contentLength) {
        mCurrentBytes = currentBytes;
        mContentLength = contentLength;
    }

    public long getCurrentBytes() {
        return mCurrentBytes;
    }

    public long getContentLength() {
        return mContentLength;
    }

    /** 0..100; -1 while the length is unknown. */
    public int getPercent() {
        return mContentLength <= 0 ? -1 : (int) (mCurrentBytes * 100 / mContentLength);
    }
}

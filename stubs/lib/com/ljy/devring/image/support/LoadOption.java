// Stand-in for DevRing (com.ljy.devring), not served here: image load options, only those this project sets.
package com.ljy.devring.image.support;

public class LoadOption {

    private final int mLoadingResId;
    private final int mLoadErrorResId;

    public LoadOption(int loadingResId, int loadErrorResId) {
        mLoadingResId = loadingResId;
        mLoadErrorResId = loadErrorResId;
    }

    public int getLoadingResId() {
        return mLoadingResId;
    }

    public int getLoadErrorResId() {
        return mLoadErrorResId;
    }
}

// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry here serves for the old
// support library. Holds only the members this project calls.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/** A view shown below the content while it is pulled up or loading more. */
public interface RefreshFooter {
    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    void setNoMoreData(boolean noMoreData);
}

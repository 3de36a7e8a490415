// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry here serves for the old
// support library. Holds only the members this project calls.
package com.scwang.smartrefresh.layout.constant;

/** Where a SmartRefreshLayout stands; its header and footer show it. */
public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, PullUpToLoad, ReleaseToLoad, Loading
}

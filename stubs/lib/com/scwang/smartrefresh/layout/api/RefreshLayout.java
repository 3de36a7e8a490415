// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry here serves for the old
// support library. Holds only the members this project calls.
package com.scwang.smartrefresh.layout.api;

/** The refresh layout as its listeners see it: they end the refresh or the load with it. */
public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    /** Ends the load and marks that there is nothing more: pulling up no longer loads. */
    RefreshLayout finishLoadMoreWithNoMoreData();
}

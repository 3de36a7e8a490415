// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry here serves for the old
// support library. Holds only the members this project calls.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}

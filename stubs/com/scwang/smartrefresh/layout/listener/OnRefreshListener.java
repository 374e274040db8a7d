// Stand-in for SmartRefreshLayout's OnRefreshListener, which can't be had here.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    /** onRefresh */
    void b(RefreshLayout refreshLayout);
}

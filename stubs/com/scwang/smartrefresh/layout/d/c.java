// Stand-in for SmartRefreshLayout's OnRefreshListener, which can't be had here.
package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface c {
    /** onRefresh */
    void b(RefreshLayout refreshLayout);
}

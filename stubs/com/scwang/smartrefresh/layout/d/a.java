// Stand-in for SmartRefreshLayout's OnLoadmoreListener, which can't be had here.
package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface a {
    /** onLoadmore */
    void a(RefreshLayout refreshLayout);
}

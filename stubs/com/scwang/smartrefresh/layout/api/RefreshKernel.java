// Stand-in for SmartRefreshLayout's RefreshKernel (com.scwang.smartrefresh.layout.api), which can't be had here: handed to headers only.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}

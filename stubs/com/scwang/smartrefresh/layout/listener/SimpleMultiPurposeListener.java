// Stand-in for SmartRefreshLayout's SimpleMultiPurposeListener, which can't be had here: the pull callbacks callers override.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class SimpleMultiPurposeListener {
    /** onHeaderPulling */
    public void a(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight) {
    }

    /** onHeaderReleasing */
    public void b(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight) {
    }
}

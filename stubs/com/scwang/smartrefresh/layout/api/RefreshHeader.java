// Stand-in for SmartRefreshLayout's RefreshHeader (com.scwang.smartrefresh.layout.api), which can't be had here; the names are the callers'.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshHeader {
    /** onInitialized */
    void a(RefreshKernel kernel, int height, int maxDragHeight);
    /** onPulling */
    void a(float percent, int offset, int height, int maxDragHeight);
    /** onReleasing */
    void b(float percent, int offset, int height, int maxDragHeight);
    /** onHorizontalDrag */
    void a(float percentX, int offsetX, int offsetMax);
    /** onStartAnimator */
    void a(RefreshLayout layout, int height, int maxDragHeight);
    /** onFinish: returns the ms to wait before the header hides */
    int a(RefreshLayout layout, boolean success);
    View getView();
    SpinnerStyle getSpinnerStyle();
    void setPrimaryColors(int... colors);
    /** isSupportHorizontalDrag */
    boolean a();
    /** onStateChanged */
    void a(RefreshLayout layout, RefreshState oldState, RefreshState newState);
}

// Stand-in for SmartRefreshLayout's RefreshHeader (com.scwang.smartrefresh.layout.api), which can't be had here.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshHeader {
    void onInitialized(RefreshKernel kernel, int height, int maxDragHeight);
    void onPulling(float percent, int offset, int height, int maxDragHeight);
    void onReleasing(float percent, int offset, int height, int maxDragHeight);
    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);
    void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight);
    /** Returns the ms to wait before the header hides */
    int onFinish(RefreshLayout layout, boolean success);
    View getView();
    SpinnerStyle getSpinnerStyle();
    void setPrimaryColors(int... colors);
    boolean isSupportHorizontalDrag();
    void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState);
}

package com.lannonex.novel.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * recyclerview (absent from the first commit): a GridLayoutManager whose scrolling can be switched
 * off (for a grid inside a scroll view).
 */
public class ScrollGridLayoutManager extends GridLayoutManager {
    private boolean scrollEnabled = true;

    public ScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}

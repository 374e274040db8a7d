package com.lannonex.novel.view.recyclerview.swipe;

/**
 * swipe (absent from the first commit): scroll position changes of an ObservableScrollView.
 */
public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}

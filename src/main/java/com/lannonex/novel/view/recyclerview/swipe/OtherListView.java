package com.lannonex.novel.view.recyclerview.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * swipe (absent from the first commit): a ListView as tall as all its rows, for use inside a
 * scroll view.
 */
public class OtherListView extends ListView {

    public OtherListView(Context context) {
        super(context);
    }

    public OtherListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}

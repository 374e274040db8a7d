package com.lannonex.novel.display;

import android.content.Context;

import com.lannonex.ltr.R;

/**
 * display (absent from the first commit): heights of the reader's bottom (ad) bar and of the
 * system navigation bar.
 */
public class DisplayUtils {

    public static int getBottomBarHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.read_page_bottom_ad);
    }

    public static int getNavigationBarHeight(Context context) {
        return ScreenUtils.getNavigationBarHeight(context);
    }
}

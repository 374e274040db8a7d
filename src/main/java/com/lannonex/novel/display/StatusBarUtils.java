package com.lannonex.novel.display;

import android.content.Context;

/**
 * display (absent from the first commit): the system status bar height.
 */
public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        return ScreenUtils.getStatusBarHeight(context);
    }
}

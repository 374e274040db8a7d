package com.lannonex.novel.display;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * display (absent from the first commit): a coloured strip the height of the status bar, added on
 * top of the activity's decor view.
 */
public class ViewUtils {

    public static View createStatusBarView(Activity activity, int color) {
        View view = new View(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.getStatusBarHeight(activity)));
        view.setBackgroundColor(color);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view);
        return view;
    }
}

package com.lannonex.ltr.usercenter.view.cropiwa.util;

import android.content.res.Resources;

/**
 * dp to pixel conversion with the system display metrics.
 */
public class DensityUtils {

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}

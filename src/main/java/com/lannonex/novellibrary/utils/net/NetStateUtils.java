package com.lannonex.novellibrary.utils.net;

import android.content.Context;

/**
 * novellibrary (absent from the first commit): the name some callers use for NetworkUtils.
 */
public class NetStateUtils {

    public static boolean isConnected(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}

package com.lannonex.novel.display;

import com.lannonex.novellibrary.common.AppContext;

/**
 * display (absent from the first commit): network state without a Context argument (the
 * application's), and the account state the screens gate on.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable() {
        return com.lannonex.novellibrary.utils.net.NetworkUtils.isNetworkAvailable(AppContext.getContext());
    }

    public static boolean isConnected() { return isNetworkAvailable(); }

    public static boolean isAvailable() { return isNetworkAvailable(); }

    public static boolean checkAvailable() { return isNetworkAvailable(); }

    public static boolean isNetworkReady() { return isNetworkAvailable(); }

    public static boolean isLoggedIn() {
        return RequestInfo.isLoggedIn();
    }

    public static boolean isLogin() { return isLoggedIn(); }

    /** Gate of the member pages (recharge, VIP area, balance, invite): needs a signed-in account. */
    public static boolean isVip() {
        return LoginUtils.checkLogin();
    }
}

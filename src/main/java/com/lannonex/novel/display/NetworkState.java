package com.lannonex.novel.display;

/**
 * display (absent from the first commit): whether the device is online.
 */
public class NetworkState {

    public static boolean isConnected() {
        return NetworkUtils.isNetworkAvailable();
    }
}

package com.lannonex.novel.display;

/**
 * display (absent from the first commit): the shelf skips loading recommendations while offline.
 */
public class LoadPolicy {

    public static boolean skipLocalLoad() {
        return !NetworkUtils.isNetworkAvailable();
    }
}

package com.lannonex.novel.display;

import android.text.TextUtils;

/**
 * display (absent from the first commit): a session is valid when an account is signed in with a
 * token.
 */
public class SessionUtils {

    public static boolean isValid() {
        return RequestInfo.isLoggedIn() && !TextUtils.isEmpty(RequestInfo.getToken());
    }
}

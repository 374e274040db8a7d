package com.lannonex.novel.thirdlogin.callback;

/**
 * Result of a third-party sign-in: the user's info, or a String ("cancel" or an error code).
 */
public interface LoginCallback {
    void onLoginResult(int platform, Object result);
}

package com.lannonex.ltr.usercenter.callback;

/**
 * Gets the nickname that the server took.
 */
public interface NicknameResultCallback {
    void onResult(String name);
}

package com.lannonex.ltr.usercenter.listener;

/**
 * Result of binding or unbinding a third-party account.
 */
public interface BindActionCallback {
    void onBindActionResult(Object result);

    void onUnbindFailed(String msg);
}

package com.lannonex.ltr.usercenter.callback;

/**
 * Result of an SMS, bind or login request made through LoginApi.
 */
public interface BindActionCallback {
    void onSuccess(Object result);

    void onFailure(String msg);
}

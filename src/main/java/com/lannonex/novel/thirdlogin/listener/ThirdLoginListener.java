package com.lannonex.novel.thirdlogin.listener;

import com.lannonex.novel.thirdlogin.bean.ThirdLoginBaseInfo;

/**
 * The login screen's side of a third-party login: the server's reply, or why it failed
 * ("cancel" when the user cancelled).
 */
public interface ThirdLoginListener {
    void onThirdLoginResult(Object result, ThirdLoginBaseInfo info);

    void onThirdLoginFailed(String msg);
}

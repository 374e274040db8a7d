package com.lannonex.novel.display;

import com.lannonex.novel.config.AccountManager;

/**
 * display (absent from the first commit): true when an account is signed in; otherwise starts the
 * sign-in (AccountManager.fetchAccount, as MainActivity does for a "login" link) and answers false.
 */
public class LoginUtils {

    public static boolean checkLogin() {
        if (RequestInfo.isLoggedIn()) {
            return true;
        }
        AccountManager.getInstance().fetchAccount(null);
        return false;
    }
}

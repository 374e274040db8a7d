package com.lannonex.novel.display;

import android.content.Context;
import android.content.Intent;

import com.lannonex.ltr.usercenter.login.activity.LoginActivity;
import com.lannonex.novellibrary.common.AppContext;

/**
 * display (absent from the first commit): true when an account is signed in; otherwise opens the
 * login screen (LoginActivity, from the application context) and answers false.
 */
public class LoginUtils {

    public static boolean checkLogin() {
        if (RequestInfo.isLoggedIn()) {
            return true;
        }
        Context context = AppContext.getContext();
        context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return false;
    }
}

/*
 * Holds the keys for the three share platforms as static fields, filled from string resources by
 * init, plus a process-wide share mode number. The keys stay empty strings until init runs, so any
 * platform registration must come after it.
 */
package com.lannonex.novel.share.base;

import android.content.Context;
import android.content.res.Resources;

import com.lannonex.ltr.R;

public class ShareConfig {
    public static String sinaAppKey = "";
    public static String sinaRedirectUrl = "";
    public static String wxAppId = "";
    public static String wxAppSecret = "";
    public static String qqAppId = "";

    /**
     * Stays 0 until setModeOne or setModeTwo is called; nothing here resets it.
     */
    private static int mode = 0;

    public static void setModeOne() {
        mode = 1;
    }

    public static void setModeTwo() {
        mode = 2;
    }

    public static int getMode() {
        return mode;
    }

    public static void init(Context context) {
        Resources res = context.getResources();
        sinaAppKey = res.getString(R.string.sina_app_key);
        wxAppId = res.getString(R.string.wx_app_id);
        wxAppSecret = res.getString(R.string.wx_app_secret);
        qqAppId = res.getString(R.string.qq_app_id);
        sinaRedirectUrl = res.getString(R.string.sina_redirect_url);
    }

}

// Stand-in for the Sina Weibo SDK 4.x com.sina.weibo.sdk, which can't be had here: there is no Weibo app, so the
// sign-in (SsoHandler) answers as the user signed in on this device, and the share handler reports ready.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

import java.util.Random;
import java.util.UUID;

public class SsoHandler {
    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    /** Answers with a 30-day token for this device's user (the uid is kept across starts). */
    public void authorize(WbAuthListener listener) {
        SharedPreferences sp = activity.getSharedPreferences("weibo_stand_in", Context.MODE_PRIVATE);
        String uid = sp.getString("uid", null);
        if (uid == null) {
            uid = String.valueOf(1_000_000_000L + new Random().nextInt(1_000_000_000));
            sp.edit().putString("uid", uid).apply();
        }
        Oauth2AccessToken token = new Oauth2AccessToken(uid, "2.00" + UUID.randomUUID().toString().replace("-", ""),
                System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(token));
    }

    /** The answer was already delivered to the listener. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}

// Stand-in for the Sina Weibo SDK 4.x com.sina.weibo.sdk, which can't be had here: there is no Weibo app, so the
// sign-in (SsoHandler) answers as the user signed in on this device, and the share handler reports ready.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;

public class AccessTokenKeeper {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_PRIVATE);
    }

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        prefs(context).edit().putString("uid", token.getUid()).putString("access_token", token.getToken())
                .putLong("expires_time", token.getExpiresTime()).apply();
    }

    /** The kept token; an empty one (not valid) before the first sign-in. */
    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences sp = prefs(context);
        return new Oauth2AccessToken(sp.getString("uid", ""), sp.getString("access_token", ""), sp.getLong("expires_time", 0));
    }
}

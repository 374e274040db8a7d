// Stand-in for the Sina Weibo SDK 4.x com.sina.weibo.sdk, which can't be had here: there is no Weibo app, so the
// sign-in (SsoHandler) answers as the user signed in on this device, and the share handler reports ready.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    /** There is no Weibo app to register with. */
    public static void install(Context context, AuthInfo info) {
    }
}

// Stand-in for the Sina Weibo SDK 4.x com.sina.weibo.sdk, which can't be had here: there is no Weibo app, so the
// sign-in (SsoHandler) answers as the user signed in on this device, and the share handler reports ready.
package com.sina.weibo.sdk.share;

import android.app.Activity;

public class WbShareHandler {
    public WbShareHandler(Activity activity) {
    }

    public boolean registerApp() {
        return true;
    }
}

// Stand-in for the Pangle (TT) ad SDK com.bdtt.sdk.wmsdk, which can't be had here: loads hand back plain ads made
// from the request, and showing, clicking and closing them call the listeners the app registered.
package com.bdtt.sdk.wmsdk;

import android.content.Context;

public class TTAdManager {
    String appId, name;

    public TTAdManager setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public TTAdManager isUseTextureView(boolean use) {
        return this;
    }

    public TTAdManager setName(String name) {
        this.name = name;
        return this;
    }

    public TTAdManager setTitleBarTheme(int theme) {
        return this;
    }

    public TTAdManager setAllowShowNotifiFromSDK(boolean allow) {
        return this;
    }

    public TTAdManager setAllowLandingPageShowWhenScreenLock(boolean allow) {
        return this;
    }

    public TTAdManager openDebugMode() {
        return this;
    }

    public TTAdManager setDirectDownloadNetworkType(int... types) {
        return this;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}

// Stand-in for the Sina Weibo SDK 4.x com.sina.weibo.sdk, which can't be had here: there is no Weibo app, so the
// sign-in (SsoHandler) answers as the user signed in on this device, and the share handler reports ready.
package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;

public class WeiboParameters {
    private final String appKey;
    private final LinkedHashMap<String, Object> params = new LinkedHashMap<>();

    public WeiboParameters(String appKey) {
        this.appKey = appKey;
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void put(String key, byte[] value) {
        params.put(key, value);
    }
}

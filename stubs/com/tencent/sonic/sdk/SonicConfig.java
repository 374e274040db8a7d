// Small working replacement for Tencent VasSonic (com.tencent.sonic.sdk), which can't be had here: a session fetches its
// page as soon as it is created and hands the bytes to the WebView when the WebView asks for that URL.
package com.tencent.sonic.sdk;

public class SonicConfig {
    public static class Builder {
        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}

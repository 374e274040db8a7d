// Small working replacement for Tencent VasSonic (com.tencent.sonic.sdk), which can't be had here: a session fetches its
// page as soon as it is created and hands the bytes to the WebView when the WebView asks for that URL.
package com.tencent.sonic.sdk;

/** SonicEngine */
public class g {
    private static g instance;

    /** isGetInstanceAllowed */
    public static synchronized boolean b() {
        return instance != null;
    }

    /** createInstance */
    public static synchronized g a(j runtime, c config) {
        if (instance == null) instance = new g();
        return instance;
    }

    /** getInstance */
    public static synchronized g a() {
        if (instance == null) throw new IllegalStateException("SonicEngine not created");
        return instance;
    }

    /** createSession */
    public l a(String url, o sessionConfig) {
        return new l(url);
    }
}

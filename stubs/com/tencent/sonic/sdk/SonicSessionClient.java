// Small working replacement for Tencent VasSonic (com.tencent.sonic.sdk), which can't be had here: a session fetches its
// page as soon as it is created and hands the bytes to the WebView when the WebView asks for that URL.
package com.tencent.sonic.sdk;

/** The WebView side of a session; the app's bridge extends it. */
public class SonicSessionClient {
    SonicSession session;

    /** The page is handed over when the WebView requests it. */
    public boolean clientReady() {
        return session != null;
    }

    /** The session's page for its own URL (once), else null and the WebView loads it itself. */
    public Object requestResource(String url) {
        return session == null ? null : session.resource(url);
    }

    /** The session holds nothing more to hand over. */
    public void pageFinish(String url) {
    }
}

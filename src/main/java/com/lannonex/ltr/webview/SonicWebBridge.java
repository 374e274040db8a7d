package com.lannonex.ltr.webview;

import android.webkit.WebView;

import com.tencent.sonic.sdk.SonicSessionClient;

/**
 * Links a Sonic session to the WebView that shows its page; destroyWebView ends that WebView.
 */
public class SonicWebBridge extends SonicSessionClient {

    private WebView webView;

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void destroyWebView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}

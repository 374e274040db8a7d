package com.lannonex.novel.http;

import android.content.Context;
import android.webkit.WebView;

import com.just.library.AgentWeb;

import org.json.JSONObject;

/**
 * The page's "_dsbridge" object: native events reach the page through its
 * window._handleMessageFromNative handler.
 */
public class AndroidJsNative {
    private final AgentWeb agentWeb;

    public AndroidJsNative(AgentWeb agentWeb, Context context, WebJsBridge.WebLoadListener listener) {
        this.agentWeb = agentWeb;
    }

    public void sendEvent(String event, JSONObject data) {
        final WebView webView = agentWeb.getWebCreator().get();
        final String message = "{\"method\":" + JSONObject.quote(event) + ",\"data\":" + JSONObject.quote(String.valueOf(data)) + "}";
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("window._handleMessageFromNative&&window._handleMessageFromNative(" + message + ")", null);
            }
        });
    }
}

// Small working replacement for AgentWeb 1.x (com.just.library), which can't be had here: a WebView (with a thin
// progress bar) put into the given parent, the app's clients and title callback, JS objects, JS calls and life cycle.
package com.just.library;

import android.webkit.WebView;

public class ChromeClientCallbackManager {
    public interface ReceivedTitleCallback {
        void onReceivedTitle(WebView view, String title);
    }
}

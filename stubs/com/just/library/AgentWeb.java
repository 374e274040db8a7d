// Small working replacement for AgentWeb 1.x (com.just.library), which can't be had here: a WebView (with a thin
// progress bar) put into the given parent, the app's clients and title callback, JS objects, JS calls and life cycle.
package com.just.library;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.HashMap;
import java.util.Map;

public class AgentWeb {
    private final WebView webView;
    private final Map<String, String> headers;

    public static CommonAgentBuilder with(Activity activity) {
        return new CommonAgentBuilder(activity);
    }

    private AgentWeb(CommonAgentBuilder b) {
        webView = new WebView(b.activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        headers = b.headers;
        FrameLayout frame = new FrameLayout(b.activity);
        frame.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        ProgressBar bar = null;
        if (b.indicator) {
            bar = new ProgressBar(b.activity, null, android.R.attr.progressBarStyleHorizontal);
            if (b.indicatorColor != 0) bar.setProgressTintList(ColorStateList.valueOf(b.indicatorColor));
            int h = (int) (Math.max(1, b.indicatorHeightDp) * b.activity.getResources().getDisplayMetrics().density);
            frame.addView(bar, new FrameLayout.LayoutParams(-1, h));
        }
        final ProgressBar progress = bar;
        final WebChromeClient chrome = b.chromeClient != null ? b.chromeClient : new WebChromeClient();
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progress != null) {
                    progress.setProgress(newProgress);
                    progress.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
                chrome.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                chrome.onReceivedTitle(view, title);
                if (b.titleCallback != null) b.titleCallback.onReceivedTitle(view, title);
            }
        });
        webView.setWebViewClient(b.webViewClient != null ? b.webViewClient : new WebViewClient());
        b.parent.addView(frame, b.layoutParams);
    }

    public PreAgentWeb ready() {
        return new PreAgentWeb(this);
    }

    public WebCreator getWebCreator() {
        return () -> webView;
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return new JsInterfaceHolder();
    }

    public JsEntraceAccess getJsEntraceAccess() {
        return new JsEntraceAccess();
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle();
    }

    /** Back goes back in the page's history while it can. */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void clearWebCache() {
        webView.clearCache(true);
        webView.clearHistory();
    }

    public static class CommonAgentBuilder {
        final Activity activity;
        ViewGroup parent;
        ViewGroup.LayoutParams layoutParams;
        boolean indicator;
        int indicatorColor, indicatorHeightDp;
        WebChromeClient chromeClient;
        WebViewClient webViewClient;
        ChromeClientCallbackManager.ReceivedTitleCallback titleCallback;
        final Map<String, String> headers = new HashMap<>();

        CommonAgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public CommonAgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams lp) {
            this.parent = parent;
            this.layoutParams = lp;
            return this;
        }

        public CommonAgentBuilder useDefaultIndicator() {
            indicator = true;
            return this;
        }

        public CommonAgentBuilder setIndicatorColorWithHeight(int color, int heightDp) {
            indicatorColor = color;
            indicatorHeightDp = heightDp;
            return this;
        }

        public CommonAgentBuilder setWebChromeClient(WebChromeClient client) {
            chromeClient = client;
            return this;
        }

        public CommonAgentBuilder setWebViewClient(WebViewClient client) {
            webViewClient = client;
            return this;
        }

        public CommonAgentBuilder additionalHttpHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public CommonAgentBuilder setReceivedTitleCallback(ChromeClientCallbackManager.ReceivedTitleCallback callback) {
            titleCallback = callback;
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }

    public static class PreAgentWeb {
        private final AgentWeb agentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        public AgentWeb getAgentWeb() {
            return agentWeb;
        }

        /** Loads url, with the builder's extra headers. */
        public AgentWeb go(String url) {
            agentWeb.webView.loadUrl(url, agentWeb.headers);
            return agentWeb;
        }
    }

    public interface WebCreator {
        WebView get();
    }

    public class JsInterfaceHolder {
        public JsInterfaceHolder addJavaObject(String name, Object object) {
            webView.addJavascriptInterface(object, name);
            return this;
        }
    }

    public class JsEntraceAccess {
        /** Calls the page's function with the given string arguments. */
        public void quickCallJs(String method, String... params) {
            StringBuilder js = new StringBuilder(method).append('(');
            for (int i = 0; i < params.length; i++) {
                js.append(i > 0 ? "," : "").append('"').append(params[i].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            }
            webView.evaluateJavascript(js.append(')').toString(), null);
        }
    }

    public class WebLifeCycle {
        public void onPause() {
            webView.onPause();
        }

        public void onResume() {
            webView.onResume();
        }

        public void onDestroy() {
            if (webView.getParent() instanceof ViewGroup) ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
    }
}

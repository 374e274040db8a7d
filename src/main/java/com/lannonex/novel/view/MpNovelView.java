/*
 * Hosts a web page in this LinearLayout through AgentWeb, with Sonic session caching and two
 * JavaScript bridges. loadPage must come first: it opens a Sonic session, inflates the container
 * and loading view, stores the activity and builds the web view. When offline, it loads a local
 * error page instead of the URL. The two clients report page start, finish and error to the
 * optional RequestListener and drive the loading view. onReload rebuilds the web view from
 * scratch. The pause, resume, destroy, scroll and refresh calls all use the AgentWeb built there.
 */
package com.lannonex.novel.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.just.library.AgentWeb;
import com.just.library.ChromeClientCallbackManager;
import com.lannonex.ltr.R;
import com.lannonex.novel.config.SonicSessionManager;
import com.lannonex.novel.http.AndroidJsNative;
import com.lannonex.novel.http.WebJsBridge;
import com.lannonex.novellibrary.util.ColorUtils;
import com.lannonex.novellibrary.utils.net.NetworkUtils;

public class MpNovelView extends LinearLayout implements WebJsBridge.WebLoadListener {

    private AgentWeb agentWeb;

    private String url;
    private boolean firstLoaded;
    private LinearLayout webContainer;
    private RequestListener requestListener;
    private Activity activity;
    private CommonLoadView loadView;
    private AndroidJsNative jsNative;
    /**
     * Set after one failed load is retried with the main URL, so a second failure shows the error
     * page. It is reset whenever the web view is rebuilt.
     */
    private boolean errorReloaded;

    public void setRequestListener(RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    public MpNovelView(Context context) {
        this(context, null);
    }

    public MpNovelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MpNovelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void removeWebViews() {
        if (webContainer != null)
            webContainer.removeAllViews();
    }

    public void loadPage(String url, Activity activity) {
        /**
         * Sonic Start
         */

        SonicSessionManager.Companion.obtain().createSession(url);

        // The layout is inflated here rather than in a constructor. The activity must be stored
        // before createAgentWeb, which checks the network and builds AgentWeb with it.
        inflate(getContext(), R.layout.mp_novel_layout, this);
        this.url = url;
        webContainer = findViewById(R.id.llMpNovelView);
        initLoadView();
        this.activity = activity;
        createAgentWeb();
    }


    private void createAgentWeb() {
        String webUrl = this.url;
        // Without a connection, the error page bundled in the app's assets is loaded instead of
        // the URL.
        if (!NetworkUtils.isConnected(activity)) {
            webUrl = "file:///android_asset/error_page.html";
        }
        errorReloaded = false;
        removeWebViews();
        AgentWeb.PreAgentWeb preAgentWeb = AgentWeb.with(activity)
                .setAgentWebParent(webContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setIndicatorColorWithHeight(ColorUtils.getColor(R.color.nove_comm_blue), 1)
                .setWebChromeClient(chromeClient)
                .setWebViewClient(webViewClient)
                .setReceivedTitleCallback(new ChromeClientCallbackManager.ReceivedTitleCallback() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {

                    }
                }).createAgentWeb().ready();

        // If AgentWeb was not created, nothing is loaded, agentWeb keeps its previous value and
        // firstLoaded is left unchanged.
        if (preAgentWeb != null && preAgentWeb.getAgentWeb() != null) {

            // The WebView is bound to the Sonic session before go starts loading webUrl.
            WebView mWebView = preAgentWeb.getAgentWeb().getWebCreator().get();
            /**
             * Sonic bindWebView
             */
            SonicSessionManager.Companion.obtain().bindWebView(mWebView);

            agentWeb = preAgentWeb.go(webUrl);
            jsNative = new AndroidJsNative(agentWeb, getContext(), this);
            // Both bridges receive this view as their WebLoadListener; page scripts see them as
            // native and _dsbridge.
            agentWeb.getJsInterfaceHolder().addJavaObject("native", new WebJsBridge(agentWeb, getContext(), this));
            agentWeb.getJsInterfaceHolder().addJavaObject("_dsbridge", jsNative);
            firstLoaded = true;
        }
        // Asks the parent views not to intercept touch events, so gestures reach the page.
        // onRequestEvent can change this later.
        requestDisallowInterceptTouchEvent(true);
    }

    public boolean isFirstLoaded() {
        return firstLoaded;
    }

    public void setFirstLoaded(boolean firstLoaded) {
        this.firstLoaded = firstLoaded;
    }

    private void initLoadView() {
        loadView = (CommonLoadView) findViewById(R.id.webLoad);
        loadView.setCommonLoadListener(() -> onReload());
        loadView.setNoDataStr(R.string.network_err_click);
    }

    public WebView getWebView() {
        // Needs a successful createAgentWeb first, since agentWeb is null until then.
        return agentWeb.getWebCreator().get();
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            /**
             * Sonic Session client Start
             */
            SonicSessionManager.Companion.obtain().writeSessionData(s);

            // The loading view is shown only when a RequestListener is set.
            if (requestListener != null) {
                requestListener.onPageStart();
                loadView.showLoading();
            }
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            // Sending dontResend tells the WebView not to resubmit form data, so reloading a
            // posted page is dropped.
            dontResend.sendToTarget();
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // Passes the device's touch-slop distance in pixels to the page's initTouchSlop
            // function.
            int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            getWebView().loadUrl("javascript:initTouchSlop('" + touchSlop + "')");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (requestListener != null) requestListener.onPageError();
            loadView.hide();
            // If the main page failed, the error page is shown. If a sub-resource failed, the main
            // URL is reloaded once instead.
            if (url.equalsIgnoreCase(failingUrl) || errorReloaded) {
                view.loadUrl("file:///android_asset/error_page.html");
            } else {
                errorReloaded = true;
                view.loadUrl(url);
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            if (handler != null) {
                try {
                    // Cancelling the handler stops the load on any certificate error instead of
                    // proceeding.
                    handler.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest webResourceRequest) {
            // Newer API levels pass a request object; its URL goes to the string version, so both
            // paths share the Sonic lookup.
            return shouldInterceptRequest(view, webResourceRequest.getUrl().toString());
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
            /**
             *  Sonic Session Client Intercept
             */

            Object resp = SonicSessionManager.Companion.obtain().readSessionData(s);
            // A cached Sonic response is served directly; null lets the WebView fetch the resource
            // itself.
            if (resp != null) {
                return (WebResourceResponse) resp;
            } else {
                return null;
            }
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The loading view is hidden from 80 percent onward, before the page fully finishes.
            // At 100 the listener is also told the page finished.
            if (newProgress == 100) {
                if (requestListener != null) {
                    requestListener.onPageFinish();
                    loadView.hide();
                }
            } else if (newProgress >= 80) {
                loadView.hide();
            }

        }
    };

    @Override
    public void onReload() {
        // Runs on the UI thread because it is reached from the load view's retry action and
        // through the WebLoadListener interface. The old AgentWeb is destroyed before its views
        // are removed, and the rebuild re-checks the network.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (agentWeb != null) agentWeb.getWebLifeCycle().onDestroy();
                webContainer.removeAllViews();
                createAgentWeb();
            }
        });

    }

    @Override
    public void onShowLoadingDialog() {
    }

    @Override
    public void onDismissLoadingDialog() {
    }

    @Override
    public void onRequestEvent(boolean disallowIntercept) {
        requestDisallowInterceptTouchEvent(disallowIntercept);
    }


    public interface RequestListener {
        void onPageStart();

        void onPageFinish();

        void onPageError();
    }

    public void pauseWeb() {
        agentWeb.getWebLifeCycle().onPause();
    }

    public void scrollToTop() {
        // Calls the page's scrollToTop JavaScript function; like the lifecycle methods below, it
        // needs agentWeb to exist.
        agentWeb.getJsEntraceAccess().quickCallJs("scrollToTop");
    }

    public void refreshPage() {
        agentWeb.getJsEntraceAccess().quickCallJs("onRefresh");
    }

    public void resumeWeb() {
        agentWeb.getWebLifeCycle().onResume();
    }

    public void destroyWeb() {

        agentWeb.clearWebCache();

        agentWeb.getWebLifeCycle().onDestroy();

        /**
         * Sonic Release
         */
        SonicSessionManager.Companion.obtain().release();
    }
}

/*
 * A FrameLayout that exposes a WebView field through getWebView(). It nests a serializable record
 * of an id, a success flag and HTML data, and a Runnable whose run() is empty.
 */
package com.lannonex.novel.view;

import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.io.Serializable;

public class CommonWebHtmlView extends FrameLayout {

    private static class WebPageObject implements Serializable {

        private String id;

        private boolean success;

        private String htmlData;

    }

    private WebView webView;

    public WebView getWebView() {
        return webView;
    }

    protected CommonWebHtmlView(Context context) {
        super(context);
    }

    private class PatternCreater implements Runnable {

        @Override
        public void run() {
        }

    }

}

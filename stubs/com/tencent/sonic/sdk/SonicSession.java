// Small working replacement for Tencent VasSonic (com.tencent.sonic.sdk), which can't be had here: a session fetches its
// page as soon as it is created and hands the bytes to the WebView when the WebView asks for that URL.
package com.tencent.sonic.sdk;

import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SonicSession {
    private static final OkHttpClient http = new OkHttpClient();
    private final String url;
    private final FutureTask<WebResourceResponse> page;
    private SonicSessionClient client;
    private boolean served;

    SonicSession(String url) {
        this.url = url;
        page = new FutureTask<>(() -> {
            try (Response resp = http.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!resp.isSuccessful()) throw new java.io.IOException("HTTP " + resp.code());
                MediaType type = resp.body().contentType();
                String charset = type == null || type.charset() == null ? "utf-8" : type.charset().name();
                return new WebResourceResponse(type == null ? "text/html" : type.type() + "/" + type.subtype(), charset,
                        new ByteArrayInputStream(resp.body().bytes()));
            }
        });
        Thread t = new Thread(page, "sonic-session");
        t.setDaemon(true);
        t.start();
    }

    public boolean bindClient(SonicSessionClient client) {
        if (this.client != null) return false;
        this.client = client;
        client.session = this;
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return client;
    }

    synchronized Object resource(String requestUrl) {
        if (served || !url.equals(requestUrl)) return null;
        served = true;
        try {
            return page.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            return null;
        }
    }
}

// Stand-in for the ShareInstall SDK com.sh.sdk.shareinstall, which can't be had here: no install-attribution
// server, so the only parameters it hands back are the query parameters of the link that opened the app.
package com.sh.sdk.shareinstall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sh.sdk.shareinstall.d.b;

import org.json.JSONObject;

public class ShareInstall {
    private static final ShareInstall instance = new ShareInstall();

    public static ShareInstall getInstance() {
        return instance;
    }

    public void init(Context context) {
    }

    /** getInstallParams: the JSON of the opening link's query parameters, or "" when there is none. */
    public void a(Intent intent, b listener) {
        Uri data = intent == null ? null : intent.getData();
        String json = "";
        if (data != null && data.isHierarchical() && !data.getQueryParameterNames().isEmpty()) {
            JSONObject o = new JSONObject();
            try {
                for (String k : data.getQueryParameterNames()) o.put(k, data.getQueryParameter(k));
            } catch (Exception ignored) {
            }
            json = o.toString();
        }
        String result = json;
        new Handler(Looper.getMainLooper()).post(() -> listener.a(result));
    }

    public void reportRegister() {
        Log.d("ShareInstall", "register reported");
    }
}

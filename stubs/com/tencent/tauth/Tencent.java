// Stand-in for the QQ open SDK com.tencent.tauth, which can't be had here: there is no QQ app to hand over to, so a
// share reports success and a sign-in answers as a signed-in user (isQQInstalled still asks the package manager).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    private final String appId;
    private final Handler main = new Handler(Looper.getMainLooper());

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answer(listener, "{\"ret\":0}");
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(listener, "{\"ret\":0}");
    }

    /** Answers as the user who signed in on this device (the openid is kept across starts). */
    public int login(Activity activity, String scope, IUiListener listener) {
        SharedPreferences sp = activity.getSharedPreferences("qq_stand_in", Context.MODE_PRIVATE);
        String openId = sp.getString("openid_" + appId, null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            sp.edit().putString("openid_" + appId, openId).apply();
        }
        answer(listener, "{\"ret\":0,\"openid\":\"" + openId + "\",\"access_token\":\""
                + UUID.randomUUID().toString().replace("-", "") + "\",\"expires_in\":7776000}");
        return 0;
    }

    /** The answers were already delivered to the listener. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private void answer(IUiListener listener, String json) {
        main.post(() -> {
            try {
                listener.onComplete(new JSONObject(json));
            } catch (Exception e) {
                listener.onError(new UiError(-1));
            }
        });
    }
}

package com.lannonex.ltr.webview;

import android.app.Application;

import com.tencent.sonic.sdk.SonicRuntime;

/**
 * The app's Sonic runtime, made once by SonicSessionManager.init with the Application.
 */
public class SonicRuntimeImpl extends SonicRuntime {

    public SonicRuntimeImpl(Application application) {
        super(application);
    }
}

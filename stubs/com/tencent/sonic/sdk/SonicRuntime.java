// Small working replacement for Tencent VasSonic (com.tencent.sonic.sdk), which can't be had here: a session fetches its
// page as soon as it is created and hands the bytes to the WebView when the WebView asks for that URL.
package com.tencent.sonic.sdk;

import android.content.Context;

/** The app's hooks; the replacement needs none of them. */
public abstract class SonicRuntime {
    protected final Context context;

    public SonicRuntime(Context context) {
        this.context = context;
    }
}

// Small working replacement for xUtils 2 (com.lidroid.xutils), which can't be had here: downloads to a file over
// OkHttp, with start, progress, success and failure callbacks on the main thread.
package com.lidroid.xutils.http;

import okhttp3.Call;

public class HttpHandler<T> {
    public volatile Call call;
    public volatile boolean cancelled;

    /** Stops the download; no further callback is made. */
    public void cancel() {
        cancelled = true;
        if (call != null) call.cancel();
    }
}

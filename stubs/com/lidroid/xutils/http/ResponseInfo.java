// Small working replacement for xUtils 2 (com.lidroid.xutils), which can't be had here: downloads to a file over
// OkHttp, with start, progress, success and failure callbacks on the main thread.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}

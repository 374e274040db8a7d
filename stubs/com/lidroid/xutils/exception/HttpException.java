// Small working replacement for xUtils 2 (com.lidroid.xutils), which can't be had here: downloads to a file over
// OkHttp, with start, progress, success and failure callbacks on the main thread.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}

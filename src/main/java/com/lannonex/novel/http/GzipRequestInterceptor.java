/*
 * OkHttp interceptor that copies each outgoing request, sets its Content-Encoding header to gzip,
 * and passes the copy on down the chain; only the header changes, and the body is passed on as
 * given.
 */
package com.lannonex.novel.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 为请求添加 gzip 的 Content-Encoding 请求头
 */
public class GzipRequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();


        // header() replaces any Content-Encoding value already on the request, so the request
        // never carries two of them.
        Request compressedRequest = originalRequest.newBuilder()
                .header("Content-Encoding","gzip")
                .build();
        return chain.proceed(compressedRequest);
    }
}

/*
 * Adds a token parameter taken from ParamUtils.getToken() to every request and sets Connection:
 * close. The token is appended to the body of url-encoded form POSTs and to the query string for
 * everything else.
 */
package com.lannonex.novel.http;

import android.text.TextUtils;

import com.lannonex.novel.display.ParamUtils;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

public class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        Request.Builder builder = request.newBuilder();
        builder.header("Connection", "close");

        if (request.method().equals("POST") && request.body().contentType().subtype().equals("x-www-form-urlencoded")) {
            //表单以post请求
            FormBody.Builder bodyBuilder = new FormBody.Builder();

            // Adding "" turns a null token into the text null rather than leaving the parameter
            // out.
            bodyBuilder.add("token", ParamUtils.getToken() + "");
            String keys = bodyToString(request.body());

            FormBody bodyParams = bodyBuilder.build();
            String body = bodyToString(bodyParams);
            // The original body text stays first, so body a=1 becomes a=1&token=..., sent with a
            // UTF-8 url-encoded content type.
            if(!TextUtils.isEmpty(body)){
                keys = keys+"&"+body;
            }

            request = builder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), keys)).build();
        } else {
            HttpUrl.Builder urlBuilder = request.url().newBuilder();
            // addQueryParameter encodes the value and appends it even when the URL already has a
            // token parameter.
            urlBuilder.addQueryParameter("token", ParamUtils.getToken() + "");
            request = builder.url(urlBuilder.build()).build();
        }

        return chain.proceed(request);
    }

    private static String bodyToString(final RequestBody request) {
        try {
            final Buffer buffer = new Buffer();
            if (request != null) {
                request.writeTo(buffer);
                return buffer.readUtf8();
            } else {
                buffer.close();
                return "";
            }
        } catch (final IOException e) {
            e.printStackTrace();
            return "";
        }
    }

}

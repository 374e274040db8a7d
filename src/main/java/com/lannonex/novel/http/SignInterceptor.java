/*
 * Signs each outgoing OkHttp request. It makes a millisecond timestamp ts and a 10-character
 * random string rd, and merges them in a key-sorted map with the parameters parsed from the
 * request body. ParamUtils.sign of that map is sent as the BOPSWD header, with the access key in
 * BOAUTH. The same ts and rd are then added to the request itself, so the server can rebuild the
 * signed map: they are appended to the body for url-encoded form POSTs and to the query string for
 * everything else. Only body parameters are read, so query parameters already in a GET URL are not
 * part of the signed map.
 */
package com.lannonex.novel.http;

import android.text.TextUtils;

import com.lannonex.novel.callback.UrlConfig;
import com.lannonex.novel.display.ParamUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 *
 * 参数签名策略
 *
 */
public class SignInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Map<String,String> params = new HashMap<>();//参数
        Map<String,String> headers = new HashMap<>();//请求头

        // A TreeMap keeps keys sorted, so sign receives the parameters in key order whatever order
        // they were added in.
        TreeMap signMap = new TreeMap<String, String>();
        signMap.put("ts", System.currentTimeMillis() + "");
        signMap.put("rd", ParamUtils.randomString(10));
        params.putAll(signMap);

        Request request = chain.request();
        TreeMap<String ,String > queryMap = extractParams(request);

        for(String key : queryMap.keySet()){
            if (queryMap.get(key) == null){
                queryMap.put(key , "");
            }
        }

        // Body parameters are added after ts and rd, so a body key named ts or rd replaces the
        // generated value in the signed map, while params still sends the generated one.
        signMap.putAll(queryMap);

        Request.Builder builder = request.newBuilder();
        builder.header("Connection", "close");

        headers.put("BOAUTH", UrlConfig.accessKey);
        headers.put("BOPSWD" , ParamUtils.sign(signMap));
        builder.addHeader("BOAUTH" , UrlConfig.accessKey);
        builder.addHeader("BOPSWD" , ParamUtils.sign(signMap));

        // Only a POST whose body type has subtype x-www-form-urlencoded has its body rewritten;
        // GET, multipart and JSON requests take the else branch and get ts and rd in the URL.
        if (request.method().equals("POST") && request.body().contentType().subtype().equals("x-www-form-urlencoded")) {
            //表单以post请求
            FormBody.Builder bodyBuilder = new FormBody.Builder();

            if (params.size() > 0) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    bodyBuilder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }

            String keys = bodyToString(request.body());

            FormBody bodyParams = bodyBuilder.build();
            String body = bodyToString(bodyParams);
            if(!TextUtils.isEmpty(body)){
                // The original encoded body is kept as is and the new pairs follow it, so a=1
                // becomes a=1 followed by & and then the ts and rd pairs.
                keys = keys+"&"+body;
            }

            request = builder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), keys)).build();

        } else {
            addParamsToUrl(request , builder , params);
            request = builder.build();
        }

        return chain.proceed(request);
    }

    private void addParamsToUrl(Request request , Request.Builder builder , Map<String , String> params){
        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        if(params.size() > 0){
            for(Map.Entry<String , String> param : params.entrySet()){
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        builder.url(urlBuilder.build());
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

    public TreeMap<String, String> extractParams(Request request) {
        TreeMap<String, String> result = null;

        if (request.body() == null) {
            result = new TreeMap<String, String>();
            return result;
        }
        String json = bodyToString(request.body());
        if(TextUtils.isEmpty(json)){
            result = new TreeMap<String, String>();
            return result;
        }

        return parseQuery(json);
    }

    /**
     * Splits on & and then on the first = only, decoding each side with URLDecoder. For example,
     * a=1&b=x%3Dy&c gives a=1, b=x=y and c empty, and a repeated key keeps its last value.
     */
    public TreeMap<String, String> parseQuery(String query) {
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        String[] kvs = query.split("&");
        String[] kv;
        for(int i=0;i<kvs.length;i++){
            kv = kvs[i].split("=", 2);
            if(kv.length == 2){
                paramMap.put(URLDecoder.decode(kv[0]), URLDecoder.decode(kv[1]));
            }else if(kv.length == 1){
                paramMap.put(URLDecoder.decode(kv[0]), "");
            }

        }
        return paramMap;
    }

}
